/*
 * Shows a paged news list under a header of carousel and three column shortcuts, and opens a
 * detail screen chosen by the tapped item's type. initView reads the column beans from the
 * arguments, enqueues the first page, wires the RecyclerView through
 * HeaderAndFooterRecyclerViewAdapter, and registers the pull-to-refresh and end-of-list listeners.
 * Both request methods feed showNewsList, which appends through addNewsToList into newsListData,
 * the list handed to HomeNewsListDataAdapter. pageNo and lastNewsCount are shared between the
 * network callbacks and the scroll listener: pageNo holds the last page loaded and lastNewsCount
 * decides whether another page is requested.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renverix.adapter.HomeNewsListDataAdapter;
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

public class HomePageFragment extends BaseFragment {

    private String TAG = "HomePageFragment";

    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;//显示新闻列表
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;//下拉刷新布局

    /**
     * Inner adapter that renders news rows; it is wrapped below, and the wrapper, not this
     * adapter, is attached to the RecyclerView and notified of changes.
     */
    private HomeNewsListDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Shared with mDataAdapter; it grows page by page, addNewsToList keeps ids already present out
     * of it, and only a successful refresh clears it.
     */
    private ArrayList<NewsListResult.DataBean> newsListData = new ArrayList<>();//新闻list
    Unbinder unbinder;//黄油刀解绑
    private String title;//标题
    private ColumnResult.DataBean columnData;//column实体类
    /**
     * Filled in initView in argument order column0, column1, column2; HomepageHeader reads it by
     * index 0 to 2.
     */
    private ArrayList<ColumnResult.DataBean> mColumn = new ArrayList<>();

    /**
     * Last page that loaded successfully, starting at 1; load-more asks for pageNo + 1 and the
     * callback writes that number back only on success, while a refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Size of the latest successful response, counted before duplicates are dropped; starting at 0
     * means a scroll to the bottom before the first page arrives shows the end footer.
     */
    private int lastNewsCount = 0;


    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_homepage;
    }

    @Override
    public void initView() {

        Bundle bundle = getArguments();
        // getArguments must hold a ColumnResult.DataBean under "data"; its name is passed to the
        // adapter below.
        columnData = (ColumnResult.DataBean) bundle.getSerializable("data");

        ColumnResult.DataBean column0 = (ColumnResult.DataBean) bundle.getSerializable("column0");
        ColumnResult.DataBean column1 = (ColumnResult.DataBean) bundle.getSerializable("column1");
        ColumnResult.DataBean column2 = (ColumnResult.DataBean) bundle.getSerializable("column2");

        // A missing key adds null here, and HomepageHeader calls methods on every entry, so all
        // three of column0 to column2 must be supplied.
        mColumn.add(column0);
        mColumn.add(column1);
        mColumn.add(column2);

        // The request is only enqueued here; its response goes through showNewsList, which uses
        // mHeaderAndFooterRecyclerViewAdapter assigned further down in this method.
        getHomepageNewsList(Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);

        mDataAdapter = new HomeNewsListDataAdapter(getActivity(), newsListData, columnData.getName());
        mDataAdapter.setOnItemClickListener(new HomeNewsListDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, NewsListResult.DataBean data) {
                //分析代码段
                BaseApplication.saveBehaviorInfo("004", data.getId() + "");

                // The literal sits on the left of equals, so a null newsType falls through to the
                // article branch instead of throwing.
                if ("2".equals(data.getNewsType())) {
                    //组图新闻
                    List<NewsListResult.DataBean.PicNewsBean> picNews = data.getPicNews();
                    ArrayList<String> imgList = new ArrayList<String>();
                    ArrayList<String> imgDescList = new ArrayList<String>();

                    // Builds two lists with matching indexes, so imgList entry i and imgDescList
                    // entry i describe the same picture.
                    for (int i = 0; i < picNews.size(); i++) {
                        imgList.add(picNews.get(i).getPicture());
                        imgDescList.add(picNews.get(i).getContent());
                    }

                    Intent i = new Intent(getActivity(), SingleFragmentActivity.class);
                    i.putExtra("type", 6);
                    i.putExtra("imgList", imgList);
                    i.putExtra("imgDescList", imgDescList);
                    // An empty picNews list has no first picture to pass.
                    i.putExtra("img", picNews.isEmpty() ? null : picNews.get(0).getPicture());
                    i.putExtra("title", data.getTitle());
                    i.putExtra("newsId", data.getId());
                    startActivity(i);
                } else if ("3".equals(data.getNewsType())) {
                    //外链新闻
                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                    // getExternLink is converted with toString, so this branch needs a non-null
                    // link.
                    i.putExtra("url", data.getExternLink().toString());
                    i.putExtra("title", data.getTitle());
                    i.putExtra("picture", data.getPicture());
                    startActivity(i);
                } else {
                    //正文新闻
                    Intent intent = new Intent(getActivity(), NewsInfoActivity.class);
                    // Same "newsId" int extra that HomepageHeader passes to NewsInfoActivity.
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsId", data.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.homepage_item_bg)));
        // Constructing the header also starts its own carousel request and fills the three
        // shortcuts from mColumn.
        RecyclerViewUtils.setHeaderView(mRecyclerView, new HomepageHeader(getActivity(), mColumn));
        mRecyclerView.addOnScrollListener(mOnScrollListener);

        //下拉刷新
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // The spinner's end offset is 30dp turned into pixels for the screen; at a density of 2.0
        // that is 60 pixels.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics()));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pageNo is reset before the request is sent, so later load-more requests continue
                // from page 2.
                pageNo = 1;
                getHomepageNewsListRefresh(Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);
            }
        });

    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // While the footer shows Loading a request is already in flight, and returning here
            // keeps repeated scroll events from sending the same page twice.
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
                return;
            }

            // Paging continues only while the latest page was full: a response shorter than
            // Constants.PAGE_SIZE is taken as the last page, and the next scroll to the bottom
            // shows TheEnd instead of a request.
            if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                // pageNo is advanced when the page arrives, so a failed page is asked for again on
                // the next scroll.
                getHomepageNewsList(Constants.AREA_NO, pageNo + 1, Constants.PAGE_SIZE);

            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    /**
     * 获取新闻列表
     *
     * @param areaNo
     * @param pageNo
     * @param pageSize
     */
    private void getHomepageNewsList(String areaNo, int pageNo, int pageSize) {

        // A NewsService is created from the shared Retrofit instance on each call.
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);

        Call<NewsListResult> call = newsService.getHomepageNewsList(areaNo, pageNo, pageSize);

        call.enqueue(new Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {
                // isSuccessful checks the HTTP status, while resp.isSuccess below checks the flag
                // in the response body; either failing shows the same toast.
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                } else {
                    NewsListResult resp = response.body();
                    if (resp.isSuccess()) {
                        // The parameter shadows the field, so the qualified name is needed to
                        // record the page that just arrived.
                        HomePageFragment.this.pageNo = pageNo;
                        showNewsList(resp.getData());

                    } else {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    }
                }
                // Runs after every response, including failed ones, so the Loading state is
                // cleared and the next scroll can ask again.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                // pageNo is unchanged here, so the next load-more asks for the same page.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    /**
     * 刷新新闻列表
     *
     * @param areaNo
     * @param pageNo
     * @param pageSize
     */
    private void getHomepageNewsListRefresh(String areaNo, int pageNo, int pageSize) {

        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);

        Call<NewsListResult> call = newsService.getHomepageNewsList(areaNo, pageNo, pageSize);

        call.enqueue(new Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, Response<NewsListResult> response) {
                // The spinner is stopped first on every response, whatever its outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                } else {
                    NewsListResult resp = response.body();
                    if (resp.isSuccess()) {
                        // Clearing first lets the fresh first page replace the list; otherwise
                        // addNewsToList would drop every item whose id is already shown and append
                        // only new ones at the end.
                        newsListData.clear();
                        showNewsList(resp.getData());

                    } else {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    }
                    RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
                }
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    /**
     * 加载显示新闻
     *
     * @param datas
     */
    private void showNewsList(List<NewsListResult.DataBean> datas) {

        // Counted before duplicates are removed: a page of ids 7 and 8 arriving when 7 is already
        // listed adds one row but sets lastNewsCount to 2.
        lastNewsCount = datas.size();

        LogUtil.d(TAG, "新闻条数：" + datas.size());
        for (NewsListResult.DataBean data : datas) {
            addNewsToList(data);
        }

        // The wrapper is notified because it is the adapter the RecyclerView observes, and its
        // positions include the header.
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();

    }

    private void addNewsToList(NewsListResult.DataBean data) {
        // check for dup

        boolean isDuplicate = false;
        // Linear scan over the whole list for each incoming item; for example, with ids 5, 6, 7
        // listed, a page of 7 and 8 adds only 8.
        for (NewsListResult.DataBean d : newsListData) {
            if (d.getId() == data.getId()) {
                isDuplicate = true;
            }
        }

        if (!isDuplicate) {
            newsListData.add(data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // BaseFragment.onCreateView has already bound the views; binding again keeps the
        // Unbinder for onDestroyView. initView runs later, from onViewCreated.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView once the view hierarchy is gone.
        unbinder.unbind();
    }

}
