/*
 * Collects registration details, checks them in a fixed order, and posts them through Retrofit to
 * create an account. callRegister reads the fields, and validateInput shows a toast for the first
 * problem found and returns false. Only a fully valid form reaches the server, and it carries a
 * hashed password. A positive reply stores the session ID, name and login flag in
 * SharedPreferencesUtils and BaseApplication, reports device info, and opens UserCenterActivity,
 * which reads that same stored state.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.api.UserService;
import com.renverix.api.resp.RegisterResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;
import com.renverix.util.MD5Util;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.StringUtil;
import com.renverix.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserRegisterFragment extends BaseFragment {
    private String TAG = "UserRegisterFragment";

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.et_comfirm_password)
    EditText etComfirmPassword;

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_register;
    }

    @OnClick({R.id.btn_register, R.id.btn_agreement})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                callRegister();
                break;
            default:
                break;
        }

    }

    /**
     * Checks run top to bottom and stop at the first failure, so one click gives at most one
     * toast; for example, a valid username and email with mobile "" skip the mobile check, and pwd
     * "abc" with confirmation "abd" ends in the mismatch toast and false.
     */
    private boolean validateInput(String username, String email,String mobile, String pwd) {
        boolean valid = false;
        if(TextUtils.isEmpty(username)) {
            ToastUtil.show(getActivity(), "用户名不为空!", Toast.LENGTH_LONG);
        } else if (!StringUtil.isUseName(username)) {
            ToastUtil.show(getActivity(), "用户名格式不正确！", Toast.LENGTH_LONG);
        } else if(TextUtils.isEmpty(email)) {
            ToastUtil.show(getActivity(), "邮箱为不为空!", Toast.LENGTH_LONG);
        } else if (!StringUtil.isEmail(email)) {
            ToastUtil.show(getActivity(), "邮箱格式不正确！", Toast.LENGTH_LONG);
        }
        else if(!TextUtils.isEmpty(mobile) && !StringUtil.isMobileNO(mobile)) {
            ToastUtil.show(getActivity(), "手机号格式不正确！", Toast.LENGTH_LONG);
        }
        else if(pwd.equals("")) {
            ToastUtil.show(getActivity(), "用户密码是必填项！", Toast.LENGTH_LONG);
        } else {
            // The confirmation is read straight from its field rather than passed in, and compared
            // exactly with pwd, so any extra space makes them differ.
            String confirm_pwd = etComfirmPassword.getText().toString();
            if(!confirm_pwd.equals(pwd)) {
                ToastUtil.show(getActivity(), "两次输入的密码必须一致！", Toast.LENGTH_LONG);
            } else {
                valid = true;
            }
        }

        return valid;
    }

    private void callRegister() {
        // The value handed on as username is read from the nickname field, and the value handed on
        // as email is read from the username field; validateInput and register both receive them
        // in this mapping.
        final String username = etNickname.getText().toString();
        final String email = etUsername.getText().toString();
        String mobile = etMobile.getText().toString();
        String pwd = etPassword.getText().toString();
        if(validateInput(username, email, mobile,pwd)) {
            // Only the output of MD5Util.myMD5 is put in the request; the plain password is not
            // sent.
            String password = MD5Util.myMD5(pwd);
            UserService userService = BaseApplication.getRetrofit().create(UserService.class);
            // Argument order for register is email, hashed password, username, mobile, then
            // Constants.AREA_NO.
            Call<RegisterResult> call = userService.register(email, password, username, mobile, Constants.AREA_NO);
            call.enqueue(new Callback<RegisterResult>() {
                @Override
                public void onResponse(Call<RegisterResult> call, Response<RegisterResult> response) {
                    if(!response.isSuccessful()) {
                        ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    } else {
                        RegisterResult resp = response.body();
                        // The server message is shown whether or not registration succeeded.
                        ToastUtil.show(getActivity(), resp.getMsg());
                        if(resp.isResult()) {
                            // Storing the session in both places and setting the flag marks the
                            // user as logged in, so the user center opened next shows the name
                            // saved under LOGIN_NAME.
                            BaseApplication.setSessionId(resp.getSessionId());
                            SharedPreferencesUtils.putString("SESSION_ID", resp.getSessionId());
                            SharedPreferencesUtils.putString("LOGIN_NAME", username);
                            SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
                            try {
                                BaseApplication.reportDeviceInfo();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A screen left before the reply keeps the login but opens nothing.
                            if (isAdded()) {
                                Intent i = new Intent(getActivity(), UserCenterActivity.class);
                                startActivity(i);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RegisterResult> call, Throwable t) {
                    LogUtil.e(TAG, "网络异常", t);
                    // A network failure shows the same busy toast as a non-2xx reply, and nothing
                    // is stored.
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                }
            });
        }
    }

    @Override
    public void initView() {

    }
}
