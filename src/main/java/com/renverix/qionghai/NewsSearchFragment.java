/*
 * Shows paged search results for a title query, with a loading footer, and opens a news detail
 * screen when a row is tapped. initView reads the query from the fragment arguments, requests page
 * 1 and wraps a data adapter over newsListData in a header/footer adapter that the RecyclerView
 * uses. Scrolling to the end asks for the next page through the same searchNewsByTitle call, and
 * each successful response appends rows through showNewsList. Together, pageNo, lastNewsCount and
 * the footer state decide whether another page is requested.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.renverix.adapter.NewsSearchDataAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.NewsSearchResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.recyclerview.EndlessRecyclerOnScrollListener;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecycleViewDivider;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsSearchFragment extends BaseFragment {
    private String TAG = "NewsSearchFragment";
    @BindView(R.id.rv_search)
    RecyclerView mRecyclerView;

    private NewsSearchDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private ArrayList<NewsSearchResult.RowsBean> newsListData = new ArrayList<>();
    /**
     * Last page number that loaded successfully; it starts at 1, so the request in initView asks
     * for page 1.
     */
    private int pageNo = 1;
    /**
     * Row count of the latest successful page, duplicates included; it stays 0 until a page
     * arrives.
     */
    private int lastNewsCount = 0;
    private String searchStr;
    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_news_search;
    }

    @Override
    public void initView() {
        Bundle bundle = this.getArguments();
        searchStr = bundle.getString("searchStr");
        // The request is only enqueued here. Retrofit runs its callback on the main thread after
        // initView returns, so the adapters created below exist by the time showNewsList uses
        // them.
        searchNewsByTitle(searchStr, Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);
        //初始化适配器
        mDataAdapter = new NewsSearchDataAdapter(getActivity(), newsListData);
        mDataAdapter.setOnItemClickListener(new NewsSearchDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("newsId", id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The RecyclerView is given the wrapper rather than mDataAdapter, so showNewsList
        // announces data changes on the wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, 4, getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }


    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A footer already in Loading means a page request is in flight, so returning here
            // stops repeated scroll events from sending the same page twice.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
                return;
            }

            // Only a full last page suggests more rows exist. With a page size of 10, a page of 10
            // rows asks for page pageNo + 1, while 7 rows, or no page yet (count 0), shows TheEnd.
            if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                // The page number goes up when the page arrives, so a failed page is asked for
                // again.
                searchNewsByTitle(searchStr, Constants.AREA_NO, pageNo + 1, Constants.PAGE_SIZE);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * 查询资讯
     *
     * @param title
     * @param areaNo
     * @param pageNum
     * @param pageSize
     */
    private void searchNewsByTitle(final String title, String areaNo, int pageNum, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<NewsSearchResult> call = newsService.searchNewsByTitle(title, areaNo, pageNum, pageSize);
        call.enqueue(new Callback<NewsSearchResult>() {
            @Override
            public void onResponse(Call<NewsSearchResult> call, Response<NewsSearchResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    // On an HTTP error the footer goes back to Normal, so the next scroll to the
                    // end can ask for the same page again.
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    return;
                } else {
                    NewsSearchResult resp = response.body();
                    // pageNo advances only when the body reports success; otherwise pageNo and
                    // lastNewsCount stay unchanged.
                    if (resp.isResult()) {
                        pageNo = pageNum;
                        showNewsList(resp.getRows());
                    } else {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    }
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                }
            }

            @Override
            public void onFailure(Call<NewsSearchResult> call, Throwable throwable) {
                LogUtil.e(TAG, "网络异常", throwable);
                // On failure the footer shows the network error state, and pageNo keeps the last
                // page shown.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    private void showNewsList(List<NewsSearchResult.RowsBean> resultData) {
        // This counts rows received, not rows added, so a full page of ids that are already shown
        // still lets the next page be requested.
        lastNewsCount = resultData.size();
        for (NewsSearchResult.RowsBean data : resultData) {
            addNewsToList(data);
        }
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addNewsToList(NewsSearchResult.RowsBean data) {
        boolean isDuplicate = false;
        // Each incoming row is checked against every shown row, comparing ids with ==. The scan
        // does not stop at the first match, and the row is dropped if any shown row has the same
        // id.
        for (NewsSearchResult.RowsBean news : newsListData) {
            if (news.getId() == data.getId()) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            newsListData.add(data);
        }
    }
}
