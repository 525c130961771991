/*
 * Lets the user change their password. Three fields are checked locally, then the old and new
 * passwords are hashed with MD5Util.myMD5 and sent to UserService.changePassword. The screen
 * closes after a confirmed success and otherwise stays open with a failure toast.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.api.UserService;
import com.renverix.api.resp.CommonResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.util.MD5Util;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码Activity
 */
public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.et_password_new)
    EditText etPasswordNew;
    @BindView(R.id.et_password_old)
    EditText etPasswordOld;
    @BindView(R.id.et_password_confirm)
    EditText etPasswordConfirm;
    @BindView(R.id.btnModifyPwd)
    Button btnModifyPwd;

    @Override
    public int getLayoutID() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the status bar is tinted once the activity exists. The last
        // argument, 0, is the status bar alpha passed to StatusBarUtil.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
    }

    @OnClick({R.id.btn_back, R.id.btnModifyPwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btnModifyPwd:
                // Nothing is sent unless checkEdit passes, and checkEdit shows its own message
                // when it fails.
                if (checkEdit())
                    submitChange();
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one toast appears: old
     * password under 6 characters, then new password under 6, then new password differing from the
     * confirmation. For example, an old password of "12345" reports only the old-password hint,
     * even if the other fields are also wrong. Lengths are measured on the untrimmed text, while
     * submitChange trims before hashing.
     */
    private boolean checkEdit() {
        boolean bRet = false;
        if (etPasswordOld.getText().toString().length() < 6) {
            ToastUtil.show(this, R.string.hint_oldpsw, Toast.LENGTH_SHORT);
        } else if (etPasswordNew.getText().toString().length() < 6) {
            ToastUtil.show(this, R.string.hint_newpsw, Toast.LENGTH_SHORT);
        } else if (!etPasswordNew.getText().toString().equals(etPasswordConfirm.getText().toString())) {
            ToastUtil.show(this, R.string.password_different, Toast.LENGTH_SHORT);
        } else {
            bRet = true;
        }
        return bRet;
    }

    /**
     * 提交修改信息
     */
    private void submitChange() {
        //获取输入框参数
        String oldWord = etPasswordOld.getText().toString().trim();
        String newWord = etPasswordNew.getText().toString().trim();
        //进行MD5加密
        String oldPassword = MD5Util.myMD5(oldWord);
        String newPassword = MD5Util.myMD5(newWord);
        //传递参数到服务器
        UserService userService = BaseApplication.getRetrofit().create(UserService.class);
        Call<CommonResult> call = userService.changePassword(oldPassword, newPassword);
        call.enqueue(new Callback<CommonResult>() {
            @Override
            public void onResponse(Call<CommonResult> call, Response<CommonResult> response) {
                // Success needs both an HTTP 2xx status and a body that reports success; only then
                // does the screen close.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    ToastUtil.show(ChangePasswordActivity.this, "修改密码成功", Toast.LENGTH_SHORT);
                    finish();
                } else {
                    ToastUtil.show(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<CommonResult> call, Throwable t) {
                // Network or conversion failures show the same message as a rejected change.
                ToastUtil.show(ChangePasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT);
            }
        });
    }
}
