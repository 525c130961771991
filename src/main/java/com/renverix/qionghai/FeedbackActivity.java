/*
 * Collects a feedback text of up to 200 characters and posts it with the area number. initView
 * colours the status bar and caps the input length. submit checks the text and sends it
 * asynchronously. The screen closes only when the server reports success; otherwise a toast lets
 * the user try again.
 */
package com.renverix.qionghai;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.api.UserService;
import com.renverix.api.resp.CommonResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    @Override
    public int getLayoutID() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView() {
        // 顶部状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        // Caps typed and pasted input at 200 characters, the same limit that submit checks.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
    }

    @OnClick({R.id.btn_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * Empty input and input over 200 characters are rejected before any request is made; the
     * length check repeats the input filter's limit.
     */
    private void submit() {
        // 获取反馈内容
        String content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(FeedbackActivity.this, "反馈内容不为空");
        } else if (content.length() > 200) {
            ToastUtil.show(FeedbackActivity.this, "反馈内容不得超过200字");
        } else {
            UserService userService = BaseApplication.getRetrofit().create(UserService.class);
            Call<CommonResult> call = userService.saveOpinion(content, Constants.AREA_NO);
            call.enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                    if (!response.isSuccessful()) {
                        ToastUtil.show(FeedbackActivity.this, "系统忙，请稍后再试");
                    } else {
                        CommonResult resp = response.body();
                        if (resp.isSuccess()) {
                            ToastUtil.show(FeedbackActivity.this, "提交成功，感谢关注！");
                            // Closes only on success; on failure the text stays in the field so it
                            // can be sent again.
                            finish();
                        } else {
                            ToastUtil.show(FeedbackActivity.this, "提交失败，请稍后再试");
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    // Network failures are logged with the exception and reported to the user, and
                    // the activity stays open.
                    LogUtil.e(TAG, "网络异常", t);
                    ToastUtil.show(FeedbackActivity.this, "网络异常，请稍后再试");
                }
            });
        }
    }
}
