/*
 * Lists the comments for one news item page by page and lets a logged-in user post a new one. The
 * news id and title arrive as intent extras. initView requests the first page and sets up the
 * list, and the scroll listener requests pageNo + 1 only while the last page was full. Each
 * successful page is merged into commentListData by id. Sending first checks the stored login
 * flag, then posts the text with the same id and title, and closes the screen once the server
 * accepts it.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.adapter.CommentListDataAdapter;
import com.renverix.api.NewsService;
import com.renverix.api.resp.CommentListResult;
import com.renverix.api.resp.CommonResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.recyclerview.EndlessRecyclerOnScrollListener;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.LoadingFooter;
import com.renverix.recyclerview.RecyclerViewStateUtils;
import com.renverix.util.LogUtil;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.button_backward)
    Button buttonBackward;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_sendComment)
    Button btnSendComment;
    /**
     * Both come from the launching intent and are reused by every page request and by sendComment.
     */
    String title;
    int newsId;

    private CommentListDataAdapter mDataAdapter = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * Last page that loaded; it advances only when a response for pageNo + 1 succeeds, so a failed
     * page is retried on the next scroll.
     */
    private int pageNo = 1;
    /**
     * Raw size of the latest page; a value equal to PAGE_SIZE means another page may exist.
     */
    private int lastNewsCount = 0;
    private ArrayList<CommentListResult.DataBean> commentListData = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // A missing extra gives id 0, which is still sent to the server unchanged.
        newsId = intent.getIntExtra("newsId", 0);
        tvTitle.setText(title);
        // The request is asynchronous, so the adapter created below is ready before the callback
        // fills commentListData.
        getCommentList(newsId, Constants.AREA_NO, pageNo, Constants.PAGE_SIZE);

        mDataAdapter = new CommentListDataAdapter(this, commentListData);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mRecyclerView.addOnScrollListener(mOnScrollListener);
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // 检查当前加载状态
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRecyclerView);
            // Skips the scroll while a request is pending, so the same page is not asked for
            // twice.
            if (state == LoadingFooter.State.Loading) {
                LogUtil.d(CommentActivity.this.TAG, "the state is Loading, just wait..");
            } else {
                // With PAGE_SIZE 15, a page of 15 comments triggers page pageNo + 1; a shorter or
                // empty page sets the footer to TheEnd and stops loading.
                if (lastNewsCount > 0 && lastNewsCount == Constants.PAGE_SIZE) {
                    RecyclerViewStateUtils.setFooterViewState(CommentActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.Loading, null);
                    getCommentList(newsId, Constants.AREA_NO, pageNo + 1, Constants.PAGE_SIZE);
                } else {
                    RecyclerViewStateUtils.setFooterViewState(CommentActivity.this, mRecyclerView, Constants.PAGE_SIZE, LoadingFooter.State.TheEnd, null);
                }
            }
        }
    };

    private void getCommentList(int newsId, String areaNo, int pageNo, int pageSize) {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<CommentListResult> call = newsService.getCommentList(newsId, areaNo, pageNo, pageSize);
        call.enqueue(new Callback<CommentListResult>() {
            @Override
            public void onResponse(Call<CommentListResult> call, Response<CommentListResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(CommentActivity.this, "系统忙，请稍后再试");
                } else {
                    CommentListResult resp = response.body();
                    if (resp.isSuccess()) {
                        // The parameter shadows the field, so this records the page this request
                        // was made for.
                        CommentActivity.this.pageNo = pageNo;
                        showCommentList(resp.getData());
                    } else {
                        ToastUtil.show(CommentActivity.this, "系统忙，请稍后再试");
                    }
                }
                // Resets the footer on every response, successful or not, so later scrolls are not
                // stuck in Loading.
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.Normal);
            }

            @Override
            public void onFailure(Call<CommentListResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                RecyclerViewStateUtils.setFooterViewState(mRecyclerView, LoadingFooter.State.NetWorkError);
            }
        });
    }

    private void showCommentList(List<CommentListResult.DataBean> datas) {
        // Counted before duplicates are dropped, so a full page still allows the next request.
        lastNewsCount = datas.size();
        for (CommentListResult.DataBean data : datas) {
            addCommentToList(data);
        }
        mHeaderAndFooterRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void addCommentToList(CommentListResult.DataBean data) {
        boolean isDuplicate = false;
        // A comment is kept only if no listed comment has the same id, so overlapping pages do not
        // show an entry twice.
        for (CommentListResult.DataBean news : commentListData) {
            if (news.getId() == data.getId()) {
                isDuplicate = true;
            }
        }
        if (!isDuplicate) {
            commentListData.add(data);
        }
    }

    @OnClick({R.id.button_backward, R.id.btn_sendComment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.btn_sendComment:
                // The login flag read from shared preferences decides the branch; without it the
                // user is sent to LoginActivity and the typed text stays in the box.
                if (SharedPreferencesUtils.getBoolean(Constants.IS_USER_LOGIN, false)) {
                    sendComment();
                } else {
                    ToastUtil.show(CommentActivity.this, R.string.user_center_not_login, Toast.LENGTH_SHORT);
                    Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void sendComment() {
        String content = etContent.getText().toString();
        // Empty text gets a prompt and no request is sent; text made only of spaces is not empty
        // and is sent.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(this, "请输入评论内容");
        } else {
            NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
            // The news title goes with the comment, along with the news id and area number.
            Call<CommonResult> call = newsService.saveComment(newsId, title, content, Constants.AREA_NO);
            call.enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (!response.isSuccessful()) {
                        ToastUtil.show(CommentActivity.this, "系统忙，请稍后再试");
                    } else {
                        CommonResult resp = response.body();
                        if (resp.isSuccess()) {
                            ToastUtil.show(CommentActivity.this, "发送成功，等待后台评审！");
                            // The screen closes on success without reloading the comment list.
                            finish();
                        } else {
                            ToastUtil.show(CommentActivity.this, "系统忙，请稍后再试");
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    LogUtil.e(TAG, "网络异常", t);
                    ToastUtil.show(CommentActivity.this, "网络异常，请稍后再试");
                }
            });
        }
    }

}
