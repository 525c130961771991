/*
 * Shows one photo news item as a swipeable gallery with a bar of back, share, collect and comment
 * buttons. initView reads the title and newsId from the arguments and fetches the news over
 * Retrofit. getNewsInfo fills parallel picture and caption lists, hands them to
 * NewsPhotoPagerAdapter, and keeps the first picture and caption for sharing. The collect button
 * needs a login flag in shared preferences; hasCollect picks between saveCollect and delCollect
 * and is changed only when the server reports success, together with the button's selected state.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renverix.adapter.NewsPhotoPagerAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.CollectResult;
import com.renverix.api.resp.NewsInfoResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsPhotoViewFragment extends BaseFragment {
    private String TAG = "NewsPhotoViewFragment";

    @BindView(R.id.vp_photo)
    ViewPager vpPhoto;

    @BindView(R.id.mess_num)
    TextView messNum;

    @BindView(R.id.btn_share)
    LinearLayout btnShare;

    @BindView(R.id.btn_back)
    LinearLayout btnBack;

    @BindView(R.id.btn_like)
    LinearLayout btnLike;

    @BindView(R.id.btn_write)
    LinearLayout btnWrite;

    String title;
    /**
     * imgList and imgDescList are parallel: index i holds the picture URL and the caption of the
     * i-th picNews entry.
     */
    ArrayList<String> imgList = new ArrayList<>();
    ArrayList<String> imgDescList = new ArrayList<>();

    int newsId;

    //收藏
    boolean hasCollect;
    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_newsphotoview;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        // imgUrl is only logged; the pictures shown come from the getNewsInfo response.
        String imgUrl = bundle.getString("img");
        LogUtil.e(TAG, imgUrl);
        // Bundle.getInt returns 0 when "newsId" is absent, so that id would then be requested.
        newsId = bundle.getInt("newsId");
        getNewsInfo(newsId);
    }

    @OnClick({R.id.btn_back, R.id.btn_share, R.id.btn_like, R.id.btn_write})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_back:
            {
                getActivity().finish();
            }
            break;
            case R.id.btn_share:
            {
                showShare();
            }
            break;
            case R.id.btn_like: {
                // Login state comes from the "IS_USER_LOGIN" preference, and a missing value
                // counts as logged out.
                boolean isLogin = SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false);
                if(isLogin) {
                // hasCollect starts false, so the first tap while logged in always calls
                // saveCollect.
                if(hasCollect){
                    delCollect();
                }else{
                    saveCollect();
                }
                }else{
                    ToastUtil.show(getActivity(), R.string.user_center_not_login, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
            break;
            case R.id.btn_write:
            {
                showComment();
            }
            break;
        }
    }

    private void showComment()
    {
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("newsId", newsId);
        startActivity(intent);
    }

    /**
     * Both stay null until getNewsInfo succeeds, so sharing earlier uses the default logo and
     * empty text.
     */
    String news_picture;
    String news_brief;
    private void showShare()
    {
        // ShareSDK is initialised before an OnekeyShare is built and shown.
        ShareSDK.initSDK(getContext());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        // titleUrl QQ和QQ空间跳转链接
        String shareUrl = "http://app.example:8081/hn/app/share?newsId=" + newsId + "&areaNo=4";
        oks.setTitleUrl(shareUrl);

        // A brief equal to the literal text "null" is treated like a missing one, and the share
        // text is left empty.
        if(!TextUtils.isEmpty(news_brief) && !news_brief.equals("null"))
        {
            oks.setText(news_brief);
        }else{
            oks.setText("");
        }

        // With no picture only a default logo URL is set. With a picture, it is set both as the
        // image URL and as a one-element image array.
        if( TextUtils.isEmpty(news_picture))
        {
            oks.setImageUrl("http://app.example:8081/hn/static/images/logo_top_4.png");
        }else {
            oks.setImageUrl(news_picture);
            oks.setImageArray(new String[]{news_picture});
        }
        // url在微信、微博，人人网分享时使用
        oks.setUrl(shareUrl);

        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareUrl);

        oks.show(getContext());
    }

    private void saveCollect(){
        // Collect requests go through getNewRetrofit, while the news itself is fetched through
        // getRetrofit.
        NewsService newsService = BaseApplication.getNewRetrofit().create(NewsService.class);
        Call<CollectResult> call = newsService.saveCollect(newsId, Constants.AREA_NO);
        call.enqueue(new Callback<CollectResult>() {
            @Override
            public void onResponse(Call<CollectResult> call, Response<CollectResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                }
                CollectResult resp = response.body();
                if(resp.isSuccess()) {
                    // The like button's selected state mirrors hasCollect, so it is set right
                    // after the flag.
                    hasCollect = true;
                    btnLike.setSelected(hasCollect);
                    ToastUtil.show(getActivity(), "收藏成功");
                }else{
                    // On a business failure, the server's data string is what the user sees in the
                    // toast.
                    ToastUtil.show(getActivity(), resp.getData());
                }
            }

            @Override
            public void onFailure(Call<CollectResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(getActivity(), "网络异常，请稍后再试");
            }
        });
    }

    private void delCollect(){
        NewsService newsService = BaseApplication.getNewRetrofit().create(NewsService.class);
        Call<CollectResult> call = newsService.delCollect(newsId);
        call.enqueue(new Callback<CollectResult>() {
            @Override
            public void onResponse(Call<CollectResult> call, Response<CollectResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                }
                CollectResult resp = response.body();
                if(resp.isSuccess()) {
                    // Clearing the flag makes the next tap call saveCollect again.
                    hasCollect = false;
                    btnLike.setSelected(hasCollect);
                    ToastUtil.show(getActivity(), "取消收藏成功");
                }else{
                    ToastUtil.show(getActivity(), resp.getData());
                }
            }

            @Override
            public void onFailure(Call<CollectResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(getActivity(), "网络异常，请稍后再试");
            }
        });
    }

    private void getNewsInfo(int newsId)
    {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getNews(newsId, Constants.AREA_NO).enqueue(new Callback<NewsInfoResult>()
        {
            @Override
            public void onResponse(Call<NewsInfoResult> call, Response<NewsInfoResult> response)
            {
                // A non-successful HTTP status leaves the pager empty and says so.
                if(response.isSuccessful())
                {
                    NewsInfoResult resp = response.body();
                    if(resp.isSuccess())
                    {
                        NewsInfoResult.DataBean data = resp.getData();
                        List<NewsInfoResult.DataBean.PicNewsBean> picNews = data.getPicNews();
                        // Each picNews entry adds one item to each list, keeping the two lists the
                        // same length. The loop appends, so the lists keep any items already in
                        // them.
                        for(int i=0;i<picNews.size();i++){
                            imgList.add(picNews.get(i).getPicture());
                            imgDescList.add(picNews.get(i).getContent());
                        }
                        // The first picture and caption become the share image and text. With no
                        // pictures both stay null, and showShare uses its fallbacks.
                        if (imgList != null && imgList.size() > 0) {
                            news_picture = imgList.get(0);
                        }
                        if(imgDescList != null && imgDescList.size() > 0){
                            news_brief = imgDescList.get(0);
                        }

                        LayoutInflater inflater = LayoutInflater.from(getActivity());
                        // The pager gets its adapter only after both lists are filled. The
                        // inflater comes from the host activity.
                        vpPhoto.setAdapter(new NewsPhotoPagerAdapter(inflater, imgList, imgDescList, title));
                    }
                    else{
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    }
                }
                else{
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<NewsInfoResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(getActivity(), "网络异常，请稍后再试");
            }
        });
    }
}
