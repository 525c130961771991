/*
 * Shows the user's collected news as a paged list and lets them open, select and delete entries.
 * initView sends the first page request and then sets up the adapter inside a header/footer
 * adapter. The scroll listener asks for the next page only while the last page came back full, and
 * each successful response advances pageNo and merges new items by id into collectListData. The
 * edit toggle shows per-item checkboxes and the bottom bar; select-all and delete then work on
 * that same shared list before the adapter is refreshed.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.adapter.CollectListDataAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.CollectListResult;
import com.renverix.api.resp.CollectResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.recyclerview.EndlessRecyclerOnScrollListener;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.OnRecyclerViewItemClickListener;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectListActivity extends BaseActivity {

    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.button_backward)
    Button buttonBackward;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.btn_collect_edit)
    TextView btnCollectEdit;
    @BindView(R.id.check_select)
    CheckBox checkSelect;
    @BindView(R.id.btn_collect_del)
    Button btnCollectDel;
    @BindView(R.id.ll_bottom_bar)
    LinearLayout llBottomBar;
    /**
     * The inner adapter reads collectListData directly, so changes to that list show up after a
     * notify call on either adapter.
     */
    private CollectListDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Last page that loaded successfully. Requests ask for pageNo + 1, and this is only updated
     * when that response succeeds, so a failed page is asked for again on the next scroll.
     */
    private int pageNo = 1;
    /**
     * Size of the most recent page response, counted before duplicates are dropped; a value equal
     * to PAGE_SIZE is what allows another page to load.
     */
    private int lastNewsCount = 0;
    private ArrayList<CollectListResult.DataBean> collectListData = new ArrayList<>();
    /**
     * True in normal browsing mode, where item clicks open the news and the next edit tap turns
     * checkboxes on; false while checkboxes are showing.
     */
    private boolean isEditable = true;

    @Override
    public int getLayoutID() {
        return R.layout.activity_collect_list;
    }

    @Override
    public void initView() {
        // 顶部状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        // The request is asynchronous, so the adapter created below exists before the callback
        // calls showCollectList.
        getCollectList(Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);

        mDataAdapter = new CollectListDataAdapter(this, collectListData);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        mDataAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // Clicks are ignored while checkboxes are shown, so selecting an item does not
                // also open it.
                if (isEditable) {
                    // The item's data must print as an integer news id; anything else makes
                    // parseInt throw NumberFormatException.
                    int newsId = Integer.parseInt(data.toString());
                    Intent intent = new Intent(CollectListActivity.this, NewsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsId", newsId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // 检查当前加载状态
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // A request is already running, so another scroll to the bottom must not start a
            // second request for the same page.
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(CollectListActivity.this.TAG, "the state is Loading, just wait..");
            } else {
                // Only a full page hints at more data: with PAGE_SIZE 15, a page of 15 loads page
                // pageNo + 1, while a page of 9 or an empty page sets the footer to TheEnd.
                if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                    RecyclerViewStateUtils.setFooterViewState(CollectListActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                    getCollectList(Constants.AREA_NO, pageNo + 1, Constants.PAGE_SIZE);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(CollectListActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                }
            }
        }
    };

    private void getCollectList(String areaNo, int pageNo, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<CollectListResult> call = newsService.getCollectList(areaNo, pageNo, pageSize);
        call.enqueue(new Callback<CollectListResult>() {
            @Override
            public void onResponse(Call<CollectListResult> call, Response<CollectListResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(CollectListActivity.this, "系统忙，请稍后再试");
                } else {
                    CollectListResult resp = response.body();
                    if (resp.isSuccess()) {
                        // The parameter shadows the field, so this stores the page this request
                        // was made for.
                        CollectListActivity.this.pageNo = pageNo;
                        showCollectList(resp.getData());
                    } else {
                        ToastUtil.show(CollectListActivity.this, "系统忙，请稍后再试");
                    }
                }
                // Runs after success and after both error branches, so the footer leaves Loading
                // and later scrolls can request again; only onFailure sets NetWorkError instead.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<CollectListResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    private void showCollectList(List<CollectListResult.DataBean> datas) {
        // Counts the raw page, so a full page made only of duplicates still allows the next one to
        // load.
        lastNewsCount = datas.size();
        for (CollectListResult.DataBean data : datas) {
            // Duplicates are skipped item by item, so a page that overlaps earlier results adds
            // only ids not yet listed.
            addNewsToCollectList(data);
        }
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addNewsToCollectList(CollectListResult.DataBean data) {
        boolean isDuplicate = false;
        for (CollectListResult.DataBean news : collectListData) {
            if (news.getId() == data.getId()) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            collectListData.add(data);
        }
    }

    @OnClick({R.id.button_backward, R.id.btn_collect_edit, R.id.check_select, R.id.btn_collect_del})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.btn_collect_edit:
                setCollectEdit();
                break;
            case R.id.check_select:
                selectAll();
                break;
            case R.id.btn_collect_del:
                delCollectByIds();
                break;
        }
    }

    private void setCollectEdit() {
        for (CollectListResult.DataBean data : collectListData) {
            // Puts every item into the mode being entered: checkboxes appear when isEditable is
            // true and hide when it is false.
            data.setShowCheck(isEditable);
        }
        if (isEditable) {
            btnCollectEdit.setText("取消");
            llBottomBar.setVisibility(View.VISIBLE);
        } else {
            btnCollectEdit.setText("编辑");
            llBottomBar.setVisibility(View.GONE);
        }
        // Flipped only after the UI update, because the branch above reads the old value.
        isEditable = isEditable ? false : true;
        mDataAdapter.notifyDataSetChanged();
    }

    private void selectAll() {
        for (CollectListResult.DataBean data : collectListData) {
            // Copies the checkbox state to every loaded item; pages loaded later keep their own
            // check value.
            data.setCheck(checkSelect.isChecked());
        }
        mDataAdapter.notifyDataSetChanged();
    }

    private void delCollectByIds() {
        StringBuilder sb = new StringBuilder();
        Iterator<CollectListResult.DataBean> it = collectListData.iterator();
        while (it.hasNext()) {
            CollectListResult.DataBean item = it.next();
            // Checked items leave the local list as their ids are collected, so the list changes
            // without waiting for the server's reply.
            if (item.isCheck()) {
                it.remove();
                sb.append(String.valueOf(item.getId())).append(",");
            }
        }
        // 没有选中任何收藏时不发请求
        if (sb.length() == 0) {
            return;
        }
        // Drops the trailing comma: ids 12 and 15 build "12,15," and "12,15" is sent.
        String ids = sb.toString().substring(0, sb.toString().length() - 1);
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<CollectResult> call = newsService.delAllCollect(ids);
        call.enqueue(new Callback<CollectResult>() {
            @Override
            public void onResponse(Call<CollectResult> call, Response<CollectResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(CollectListActivity.this, "系统忙，请稍后再试");
                } else {
                    CollectResult resp = response.body();
                    if (resp.isSuccess()) {
                        ToastUtil.show(CollectListActivity.this, "删除成功");
                    } else {
                        ToastUtil.show(CollectListActivity.this, "系统忙，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(CollectListActivity.this, "网络异常，请稍后再试");
            }
        });
        // Refreshes right after the request is queued, so the removals above show before any
        // response arrives.
        mDataAdapter.notifyDataSetChanged();
    }
}
