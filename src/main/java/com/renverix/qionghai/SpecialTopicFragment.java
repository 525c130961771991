/*
 * Shows the sub-topics of the column passed in the fragment arguments, and lets the user open each
 * one. initView reads that column, starts an asynchronous Retrofit fetch, then builds an adapter
 * over topicListData and wraps it in a header/footer adapter. Pull-to-refresh repeats the same
 * fetch. Each response is merged into topicListData, skipping any colId already present, and then
 * the wrapper adapter is notified. Tapping a row opens either SpecialTopicActivity with a built
 * page URL, or WebViewActivity when the item carries an external link.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import com.renverix.adapter.SpecialTopicAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.ColumnResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.RecycleViewDivider;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专题
 */
public class SpecialTopicFragment extends BaseFragment {
    private String TAG = "SpecialTopicFragment";

    @BindView(R.id.rv_special_topic)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private SpecialTopicAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Shared by reference with mDataAdapter. It is only ever appended to, never cleared, so a
     * refresh can add new topics but never drops or replaces old ones.
     */
    private ArrayList<ColumnResult.DataBean> topicListData = new ArrayList<>();

    private ColumnResult.DataBean columnData;
    private String title;

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_special_topic;
    }

    @Override
    public void initView() {
        // The arguments bundle must carry a ColumnResult.DataBean under the key "data"; every
        // later call reads colId, name or banner from it.
        columnData = (ColumnResult.DataBean) getArguments().getSerializable("data");

        // 加载专栏数据
        getColumnInfo(columnData.getColId()+"",Constants.AREA_NO);

        // 列表布局
        mDataAdapter = new SpecialTopicAdapter(getActivity(), topicListData, columnData.getName());
        mDataAdapter.setOnItemClickListener(new SpecialTopicAdapter.OnSpecialTopicItemClickListener() {
            @Override
            public void onItemClick(View view, ColumnResult.DataBean data) {
                // A null or empty extern link counts as an internal topic.
                if (TextUtils.isEmpty(data.getExternLink())){
                    // 内部专题
                    Intent i = new Intent(getActivity(), SpecialTopicActivity.class);
                    i.putExtra(SpecialTopicActivity.PARAM_COL_ID,data.getColId());
                    i.putExtra(SpecialTopicActivity.PARAM_TITLE,data.getName());
                    // Only colId varies in this URL; areaNo is fixed at 4 here rather than taken
                    // from Constants.AREA_NO. For example, colId 12 gives a URL ending in
                    // "colId=12".
                    String url = "http://news.example:8081/hn/news/specialTopic?areaNo=4&colId="+data.getColId();
                    i.putExtra(SpecialTopicActivity.PARAM_URL,url);
                    i.putExtra(SpecialTopicActivity.PARAM_PICTURE,data.getBannerPicture());
                    startActivity(i);
                } else {
                    // 外部链接
                    Intent i = new Intent(getActivity(),WebViewActivity.class);
                    i.putExtra("url",data.getExternLink());
                    i.putExtra("title",data.getName());
                    i.putExtra("picture",data.getBannerPicture());
                    startActivity(i);
                }
            }
        });

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Draws a 30-unit divider in the item background colour between rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL,
                30, getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //顶部刷新控件初始化设置
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        //设置向下拉多少出现刷新。
        int distanceToTriggerSync = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // The spinner moves from offset 0 down to 30dp, converted to pixels for the screen; at a
        // density of 3 that is 90px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, distanceToTriggerSync);
        //顶部刷新控件刷新数据监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh calls the same loader, so results are merged into the existing list, not
                // swapped in.
                getColumnInfo(columnData.getColId()+"", Constants.AREA_NO);
            }
        });
    }

    private void getColumnInfo(String colId, String areaNo){
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getColumn(colId,areaNo).enqueue(new Callback<ColumnResult>() {
            @Override
            public void onResponse(Call<ColumnResult> call, Response<ColumnResult> response) {
                // The spinner is stopped first so that every outcome, including an HTTP error,
                // ends the refresh animation.
                swipeRefreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                }

                ColumnResult resp = response.body();
                // A 2xx response can still carry a false success flag in its body; that case shows
                // the same busy toast as an HTTP error.
                if (resp.isSuccess()) {
                    showColumn(resp.getData());
                } else {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ColumnResult> call, Throwable t) {
                // A network failure leaves the list as it was and only logs the error and shows a
                // toast.
                swipeRefreshLayout.setRefreshing(false);
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(getActivity(), "网络异常，请稍后再试");
            }
        });
    }

    private void showColumn(List<ColumnResult.DataBean> datas) {
        for(ColumnResult.DataBean data:datas){
            addSpecialTopicToList(data);
        }
        // The wrapper adapter is notified rather than mDataAdapter, so the row positions it adds
        // for headers and footers are rebuilt as well.
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Scans the whole list for each incoming item and keeps the first entry seen for a colId. For
     * example, with colIds 3 and 5 already listed, an incoming 5 is ignored and an incoming 7 is
     * appended.
     */
    private void addSpecialTopicToList(ColumnResult.DataBean data) {
        boolean isDuplicate = false;
        for(ColumnResult.DataBean col:topicListData){
            if (col.getColId() == data.getColId()){
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            topicListData.add(data);
        }
    }
}
