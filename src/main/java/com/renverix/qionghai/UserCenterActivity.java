/*
 * Shows the user center screen and switches it between a logged-in and a logged-out look. The
 * shared state is the login flag, name and session kept in SharedPreferencesUtils. Each time the
 * screen starts, initView re-reads that flag into isLogin. The menu handlers use that field to
 * either open a feature screen or send the user to LoginActivity for a result. A login that comes
 * back through onActivityResult updates the field and labels, and logout asks for confirmation,
 * calls the server through Retrofit, and only on a positive reply clears the stored session and
 * turns the screen back.
 */
package com.renverix.qionghai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.renverix.api.UserService;
import com.renverix.api.resp.LogoutResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserCenterActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.btn_change_password)
    LinearLayout btnChangePassword;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.img_users)
    ImageView imgUsers;
    @BindView(R.id.btn_menu_collect)
    LinearLayout btnMenuCollect;
    @BindView(R.id.btn_menu_comment)
    LinearLayout btnMenuComment;
    @BindView(R.id.btn_menu_baoliao)
    LinearLayout btnMenuBaoliao;
    @BindView(R.id.btn_menu_config)
    LinearLayout btnMenuConfig;
    @BindView(R.id.btn_set_feedback)
    LinearLayout btnSetFeedback;
    /**
     * Cached copy of the stored login flag, refreshed in initView and onActivityResult and set
     * false by a successful logout; the collect, comment and logout paths read this field instead
     * of preferences.
     */
    private boolean isLogin;
    /**
     * Request code passed to every startActivityForResult for LoginActivity; onActivityResult acts
     * only when it comes back paired with LOGIN_RESULT_CODE.
     */
    private int LOGIN_REQUEST_CODE = 1000;
    /**
     * Result code the login screen must set for this activity to take the returned extras; any
     * other result code leaves the screen unchanged.
     */
    private int LOGIN_RESULT_CODE = 1001;
    @BindView(R.id.view)
    View view;

    @Override
    public int getLayoutID() {
        return R.layout.activity_user_center;
    }

    @Override
    public void initView() {

        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        // A missing key reads as false, so with nothing stored the logged-out layout is kept.
        isLogin = SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false);
        // Only the logged-in case is styled here: the stored name goes on the login button and the
        // change-password row and the view bound as view are shown.
        if(isLogin) {
            btnLogin.setText(SharedPreferencesUtils.getString("LOGIN_NAME"));
            btnChangePassword.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_login, R.id.btn_set_feedback, R.id.img_users, R.id.btn_menu_collect,
            R.id.btn_menu_comment, R.id.btn_menu_baoliao, R.id.btn_menu_config, R.id.btn_change_password})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            // The login button and the avatar both go through toLoginActivity, which either opens
            // login or offers logout depending on isLogin.
            case R.id.btn_login: {
                toLoginActivity();
                break;
            }
            case R.id.btn_set_feedback:
                // Reads the stored flag directly rather than isLogin, so it sees whatever
                // preferences hold at the moment of the click.
                if(SharedPreferencesUtils.getBoolean("IS_USER_LOGIN", false)) {
                    Intent intent = new Intent(this, FeedbackActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(UserCenterActivity.this, R.string.user_center_not_login);
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST_CODE);
                }

                break;
            case R.id.img_users: {
                toLoginActivity();
                break;
            }
            case R.id.btn_menu_collect: {
               toCollectList();
                break;
            }
            case R.id.btn_menu_comment: {
                toCommentActivity();
                break;
            }
            case R.id.btn_menu_baoliao: {
                ToastUtil.show(UserCenterActivity.this, R.string.user_center_coming_soon, Toast.LENGTH_SHORT);
                break;
            }
            case R.id.btn_menu_config: {
                toSettingActivity();
                break;
            }
            case R.id.btn_change_password: {
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Opens the collection list when isLogin is true; otherwise shows a not-logged-in toast and
     * starts LoginActivity for a result, so a successful login returns through onActivityResult
     * and updates this screen.
     */
    private void toCollectList() {
        if(isLogin) {
            Intent intent = new Intent(this, CollectListActivity.class);
            startActivity(intent);
        } else {
            ToastUtil.show(UserCenterActivity.this, R.string.user_center_not_login, Toast.LENGTH_SHORT);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    /**
     * Same login gate as toCollectList, opening MyCommentActivity when isLogin is true.
     */
    private void toCommentActivity() {
        if(isLogin) {
            Intent intent = new Intent(this, MyCommentActivity.class);
            intent.putExtra("", "");
            startActivity(intent);
        } else {
            ToastUtil.show(UserCenterActivity.this, R.string.user_center_not_login, Toast.LENGTH_SHORT);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    private void toSettingActivity() {
        Intent intent = new Intent(this, SettingActivity.class);
        intent.putExtra("", "");
        startActivity(intent);
    }

    /**
     * Works as a toggle: when logged in it shows a confirmation dialog whose positive button calls
     * logout and whose negative button has a null listener, so it only closes the dialog; when
     * logged out it starts LoginActivity for a result.
     */
    private void toLoginActivity() {
        if(isLogin) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您确定要退出登录吗？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            });
            builder.show();

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }

    }

    /**
     * Sends the push registration ID and Constants.AREA_NO to the logout endpoint asynchronously;
     * Retrofit on Android delivers the callback on the main thread, which lets it update views
     * directly.
     */
    private void logout() {
        String pushChannelId = JPushInterface.getRegistrationID(getApplicationContext());
        UserService userService = BaseApplication.getRetrofit().create(UserService.class);
        Call<LogoutResult> call = userService.logout(pushChannelId, Constants.AREA_NO);
        call.enqueue(new Callback<LogoutResult>() {
            @Override
            public void onResponse(Call<LogoutResult> call, Response<LogoutResult> response) {
                // A non-2xx reply and a reply whose result flag is false both show the same busy
                // toast and leave all login state untouched.
                if(!response.isSuccessful()) {
                    ToastUtil.show(UserCenterActivity.this, "系统忙，请稍后再试");
                } else {
                    LogoutResult resp = response.body();
                    if(resp.isResult()) {
                        // The field and views are reset first, with the button text going back to
                        // the login/register string resource, and the stored session is cleared
                        // afterwards.
                        isLogin = false;
                        btnLogin.setText(getString(R.string.user_center_login_register));
                        btnChangePassword.setVisibility(View.INVISIBLE);
                        view.setVisibility(View.INVISIBLE);
                        // A failure while reporting device info is only printed, so it cannot stop
                        // the session clearing below.
                        try {
                            BaseApplication.reportDeviceInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Clearing the in-memory session ID in BaseApplication as well as the
                        // stored session, name and flag means both the next initView and the next
                        // app start see the user as logged out.
                        BaseApplication.setSessionId("");
                        SharedPreferencesUtils.putString("SESSION_ID", "");
                        SharedPreferencesUtils.putString("LOGIN_NAME", "");
                        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", false);
                    } else {
                        ToastUtil.show(UserCenterActivity.this, "系统忙，请稍后再试");
                    }
                }
            }

            @Override
            public void onFailure(Call<LogoutResult> call, Throwable t) {
                // Transport failures are logged under TAG and shown as a network toast; login
                // state is left as it was, so logout can be tried again from the dialog.
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(UserCenterActivity.this, "网络异常，请稍后再试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match: requestCode 1000 with resultCode 1001 updates the screen, while
        // 1000 with any other result is ignored.
        if(requestCode == LOGIN_REQUEST_CODE && resultCode == LOGIN_RESULT_CODE) {
            // isLogin comes from the "result" extra, defaulting to false, but the name and rows
            // are shown whatever that value is.
            isLogin = data.getBooleanExtra("result", false);
            String loginName = data.getStringExtra("loginName");
            btnLogin.setText(loginName);
            btnChangePassword.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        // Calling initView on every start re-reads the stored login state, so changes made while
        // another screen was in front show up on return; onStart runs after onCreate has bound the
        // views that initView touches.
        super.onStart();
        initView();
    }

}
