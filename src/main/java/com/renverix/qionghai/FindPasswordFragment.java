/*
 * Checks the email typed into the fragment and, when it passes, asks the server through a Retrofit
 * call to reset that account's password. A tap on the reset button reaches callResetPwd. It stops
 * with a toast if the field is empty or not a valid address, and otherwise enqueues the request.
 * On an HTTP 2xx reply the server's message is shown in a long toast and the hosting activity is
 * closed. A non-2xx reply or a network failure shows a busy toast and leaves the screen open.
 */
package com.renverix.qionghai;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.api.UserService;
import com.renverix.api.resp.CommonResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;
import com.renverix.util.StringUtil;
import com.renverix.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindPasswordFragment extends BaseFragment {
    @BindView(R.id.btn_resetPwd)
    Button btnResetPwd;
    @BindView(R.id.et_email)
    EditText etEmail;
    private String TAG = "FindPasswordFragment";

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_findpwd;
    }

    @Override
    public void initView() {

    }

    @OnClick(R.id.btn_resetPwd)
    public void onClick(View view) {
        // Only btn_resetPwd is bound to this handler, so the switch has one case. Another button
        // bound here would need its own case, or its taps would do nothing.
        switch (view.getId()) {
            case R.id.btn_resetPwd:
                callResetPwd();
                break;
        }
    }

    private void callResetPwd() {
        String email = etEmail.getText().toString();
        // The empty check runs before the format check, so an empty field shows only the
        // empty-field toast and never reaches StringUtil.isEmail.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(getActivity(), "邮箱不能为空");
        } else if (!StringUtil.isEmail(email)) {
            ToastUtil.show(getActivity(), "请输入正确的邮箱地址！");
        } else {
            UserService userService = BaseApplication.getRetrofit().create(UserService.class);
            // enqueue returns at once, and the reply arrives later in one of the two callbacks
            // below.
            Call<CommonResult> resetCall = userService.resetPassword(email);
            // Callbacks run after the request returns, so getActivity() may by then be null: the
            // fragment is no longer attached and there is no screen to close.
            resetCall.enqueue(new Callback<CommonResult>() {
                @Override
                public void onResponse(Call<CommonResult> call, final Response<CommonResult> response) {
                    if (!response.isSuccessful()) {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    } else {
                        CommonResult resp = response.body();
                        // The text shown is whatever msg the server put in the reply body.
                        ToastUtil.show(getActivity(), resp.getMsg(), Toast.LENGTH_LONG);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CommonResult> call, Throwable t) {
                    LogUtil.e(TAG,"网络异常",t);
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
            });
        }
    }
}
