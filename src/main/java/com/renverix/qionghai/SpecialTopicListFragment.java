/*
 * Shows a paged news list for one topic column, with the column's banner as a header row. initView
 * reads the column, requests page 1, wires the adapter, header and endless-scroll listener. When
 * the user nears the end, the listener asks for pageNo + 1, but only if the previous page came
 * back full. The response callback commits the new page number, appends news not already listed
 * and resets the footer state. pageNo, lastNewsCount, newsListData and the footer state are shared
 * between the scroll listener and the callback.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.renverix.adapter.SpecialTopicListDataAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.ColumnResult;
import com.renverix.api.resp.NewsListResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.recyclerview.EndlessRecyclerOnScrollListener;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecycleViewDivider;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.recyclerview.RecyclerViewUtils;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专题新闻列表
 */
public class SpecialTopicListFragment extends BaseFragment{
    private String TAG = "SpecialTopicListFragment";

    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;

    private SpecialTopicListDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private ArrayList<NewsListResult.DataBean> newsListData = new ArrayList<>();
    private ColumnResult.DataBean columnData;
    private String title;
    /**
     * The last page loaded successfully. It starts at 1 because initView requests page 1, and it
     * changes only when a response succeeds.
     */
    private int pageNo = 1;
    /**
     * Size of the most recent successful page. It stays 0 until the first page arrives, so
     * scrolling before then shows TheEnd.
     */
    private int lastNewsCount=0;

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_special_topic_list;
    }

    @Override
    public void initView() {
        columnData = (ColumnResult.DataBean) getArguments().getSerializable("data");

        // 加载专栏新闻数据
        getNewsList(columnData.getColId(),Constants.AREA_NO,pageNo,Constants.PAGE_SIZE);

        // 列表布局
        mDataAdapter = new SpecialTopicListDataAdapter(getActivity(), newsListData, columnData.getName());
        mDataAdapter.setOnItemClickListener(new SpecialTopicListDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
                Bundle bundle = new Bundle();
                // The id supplied by the adapter is passed to NewsInfoActivity as "newsId".
                bundle.putInt("newsId", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL,
                4, getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The banner header takes a row position in the wrapper adapter, which is why updates
        // notify the wrapper.
        RecyclerViewUtils.setHeaderView(mRecyclerView, new SpecialTopicListHeader(getActivity(), columnData.getBannerPicture()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // While a page request is in flight the footer is Loading, so repeated scroll events
            // do not start a second request.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
                return;
            }

            // Fetches more only when the last page was full. With PAGE_SIZE 10, a last page of 10
            // requests the next page; a last page of 7 shows TheEnd.
            if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                // pageNo advances when the page arrives, so a retry after NetWorkError asks for the
                // same page.
                getNewsList(columnData.getColId(),Constants.AREA_NO,pageNo + 1,Constants.PAGE_SIZE);

            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * The final pageNo parameter shadows the field and is captured by the callback, so each
     * response knows which page it answers.
     */
    private void getNewsList(int colId, String areaNo, final int pageNo, int pageSize){
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getNewsList(colId,areaNo,pageNo,pageSize).enqueue(new Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {

                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    // Resetting to Normal lets the next scroll try again.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    return;
                }

                NewsListResult resp = response.body();
                if (resp.isSuccess()) {
                    // The page number is committed only here, so failed requests never advance it.
                    SpecialTopicListFragment.this.pageNo = pageNo;
                    showNewsList(resp.getData());
                } else {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
                // After both a successful response and a false success flag, the footer returns to
                // Normal so scrolling can trigger another load.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                // The field pageNo is untouched here, so a retry from the error footer asks for
                // the same page again.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    private void showNewsList(List<NewsListResult.DataBean> datas) {
        // Counts the raw page size, including items later skipped as duplicates, so a full page
        // still allows the next request.
        lastNewsCount = datas.size();
        for(NewsListResult.DataBean data:datas){
            addNewsToList(data);
        }
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps the first item seen for each news id, so overlapping pages do not show the same story
     * twice.
     */
    private void addNewsToList(NewsListResult.DataBean data) {
        boolean isDuplicate = false;
        for(NewsListResult.DataBean news:newsListData){
            if (news.getId() == data.getId()){
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            newsListData.add(data);
        }
    }
}
