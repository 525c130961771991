/*
 * Signs a user in, either with a name and password or through QQ, WeChat or Sina Weibo
 * authorization, and returns the outcome to the calling activity. Both paths end in a UserService
 * request carrying the JPush registration ID and Constants.AREA_NO. On a positive result the
 * session ID and login name are stored in BaseApplication and SharedPreferences, device info is
 * reported, and the activity finishes with result code 1001. Third-party login first checks
 * whether the platform is already authorized; if not, ShareSDK reports the authorization through
 * paListener, which then starts the server request. ShareSDK is started in initView and stopped in
 * onDestroy, and a Google App Indexing client is connected in onStart and disconnected in onStop.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.renverix.api.UserService;
import com.renverix.api.resp.LoginResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.util.LogUtil;
import com.renverix.util.MD5Util;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jaeger.library.StatusBarUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_register)
    Button btnRegister;
    @BindView(R.id.btn_findpwd)
    Button btnFindpwd;
    @BindView(R.id.btn_qq)
    Button btnQq;

    @BindView(R.id.btn_weixin)
    Button btnWeixin;
    @BindView(R.id.btn_weibo)
    Button btnWeibo;
    /**
     * Passed as the resultCode of setResult instead of RESULT_OK, so the caller must compare
     * against 1001 to detect a successful login.
     */
    private int LOGIN_RESULT_CODE = 1001;
    private GoogleApiClient client;

    @Override
    public int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        ShareSDK.initSDK(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg),0);


    }

    /**
     * The two text fields are listed here but have no case in the switch, so a tap on them does
     * nothing beyond the field's own behavior.
     */
    @OnClick({R.id.et_username, R.id.et_password, R.id.btn_login, R.id.btn_register, R.id.btn_findpwd, R.id.btn_qq, R.id.btn_weixin, R.id.btn_weibo})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_login://登录
                login();
                break;
            case R.id.btn_register:// 用户注册
                toUserRegister();
                break;
            case R.id.btn_findpwd://找回密码
                toFindPassword();
                break;
            case R.id.btn_qq://qq登录
                loginByQQ();
                break;
            case R.id.btn_weixin://微信登录
                loginByWechat();
                break;
            case R.id.btn_weibo://微博登录
                loginByWeibo();
                break;
        }
    }

    private void toUserRegister(){
        Intent i = new Intent(this, SingleFragmentActivity.class);
        i.putExtra("type", 4);
        i.putExtra("title", "用户注册");
        startActivity(i);
    }

    private void toFindPassword() {
        Intent i = new Intent(this, SingleFragmentActivity.class);
        i.putExtra("type", 3);
        i.putExtra("title", "找回密码");
        startActivity(i);
    }


    /**
     * 匹配用户名
     */
    private boolean isUseName(String acc) {
        // The class is a union of CJK ideographs from the two listed ranges, periods and ASCII
        // letters, one or more of them; "zhang.san" matches, while "zhang3" fails on the digit.
        String regEx = "^[\\u4E00-\\u9FA5\\uF900-\\uFA2D\\.[a-zA-Z]]+$";

        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(acc);
        return m.matches();
    }

    private boolean isEmail(String strEmail) {
        // Leading and trailing whitespace is accepted, so " a.b@x-y.com " matches. The part before
        // @ is word characters followed by optional segments of word characters or hyphens, each
        // optionally preceded by one dot. The domain must end in a dot followed by letters.
        String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * 判断输入的是否为正确手机号
     */
    private boolean isPhone(String phoneNum) {
        // Requires exactly 11 digits whose first two are 13, 14, 15, 17 or 18; a number starting
        // with 16 or 19, or one with a country prefix, is rejected.
        String strPattern = "^((13)|(14)|(15)|(17)|(18))\\d{9}$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(phoneNum);
        return m.matches();
    }


    /**
     * 登录
     */
    private void login(){
        String loginName = etUsername.getText().toString();
        if(TextUtils.isEmpty(loginName)){
            ToastUtil.show(this, "邮箱/用户名/手机号码不能为空", Toast.LENGTH_SHORT);
        } else if(!isEmail(loginName) && !isPhone(loginName) && !isUseName(loginName)){
            ToastUtil.show(this, "请输入正确的用邮箱或者用户名、手机号码！", Toast.LENGTH_SHORT);
        } else {
            String password = etPassword.getText().toString();
            if(TextUtils.isEmpty(password)){
                ToastUtil.show(this, "请输入密码", Toast.LENGTH_SHORT);
            } else {
                // Only the digest produced by MD5Util goes to the server, never the typed text.
                password = MD5Util.myMD5(password);
                String pushChannelId = JPushInterface.getRegistrationID(getApplicationContext());
                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // onResponse and onFailure on the main thread, so the callbacks can show toasts
                // and call finish directly.
                BaseApplication.getRetrofit().create(UserService.class).login(loginName, password, pushChannelId, Constants.AREA_NO)
                        .enqueue(new Callback<LoginResult>() {
                            @Override
                            public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                                // A non-2xx HTTP status is reported as the system being busy, and
                                // the body is not read in that case.
                                if(!response.isSuccessful()){
                                    ToastUtil.show(LoginActivity.this, "系统忙，请稍后再试");
                                } else {
                                    LoginResult resp = response.body();
                                    // isResult is the server's own verdict and is separate from
                                    // the HTTP status, so a 200 reply can still carry a failed
                                    // login.
                                    if(resp.isResult()){
                                        // The session ID is kept both in memory and in
                                        // SharedPreferences, together with the login name and
                                        // IS_USER_LOGIN set to true.
                                        BaseApplication.setSessionId(resp.getSessionId());
                                        SharedPreferencesUtils.putString("SESSION_ID", resp.getSessionId());
                                        SharedPreferencesUtils.putString("LOGIN_NAME", loginName);
                                        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
                                        /**
                                         *  调用接口上报平台所需要的信息
                                         */
                                        try {
                                            BaseApplication.reportDeviceInfo();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("result", true);
                                        intent.putExtra("loginName", loginName);
                                        // The caller receives result=true and the login name as
                                        // extras; the failure branch sets no result and leaves the
                                        // activity open for another try.
                                        setResult(LOGIN_RESULT_CODE, intent);
                                        finish();
                                    } else {
                                        // A rejected login resets the stored login flag but leaves
                                        // any saved SESSION_ID and LOGIN_NAME in place.
                                        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", false);
                                        ToastUtil.show(LoginActivity.this, "登录失败");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<LoginResult> call, Throwable t) {
                                // Reached when no usable response arrived, for example no
                                // connection, a timeout or a body that could not be converted;
                                // HTTP error statuses go to onResponse instead.
                                LogUtil.e(TAG, "网络异常", t);
                                ToastUtil.show(LoginActivity.this, "网络异常，请稍后再试");
                            }
                        });
            }
        }
    }

    /**
     * Handles the result the same way as login, but the server identifies the user by loginType
     * and the platform user ID; loginName is the platform's user name, and it is what gets stored
     * and returned to the caller.
     */
    private void thirdLogin(String loginType, String userId, String loginName){
        String pushChannelId = JPushInterface.getRegistrationID(getApplicationContext());
        BaseApplication.getRetrofit().create(UserService.class).thirdLogin(loginType, userId, pushChannelId, Constants.AREA_NO)
                .enqueue(new Callback<LoginResult>() {
                    @Override
                    public void onResponse(Call<LoginResult> call, Response<LoginResult> response) {
                        if(!response.isSuccessful()){
                            ToastUtil.show(LoginActivity.this, "系统忙，请稍后再试");
                        } else {
                            LoginResult resp = response.body();
                            if(resp.isResult()){
                                BaseApplication.setSessionId(resp.getSessionId());
                                SharedPreferencesUtils.putString("SESSION_ID", resp.getSessionId());
                                SharedPreferencesUtils.putString("LOGIN_NAME", loginName);
                                SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
                                /**
                                 *  调用接口上报平台所需要的信息
                                 */
                                try {
                                    BaseApplication.reportDeviceInfo();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent();
                                intent.putExtra("result", true);
                                intent.putExtra("loginName", loginName);
                                setResult(LOGIN_RESULT_CODE, intent);
                                finish();
                            } else {
                                SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", false);
                                ToastUtil.show(LoginActivity.this, "登录失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResult> call, Throwable t) {
                        LogUtil.e(TAG, "网络异常", t);
                        ToastUtil.show(LoginActivity.this, "网络异常，请稍后再试");
                    }
                });
    }

    /**
     * Receives the outcome of showUser when a platform had to be authorized first; only onComplete
     * goes on to the server login.
     */
    private PlatformActionListener paListener = new PlatformActionListener() {

        //授权成功的回调
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            ToastUtil.show(LoginActivity.this, "授权成功");
            // 登录类型：QQ为1，其余为2
            String loginType = QQ.NAME.equals(platform.getName()) ? "1" : "2";
            // After authorization the platform's database holds the new user ID and name, which
            // become thirdLogin's userId and loginName.
            thirdLogin(loginType, platform.getDb().getUserId(), platform.getDb().getUserName());
        }

        //失败的回调
        public void onError(Platform platform, int action, Throwable t) {
            ToastUtil.show(LoginActivity.this, "授权失败");
        }

        //取消的回调
        public void onCancel(Platform platform, int action) {
            ToastUtil.show(LoginActivity.this, "取消授权");
        }
    };

    /**
     * 新浪微博登录
     */
    private void loginByWeibo() {
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);

        // isValid is true when ShareSDK already holds a Weibo authorization, so the server login
        // starts at once without an authorization screen.
        if (sina.isValid()) {
            etUsername.setText(sina.getDb().getUserName());
            // This toast appears before thirdLogin's request completes; the server's answer
            // arrives later through the callback.
            ToastUtil.show(this, "登录成功");
            thirdLogin("2", sina.getDb().getUserId(), sina.getDb().getUserName());
        } else {
            //设置监听并且通过SSO方式授权
            sina.setPlatformActionListener(paListener);
            sina.SSOSetting(false);
            //获取用户资料
            sina.showUser(null);
        }
    }


    private void loginByQQ() {
        Platform qq = ShareSDK.getPlatform(QQ.NAME);

        if (qq.isValid()) {
            // Fills the name field with the QQ user name for display only, since thirdLogin does
            // not read the field.
            etUsername.setText(qq.getDb().getUserName());
            ToastUtil.show(this, "登录成功");
            thirdLogin("1", qq.getDb().getUserId(), qq.getDb().getUserName());
        } else {
            //设置监听并且通过SSO方式授权
            qq.setPlatformActionListener(paListener);
            qq.SSOSetting(false);
            //获取用户资料
            qq.showUser(null);
        }
    }


    /**
     * 微信登录
     */
    private void loginByWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        // WeChat follows the same flow as Weibo and sends the same login type "2".
        if (wechat.isValid()) {
            etUsername.setText(wechat.getDb().getUserName());
            ToastUtil.show(this, "登录成功");
            thirdLogin("2", wechat.getDb().getUserId(), wechat.getDb().getUserName());
        } else {
            wechat.setPlatformActionListener(paListener);
            wechat.SSOSetting(false);
            //获取用户资料
            wechat.showUser(null);
        }
    }


    @Override
    protected void onDestroy() {
        // 退出sharesdk
        ShareSDK.stopSDK(this);
        // ShareSDK is stopped before this call, pairing with ShareSDK.initSDK in initView.
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so it exists before onStart connects it, since the activity lifecycle calls
        // onCreate before onStart.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Each call builds a new but equal view action, so the action passed to end in onStop
     * describes the same page as the one passed to start in onStart.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Login Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // Marks the login page as being viewed for as long as the activity is visible.
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // end is called before disconnect so that it still goes through the connected client.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
