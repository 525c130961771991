/*
 * Shows a paged list of the user's own comments, fetched through UserService.getMyComment, that
 * grows as the list is scrolled to its end. initView asks for page 1 and builds the adapter over
 * commentListData. Each successful reply is merged into that list without duplicates, and the
 * wrapped adapter is then refreshed. The scroll listener asks for pageNo + 1 only when the last
 * page came back full and no load is running. The footer state set by the reply callbacks is what
 * lets a later scroll try again. Tapping a row opens the news item that the comment belongs to.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.adapter.MyCommentListDataAdapter;
import com.renverix.api.UserService;
import com.renverix.api.resp.MyCommentListResult;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCommentActivity extends BaseActivity{
    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.button_backward)
    Button buttonBackward;

    private MyCommentListDataAdapter mDataAdapter = null;
    /**
     * Wraps the data adapter so that a loading footer can be shown below the rows; refreshes after
     * each page go through this wrapper.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * Last page number that was shown; the next scroll requests pageNo + 1.
     */
    private int pageNo = 1;
    /**
     * Item count of the last page received, counted before duplicates are dropped; a value equal
     * to PAGE_SIZE means more pages may exist.
     */
    private int lastNewsCount = 0;
    int newsId;
    String title;
    private ArrayList<MyCommentListResult.DataBean> commentListData = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_mycomment;
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        newsId = getIntent().getIntExtra("newsId",0);
        // The request starts before the adapter exists. Its reply is delivered asynchronously,
        // after initView has built mHeaderAndFooterRecyclerViewAdapter, which the reply then
        // refreshes.
        getMyCommentList(pageNo, Constants.PAGE_SIZE);

        mDataAdapter = new MyCommentListDataAdapter(this, commentListData);
        //item点击事件监听
        mDataAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Object data) {
                // The clicked item is cast to DataBean, and its news id, not the comment id, goes
                // to the detail screen under "newsId".
                MyCommentListResult.DataBean dataItem = (MyCommentListResult.DataBean) data;
                    //进入新闻详情页面
                    Intent intent = new Intent(MyCommentActivity.this, NewsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("newsId", dataItem.getNewsId());
                    intent.putExtras(bundle);
                    startActivity(intent);
            }
        });
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }
    /**
     * 加载我的评论列表
     */
    private void getMyCommentList(int pageNo, int pageSize){
        // Fetches one page. The callback does the merge, advances pageNo and resets the footer, so
        // callers only choose the page number.
        UserService userService = BaseApplication.getRetrofit().create(UserService.class);
        Call<MyCommentListResult> call = userService.getMyComment(pageNo, pageSize);
        call.enqueue(new Callback<MyCommentListResult>() {
            @Override
            public void onResponse(Call<MyCommentListResult> call, Response<MyCommentListResult> response) {
                if (!response.isSuccessful()){
                    ToastUtil.show(MyCommentActivity.this, "系统忙，请稍后再试");
                }else {
                    MyCommentListResult resp = response.body();
                    // A successful HTTP status can still carry a failed result, so the body's own
                    // flag is checked before showing data; pageNo moves on only with a shown page.
                    if (resp.isSuccess()){
                        // The parameter shadows the field, so the qualified name is needed to
                        // store the page that was just shown.
                        MyCommentActivity.this.pageNo = pageNo;
                        showCommentList(resp.getData());
                    }else {
                        ToastUtil.show(MyCommentActivity.this, "系统忙，请稍后再试");
                    }
                }
                // The footer is reset to Normal after any reply, so a later scroll can try again.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<MyCommentListResult> call, Throwable t) {
                // The footer shows a network error. Because onLoadNextPage only waits while the
                // state is Loading, the next scroll to the end retries the same page.
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    private void showCommentList(List<MyCommentListResult.DataBean> datas){
        // Counted from the raw page, so a full page made only of duplicates still lets the next
        // page be requested. For example, a full page in which every id is already listed adds
        // nothing, but it leaves lastNewsCount equal to PAGE_SIZE.
        lastNewsCount = datas.size();
        for (MyCommentListResult.DataBean data : datas){
            addCommentToList(data);
        }
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }
    private void addCommentToList(MyCommentListResult.DataBean data){
        // A comment whose id already appears in the list is skipped, which keeps overlapping or
        // repeated pages from showing it twice. The scan runs through the whole list with no early
        // exit, so merging a page of n items into m costs about n times m comparisons.
        boolean isDuplicate = false;
        for (MyCommentListResult.DataBean news : commentListData){
            if (news.getId() == data.getId()){
                isDuplicate = true;
            }
        }
        if (!isDuplicate){
            commentListData.add(data);
        }
    }


    /**
     * 加载下一页
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            // Guards against a second request while one is still running; the reply callbacks move
            // the state away from Loading.
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(TAG, "the state is Loading, just wait..");
                return;
            }

            //满足15条显示加载更多
            if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                // loading more
                RecyclerViewStateUtils.setFooterViewState(MyCommentActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                // pageNo is advanced when the page arrives, so a failed page is asked for again on
                // the next scroll.
                getMyCommentList(pageNo + 1, Constants.PAGE_SIZE);
            } else {
                //the end
                RecyclerViewStateUtils.setFooterViewState(MyCommentActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @OnClick({R.id.button_backward})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_backward://返回
                finish();
                break;
        }
    }
}
