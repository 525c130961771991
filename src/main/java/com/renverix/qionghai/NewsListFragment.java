/*
 * Lists one column's news with pull-to-refresh and page-by-page loading as the user scrolls, then
 * opens a matching screen for a tapped item. initView takes the column from the arguments, sends
 * the first page request and attaches the adapter and the listeners. Scrolling to the end calls
 * getNewsList for pageNo + 1, and a pull calls getNewsListRefresh for page 1; both hand their
 * items to showNewsList, which merges them into newsListData by id. pageNo records the last page
 * that loaded, and lastNewsCount records how many items it held, which gates further loads.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import butterknife.BindView;

import com.renverix.adapter.NewsListDataAdapter;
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
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsListFragment extends BaseFragment {
    private String TAG = "NewsListFragment";

    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private String title;
    /**
     * Set once in initView; colId selects the news for every request, and the name goes to the
     * adapter.
     */
    private ColumnResult.DataBean columnData;

    private NewsListDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Shared with NewsListDataAdapter, so it is mutated in place and the wrapper is notified
     * afterwards.
     */
    private ArrayList<NewsListResult.DataBean> newsListData = new ArrayList<>();
    /**
     * Advanced by getNewsList only after a page is accepted, and set back to 1 when a refresh
     * begins.
     */
    private int pageNo = 1;
    /**
     * Zero until the first page arrives, which keeps scroll-driven loading off until then.
     */
    private int lastNewsCount = 0;

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_recyclerview;
    }

    @Override
    public void initView() {
        // A ColumnResult.DataBean must be stored under "data" before the fragment is shown, or
        // columnData is null and the next line fails.
        columnData = (ColumnResult.DataBean) getArguments().getSerializable("data");

        // Issued before the adapter is built; the Retrofit callback runs later on the main thread,
        // so the adapter exists by the time showNewsList runs.
        getNewsList(columnData.getColId(), Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);
        mDataAdapter = new NewsListDataAdapter(getActivity(), newsListData, columnData.getName());
        mDataAdapter.setOnItemClickListener(new NewsListDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, NewsListResult.DataBean data) {
                // Logs the tap with the news id before the screen is chosen, whatever the news
                // type.
                BaseApplication.saveBehaviorInfo("004", "" + data.getId());
                //2 图集 3 外部链接
                if ("2".equals(data.getNewsType())) {
                    // Picture sets pass only the first picture and the news id, not the full
                    // picture list. An empty picNews list passes no first picture.
                    List<NewsListResult.DataBean.PicNewsBean> picNews = data.getPicNews();
                    Intent i = new Intent(getContext(), SingleFragmentActivity.class);
                    i.putExtra("type", 6);
                    i.putExtra("img", picNews.isEmpty() ? null : picNews.get(0).getPicture());
                    i.putExtra("title", data.getTitle());
                    i.putExtra("newsId", data.getId());
                    startActivity(i);
                } else if ("3".equals(data.getNewsType())) {
                    Intent i = new Intent(getActivity(), WebViewActivity.class);//外链webview打开
                    i.putExtra("url", data.getExternLink().toString());
                    i.putExtra("title", data.getTitle());
                    i.putExtra("picture", data.getPicture());
                    startActivity(i);
                } else {
                    Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsId", data.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
        });
        // The RecyclerView gets this wrapper rather than mDataAdapter, and showNewsList notifies
        // the same wrapper.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,
                2, getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // 30 dp becomes a pixel count for the current display, giving the spinner's resting
        // offset.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the response arrives, so a refresh that fails still leaves pageNo at
                // 1.
                pageNo = 1;
                getNewsListRefresh(columnData.getColId(), Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);
            }
        });
    }

    /**
     * Triggered on reaching the bottom; it decides between loading one more page and marking the
     * list as ended.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // 1. get mFooterViewHolder current statue.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);

            // While a page is in flight, further bottom-of-list events are ignored rather than
            // queued.
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
                return;
            }
            // Only a page that filled PAGE_SIZE suggests more remain: with PAGE_SIZE 20, 20 items
            // fetch the next page, and 12 end the list.
            if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                // 2. set mFooterViewHolder state loading.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);

                // 3. next page request; pageNo moves to it when it arrives.
                getNewsList(columnData.getColId(), Constants.AREA_NO, pageNo + 1, Constants.PAGE_SIZE);
            } else {
                // 4. the end.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * Shared by the first load and each next page; the parameter hides the field of the same name,
     * hence the qualified write below.
     */
    private void getNewsList(int colId, String areaNo, int pageNo, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getNewsList(colId, areaNo, pageNo, pageSize).enqueue(new Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {
                // On an HTTP error the footer returns to Normal and lastNewsCount is unchanged.
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                    return;
                }
                NewsListResult resp = response.body();
                if (resp.isSuccess()) {
                    // Written only on success, so the next scroll retries from the last page that
                    // actually loaded.
                    NewsListFragment.this.pageNo = pageNo;
                    showNewsList(resp.getData());
                } else {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
                // Runs after success and after a server-side rejection, returning the footer from
                // Loading so another load can start.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                // On network failure the footer shows NetWorkError. pageNo is unchanged, so a
                // retry asks for the same page.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    /**
     * Fetches page one again; on success it replaces the list, and it always stops the spinner.
     */
    private void getNewsListRefresh(int colId, String areaNo, int pageNo, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        newsService.getNewsList(colId, areaNo, pageNo, pageSize).enqueue(new Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {
                // Called before the status check, so the spinner stops on HTTP errors too.
                swipeRefreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                }
                NewsListResult resp = response.body();
                if (resp.isSuccess()) {
                    // Emptied only after a good response, so items stay visible on failure, and
                    // the id check in addNewsToList starts from an empty list.
                    newsListData.clear();
                    showNewsList(resp.getData());
                } else {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    private void showNewsList(List<NewsListResult.DataBean> datas) {
        // Counts every item the server returned, duplicates included, since that count is what
        // marks a full page.
        lastNewsCount = datas.size();//判断下一次是否可加载更多
        for (NewsListResult.DataBean data : datas) {
            addNewsToList(data);
        }
        // A full redraw, because the merge may add any number of items or none.
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Drops an item whose id is already present, so the first copy is kept: holding ids 3, 4 and
     * receiving 4, 9 leaves 3, 4, 9.
     */
    private void addNewsToList(NewsListResult.DataBean data) {
        boolean isDuplicate = false;
        for (NewsListResult.DataBean news : newsListData) {
            if (news.getId() == data.getId()) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            newsListData.add(data);
        }
    }

}
