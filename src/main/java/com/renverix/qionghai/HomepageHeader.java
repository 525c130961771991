/*
 * Builds the header for the home news list: a banner carousel filled from a network request plus
 * three shortcut entries taken from the column list passed in. init inflates the layout into this
 * view, finds the child views, installs the banner adapter and click handler, starts getCarousel,
 * fills the shortcuts through addTitleList and sets their click listeners. getCarousel's callback
 * passes the beans to showCarouselList, which gives them to the banner, so the adapter and click
 * handler later receive those beans as models. mColumn must be set before init runs, since
 * addTitleList and the shortcut listeners index it at 0, 1 and 2.
 */
package com.renverix.qionghai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.renverix.api.NewsService;
import com.renverix.api.resp.CarouselResult;
import com.renverix.api.resp.ColumnResult;
import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomepageHeader extends RelativeLayout {
    private String TAG = "HomepageHeader";

    private BGABanner mBanner;//轮播控件

    //内部三个布局
    private ImageView fabu_image;
    private TextView tv_fabu;

    private ImageView zaoan_image;
    private TextView tv_zaoan;

    private ImageView chengshi_image;
    private TextView tv_chengshi;

    private LinearLayout linear_fabu;
    private LinearLayout linear_zaoan;
    private LinearLayout linear_chengshi;

    /**
     * Index 0 feeds the fabu views, 1 the zaoan views and 2 the chengshi views, both for display
     * and for the click that opens FubuDetailActivity.
     */
    private ArrayList<ColumnResult.DataBean> mColumn;

    public HomepageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomepageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Assigns mColumn before calling init, because init reads it at once through addTitleList.
     */
    public HomepageHeader(Context context, ArrayList<ColumnResult.DataBean> column) {
        super(context);
        mColumn = column;
        init(context);
    }

    public void init(Context context) {
        // Inflating with this view as root attaches the layout to it and returns it, so headerView
        // is this view.
        View headerView = inflate(context, R.layout.layout_homepage_header, this);
        mBanner = headerView.findViewById(R.id.banner);
        fabu_image = headerView.findViewById(R.id.fabu_image);
        zaoan_image = headerView.findViewById(R.id.zaoan_image);
        chengshi_image = headerView.findViewById(R.id.chengshi_image);
        tv_fabu = headerView.findViewById(R.id.tv_fabu);
        tv_zaoan = headerView.findViewById(R.id.tv_zaoan);
        tv_chengshi = headerView.findViewById(R.id.tv_chengshi);
        linear_fabu = headerView.findViewById(R.id.linear_fabu);
        linear_zaoan = headerView.findViewById(R.id.linear_zaoan);
        linear_chengshi = headerView.findViewById(R.id.linear_chengshi);


        mBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                CarouselResult.DataBean data = (CarouselResult.DataBean) model;
                LogUtil.d(TAG, "轮播图片地址：" + data.getPicture());
                Glide.with(banner.getContext())
                        .load(data.getPicture())
                        .placeholder(R.mipmap.banner)
                        .error(R.mipmap.banner)
                        .dontAnimate()
                        .thumbnail(0.1f)
                        .into((ImageView) view);
            }
        });

        mBanner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                CarouselResult.DataBean data = (CarouselResult.DataBean) model;
                // position is zero-based, so the log reports it plus one.
                LogUtil.i(TAG, "点击了第" + (position + 1) + "页,type=" + data.getType());

                //判断是否属于外链新闻
                if (data.getExternLink() != null && data.getExternLink().toString().length() > 0) {
                    LogUtil.i(TAG, "externLink:" + data.getExternLink());


                    Intent i = new Intent(view.getContext(), WebViewActivity.class);
                    i.putExtra("url", data.getExternLink().toString());
                    i.putExtra("picture", data.getPicture());
                    i.putExtra("title", data.getName());
                    view.getContext().startActivity(i);


                } else {
                    int type = data.getType();
                    // Type 1 opens the article screen with the same "newsId" extra the news list
                    // uses.
                    if (type == 1) {
                        LogUtil.i(TAG, "newsId:" + data.getNewsId());

                        Intent intent = new Intent(view.getContext(), NewsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("newsId", data.getNewsId());
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    } else if (type == 2) {

                        // A type 2 item with an empty link does nothing on tap.
                        if (!TextUtils.isEmpty(data.getLink())) {
                            Intent i = new Intent(view.getContext(), WebViewActivity.class);
                            i.putExtra("newsId", data.getNewsId());
                            i.putExtra("url", data.getLink());
                            i.putExtra("picture", data.getPicture());
                            i.putExtra("title", data.getName());
                            view.getContext().startActivity(i);
                        }
                    } else {

                        // Every type other than 1 and 2 opens a special topic page whose URL is
                        // SPECIAL_TOPIC_URL with the column id appended, so column id 12 gives
                        // that prefix followed by "12".
                        Intent i = new Intent(view.getContext(), SpecialTopicActivity.class);
                        i.putExtra(SpecialTopicActivity.PARAM_COL_ID, data.getColumnId());
                        i.putExtra(SpecialTopicActivity.PARAM_TITLE, data.getName());
                        i.putExtra(SpecialTopicActivity.PARAM_URL, Constants.SPECIAL_TOPIC_URL + data.getColumnId());
                        i.putExtra(SpecialTopicActivity.PARAM_PICTURE, data.getPicture());
                        view.getContext().startActivity(i);
                    }

                }

            }
        });

        // PAGE_SIZE is reused as the number of carousel items requested; the banner stays empty
        // until the response arrives.
        getCarousel(Constants.AREA_NO, Constants.PAGE_SIZE);

        //加载title列表
        addTitleList();


        // Each shortcut passes the column at its own index as the "data" extra.
        linear_fabu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), FubuDetailActivity.class);
                i.putExtra("data",mColumn.get(0));
                view.getContext().startActivity(i);
            }
        });

        linear_zaoan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), FubuDetailActivity.class);
                i.putExtra("data",mColumn.get(1));
                view.getContext().startActivity(i);
            }
        });

        linear_chengshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), FubuDetailActivity.class);
                i.putExtra("data",mColumn.get(2));
                view.getContext().startActivity(i);
            }
        });

    }

    //加载title列表
    private void addTitleList() {
        // Each shortcut has its own local drawable used both while loading and when the column
        // picture fails.
        Glide.with(fabu_image.getContext())
                .load(mColumn.get(0).getPicture())
                .placeholder(R.mipmap.qwfb)
                .error(R.mipmap.qwfb)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(fabu_image);
        tv_fabu.setText(mColumn.get(0).getName());


        Glide.with(zaoan_image.getContext())
                .load(mColumn.get(1).getPicture())
                .placeholder(R.mipmap.zaqh)
                .error(R.mipmap.zaqh)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(zaoan_image);
        tv_zaoan.setText(mColumn.get(1).getName());


        Glide.with(chengshi_image.getContext())
                .load(mColumn.get(2).getPicture())
                .placeholder(R.mipmap.wmcs)
                .error(R.mipmap.wmcs)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(chengshi_image);
        tv_chengshi.setText(mColumn.get(2).getName());

    }


    /**
     * 获取轮播图组件（头条）
     *
     * @param areaNo
     * @param pageSize
     */
    private void getCarousel(String areaNo, int pageSize) {

        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);

        Call<CarouselResult> call = newsService.getCarousel(areaNo, pageSize);

        call.enqueue(new Callback<CarouselResult>() {
            @Override
            public void onResponse(Call<CarouselResult> call, Response<CarouselResult> response) {
                // HTTP failures and body failures show the same toast; the banner is left as it
                // was.
                if (!response.isSuccessful()) {
                    ToastUtil.show(getContext(), "系统忙，请稍后再试");
                } else {
                    CarouselResult resp = response.body();
                    if (resp.isSuccess()) {
                        showCarouselList(resp.getData());

                    } else {
                        ToastUtil.show(getContext(), "系统忙，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<CarouselResult> call, Throwable t) {
                // A network failure is only logged; no toast is shown and nothing retries.
                LogUtil.e(TAG, "网络异常", t);
            }
        });

    }

    /**
     * 加载显示轮播
     *
     * @param datas
     */
    private void showCarouselList(List<CarouselResult.DataBean> datas) {

        // An empty list leaves the banner untouched instead of clearing it.
        if (datas.size() != 0) {
            LogUtil.d(TAG, "轮播条数：" + datas.size());
            // Tips are built in the same order as datas, so tip i is the name of banner page i.
            ArrayList<String> tips = new ArrayList<>();
            for (CarouselResult.DataBean data : datas) {
                tips.add(data.getName());
            }
            // The beans themselves are passed as models so that fillBannerItem and the click
            // handler can cast them.
            mBanner.setData(datas, tips);
        }

    }
}
