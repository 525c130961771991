/*
 * Shows a paged, pull-to-refresh list of news for one column, which arrives as the Serializable
 * "data" extra. onCreate calls initUI to read the extra, find the views, set the title and wire
 * the back button, then initView. initView requests page 1, builds the adapter and item clicks,
 * and hooks up refresh and endless scrolling. Scrolling to the end appends the next page through
 * getNewsList, and addNewsToList skips items whose id is already present. A pull-to-refresh
 * replaces the list with page 1 through getNewsListRefresh. pageNo and lastNewsCount, shared by
 * the callbacks and the scroll listener, decide which page comes next and whether another is
 * requested.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renverix.adapter.NewsListDataAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.ColumnResult;
import com.renverix.api.resp.NewsListResult;
import com.renverix.base.BaseApplication;
import com.renverix.recyclerview.EndlessRecyclerOnScrollListener;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecycleViewDivider;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FubuDetailActivity extends AppCompatActivity {
    private String TAG = "FubuDetailActivity";
    RecyclerView mRecyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    private NewsListDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private RelativeLayout relative_back;
    private TextView title;
    /**
     * The adapter is built on this same list object, so clearing or adding to it and then calling
     * notifyDataSetChanged updates the display. It is never reassigned.
     */
    private ArrayList<NewsListResult.DataBean> newsListData = new ArrayList<>();
    /**
     * Last page that arrived successfully; the scroll listener asks for pageNo + 1.
     */
    private int pageNo = 1;// 当前页面
    private ColumnResult.DataBean columnData;
    private String title1;
    /**
     * Size of the last page received, duplicates included. The scroll listener uses it to decide
     * whether another page may exist.
     */
    private int lastNewsCount = 0;// 上一次加载的新闻数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fubu_detail);
        BaseApplication.add(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        initUI();
        initView();
    }

    private void initUI() {
        // Must come first: the title and every request below read columnData. A missing extra
        // makes getName throw.
        columnData = (ColumnResult.DataBean) getIntent().getSerializableExtra("data");
        mRecyclerView = (RecyclerView) findViewById(R.id.default_recyclerview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        relative_back = (RelativeLayout) findViewById(R.id.relative_back);
        title = (TextView) findViewById(R.id.title);
        title.setText(columnData.getName());
        relative_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FubuDetailActivity.this.finish();
            }
        });
    }

    public void initView() {

        // Sent before the adapter exists. Retrofit on Android runs callbacks on the main thread
        // after initView returns, so by then showNewsList finds the wrapper adapter set.
        getNewsList(columnData.getColId(), Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);

        mDataAdapter = new NewsListDataAdapter(this, newsListData, columnData.getName());
        mDataAdapter.setOnItemClickListener(new NewsListDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, NewsListResult.DataBean data) {
                //记录用户行为
                BaseApplication.saveBehaviorInfo("004", data.getId() + "");
                // Type "2" opens the picture viewer, "3" opens the external link in a web view,
                // and anything else opens the article screen by id.
                if ("2".equals(data.getNewsType())) {
                    List<NewsListResult.DataBean.PicNewsBean> picNewsBeanList = data.getPicNews();
                    ArrayList<String> imgList = new ArrayList<>();
                    ArrayList<String> imgDescList = new ArrayList<>();
                    // imgList and imgDescList are filled in step, so index i of each belongs to
                    // the same picture.
                    for (int i = 0; i < picNewsBeanList.size(); i++) {
                        imgList.add(picNewsBeanList.get(i).getPicture());
                        imgDescList.add(picNewsBeanList.get(i).getContent());
                    }
                    Intent i = new Intent(FubuDetailActivity.this, SingleFragmentActivity.class);
                    i.putExtra("type", 6);
                    i.putExtra("imgList", imgList);
                    i.putExtra("imgDescList", imgDescList);
                    // An empty picture list has no first picture to pass.
                    i.putExtra("img", picNewsBeanList.isEmpty() ? null : picNewsBeanList.get(0).getPicture());
                    i.putExtra("title", data.getTitle());
                    i.putExtra("newsId", data.getId());
                    startActivity(i);
                } else if ("3".equals(data.getNewsType())) {
                    Intent i = new Intent(FubuDetailActivity.this, WebViewActivity.class);
                    i.putExtra("url", data.getExternLink().toString());
                    i.putExtra("title", data.getTitle());
                    i.putExtra("picture", data.getPicture());
                    startActivity(i);
                } else {
                    // Any other type, null included, lands here, since "2".equals(null) and
                    // "3".equals(null) are false.
                    Intent intent = new Intent(FubuDetailActivity.this, NewsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsId", data.getId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(FubuDetailActivity.this, LinearLayoutManager.VERTICAL, 2, getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(FubuDetailActivity.this));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Spinner travels down to 30dp, converted to pixels for the screen; at density 3.0 that is
        // 90 px.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                        .getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike paging, pageNo is reset before the reply, so later scrolls continue from
                // page 2 after a refresh.
                pageNo = 1;
                getNewsListRefresh(columnData.getColId(), Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);
            }
        });
    }


    /**
     * Appends one page; pageNo moves to it only when it arrives. A non-2xx status shows a toast and
     * resets the footer to Normal; a network failure sets it to NetWorkError.
     */
    private void getNewsList(int colId, String areaNo, int pageIndex, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<NewsListResult> listCall = newsService.getNewsList(colId, areaNo, pageIndex, pageSize);
        listCall.enqueue(new retrofit2.Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, final Response<NewsListResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(FubuDetailActivity.this, "系统忙，请稍后再试");
                } else {
                    // resp.isSuccess is the server's own flag, separate from the HTTP status
                    // tested above; both must pass before the page counts.
                    NewsListResult resp = response.body();
                    if (resp.isSuccess()) {
                        pageNo = pageIndex;
                        showNewsList(resp.getData());
                    } else {
                        ToastUtil.show(FubuDetailActivity.this, "系统忙，请稍后再试");
                    }
                }
                // Reset after any reply, even a failed one, so a Loading footer never stays
                // and blocks further paging.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<NewsListResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    /**
     * Loads page 1 for a pull-to-refresh. The list is cleared only after a successful reply, so a
     * failed refresh keeps the old items. Both callbacks stop the spinner. The footer is set to
     * Normal only on a 2xx reply and to NetWorkError on a network failure.
     */
    private void getNewsListRefresh(int colId, String areaNo, int pageIndex, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<NewsListResult> listCall = newsService.getNewsList(colId, areaNo, pageIndex, pageSize);
        listCall.enqueue(new retrofit2.Callback<NewsListResult>() {
            @Override
            public void onResponse(Call<NewsListResult> call, final Response<NewsListResult> response) {
                swipeRefreshLayout.setRefreshing(false);
                if (!response.isSuccessful()) {
                    ToastUtil.show(FubuDetailActivity.this, "系统忙，请稍后再试");
                } else {
                    NewsListResult resp = response.body();
                    if (resp.isSuccess()) {
                        newsListData.clear();
                        showNewsList(resp.getData());
                    } else {
                        ToastUtil.show(FubuDetailActivity.this, "系统忙，请稍后再试");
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
     * lastNewsCount counts what the server sent, not what was added. For example, with PAGE_SIZE
     * 10, a page of 10 with 2 known ids adds 8 items, yet paging goes on.
     */
    private void showNewsList(List<NewsListResult.DataBean> newsList) {
        lastNewsCount = newsList.size();
        for (NewsListResult.DataBean data : newsList) {
            addNewsToList(data);
        }
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan by id for each new item, so adding a page of k to n items costs about k × n
     * comparisons. The scan continues past a match.
     */
    private void addNewsToList(NewsListResult.DataBean data) {
        boolean isCunzai = false;
        for (NewsListResult.DataBean news : newsListData) {
            if (news.getId() == data.getId()) {
                isCunzai = true;
            }
        }
        if (!isCunzai) {
            newsListData.add(data);
        }
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // While a page is in flight, further bottom-of-list events are ignored, so only one
            // paging request is sent at a time.
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
                return;
            }
            // A full last page suggests more may follow. With PAGE_SIZE 10, a page of 10 loads the
            // next one, while a page of 7 shows TheEnd. Before the first page arrives
            // lastNewsCount is 0, so TheEnd is shown.
            if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                RecyclerViewStateUtils.setFooterViewState(FubuDetailActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                // 加载下一页
                getNewsList(columnData.getColId(), Constants.AREA_NO, pageNo + 1, Constants.PAGE_SIZE);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(FubuDetailActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }

        }
    };

}
