/*
 * Runs the settings screen: picking one of four article font sizes, turning push on or off,
 * clearing the cache after confirmation, sharing the app, opening feedback (only when logged in)
 * or the about page, and checking for an update. initView restores the font index and push flag
 * from SharedPreferences, and each change writes them back. On Android M and later the update
 * button first asks for storage permission through PermissionUtils. The grant comes back through
 * onRequestPermissionsResult into mPermissionGrant, which then calls checkAppUpdate. The update
 * check calls a Retrofit service and, when a download link comes back, offers to start
 * DownloadService.
 */
package com.renverix.qionghai;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renverix.api.CommonService;
import com.renverix.api.resp.AppInfoResult;
import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.renverix.service.DownloadService;
import com.renverix.util.DataCleanManager;
import com.renverix.util.LogUtil;
import com.renverix.util.PermissionUtils;
import com.renverix.util.SharedPreferencesUtils;
import com.renverix.util.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.textSmall)
    TextView textSmall;
    @BindView(R.id.textMiddle)
    TextView textMiddle;
    @BindView(R.id.textLarge)
    TextView textLarge;
    @BindView(R.id.textLargest)
    TextView textLargest;
    @BindView(R.id.btn_set_clean)
    LinearLayout btnSetClean;
    @BindView(R.id.btn_set_share)
    LinearLayout btnSetShare;
    @BindView(R.id.btn_set_feedback)
    LinearLayout btnSetFeedback;
    @BindView(R.id.btn_set_update)
    LinearLayout btnSetUpdate;
    @BindView(R.id.btn_set_about)
    LinearLayout btnSetAbout;
    @BindView(R.id.cb_push)
    CheckBox cbPush;
    @BindView(R.id.tv_cacheSize)
    TextView tvCacheSize;

    /**
     * Shared by requestPermission and requestPermissionsResult, so a grant arriving either way
     * reaches the same switch; only the write-storage request code leads anywhere, to the update
     * check, and any other code is ignored.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE:
                    checkAppUpdate();
                    break;
            }
        }
    };

    @Override
    public int getLayoutID() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);

        // The stored index goes back through setNewsTextSize, which also re-saves it; a value
        // outside 0–3 leaves none of the four options highlighted.
        setNewsTextSize(SharedPreferencesUtils.getInt("CONTENT_FONT_SIZE"));

        // True is passed as the fallback, so the box shows push as on until the user turns it off;
        // only the checkbox state is set here, and JPush itself is touched only when the box is
        // clicked.
        cbPush.setChecked(SharedPreferencesUtils.getBoolean("PUSH_ENABLED",true));
        LogUtil.d(TAG, "jpush isChecked:" + cbPush.isChecked());
        // The size label is computed once when the screen opens and again after a clean.
        tvCacheSize.setText(DataCleanManager.getTotalCacheSize(this));
    }

    /**
     * One handler serves every bound view; the switch on the view id picks the action.
     */
    @OnClick({R.id.btn_back, R.id.textSmall, R.id.textMiddle, R.id.textLarge, R.id.textLargest, R.id.btn_set_clean, R.id.cb_push, R.id.btn_set_share, R.id.btn_set_feedback, R.id.btn_set_update, R.id.btn_set_about})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.textSmall:
                // Indices 0 to 3 map in order to the small, middle, large and largest text views,
                // the same mapping setNewsTextSize uses.
                setNewsTextSize(0);
                break;
            case R.id.textMiddle:
                setNewsTextSize(1);
                break;
            case R.id.textLarge:
                setNewsTextSize(2);
                break;
            case R.id.textLargest:
                setNewsTextSize(3);
                break;
            case R.id.btn_set_clean:
                cleanCache();
                break;
            case R.id.cb_push:
                // A CheckBox toggles itself before its click listener runs, so setPushStatus reads
                // the state the user just chose.
                setPushStatus();
                break;
            case R.id.btn_set_share:
                showShare();
                break;
            case R.id.btn_set_feedback:
                // The login flag defaults to false, so feedback opens only after it has been
                // stored as true; otherwise a not-logged-in toast is shown.
                if (SharedPreferencesUtils.getBoolean("IS_USER_LOGIN",false)) {
                    startActivity(new Intent(this, FeedbackActivity.class));
                } else {
                    ToastUtil.show(this, R.string.user_center_not_login);
                }
                break;
            case R.id.btn_set_update:
                // From API 23 writing to storage needs a runtime grant, so the check is deferred
                // to mPermissionGrant; older versions check straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 请求权限后再检查更新
                    PermissionUtils.requestPermission(this, PermissionUtils.CODE_WRITE_EXTERNAL_STORAGE, mPermissionGrant);
                } else {
                    checkAppUpdate();
                }
                break;
            case R.id.btn_set_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }
    }

    /**
     * Keeps the stored flag and the JPush service in step: checked writes true and resumes push,
     * unchecked writes false and stops it.
     */
    private void setPushStatus() {
        if (cbPush.isChecked()) {
            SharedPreferencesUtils.putBoolean("PUSH_ENABLED", true);
            JPushInterface.resumePush(getApplicationContext());
            LogUtil.d(TAG, "jpush 极光推送启用");
        } else {
            SharedPreferencesUtils.putBoolean("PUSH_ENABLED", false);
            JPushInterface.stopPush(getApplicationContext());
            LogUtil.d(TAG, "jpush 极光推送关闭");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Hands the result to PermissionUtils with the same grant callback, so a granted storage
        // request ends in checkAppUpdate.
        PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
    }

    /**
     * Sends the installed versionCode and Constants.AREA_NO to checkUpdate. If the package info
     * can't be read, it returns before any request is made.
     */
    private void checkAppUpdate() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // 应用程序信息
        BaseApplication.getRetrofit().create(CommonService.class).checkUpdate(versionCode, Constants.AREA_NO).enqueue(new Callback<AppInfoResult>() {
            @Override
            public void onResponse(Call<AppInfoResult> call, Response<AppInfoResult> response) {
                // A non-2xx HTTP status shows a busy toast and nothing else.
                if (!response.isSuccessful()) {
                    ToastUtil.show(SettingActivity.this, "系统忙，请稍后再试");
                } else {
                    AppInfoResult resp = response.body();
                    // A true result means a newer version exists and getData holds the APK link;
                    // with an empty link no dialog and no toast appear.
                    if (resp.isResult()) {
                        // 版本更新
                        final String apk_url = resp.getData();
                        if (!TextUtils.isEmpty(apk_url)) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                            builder.setTitle("软件版本更新");
                            builder.setMessage(resp.getAppUpdateDesc());
                            // A null listener means the negative button only dismisses the dialog.
                            builder.setNegativeButton("以后再说", null);
                            builder.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ToastUtil.show(SettingActivity.this, "正在更新");
                                    // DownloadService gets the link under APK_URL and the app name
                                    // under APK_TITLE.
                                    Intent intent = new Intent(SettingActivity.this, DownloadService.class);
                                    intent.putExtra("APK_URL", apk_url);
                                    intent.putExtra("APK_TITLE", getString(R.string.app_name));
                                    startService(intent);

                                }
                            });
                            builder.show();
                        }
                    } else {
                        // A false result is taken as already being on the latest version.
                        ToastUtil.show(SettingActivity.this, "已经是最新版本!");
                    }
                }
            }

            @Override
            public void onFailure(Call<AppInfoResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(SettingActivity.this, "网络异常，请稍后再试");
            }
        });

    }

    /**
     * Nothing is deleted until the user confirms. The positive button clears the cache directly
     * from the click handler, then re-reads the size so the label shows what remains.
     */
    private void cleanCache() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您确定要清除缓存吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ToastUtil.show(SettingActivity.this, "正在清理缓存");
                DataCleanManager.clearAllCache(SettingActivity.this);
                tvCacheSize.setText(DataCleanManager.getTotalCacheSize(SettingActivity.this));
                ToastUtil.show(SettingActivity.this, "清理缓存完成");
            }
        });
        builder.show();
    }

    /**
     * Saves the index first, then clears all four selections before selecting one. For example,
     * index 2 stores 2 and leaves only textLarge selected; an unknown index is stored but selects
     * nothing.
     */
    private void setNewsTextSize(int selectedIndex) {
        SharedPreferencesUtils.putInt("CONTENT_FONT_SIZE", selectedIndex);
        textSmall.setSelected(false);
        textMiddle.setSelected(false);
        textLarge.setSelected(false);
        textLargest.setSelected(false);

        switch (selectedIndex) {
            case 0:
                textSmall.setSelected(true);
                break;
            case 1:
                textMiddle.setSelected(true);
                break;
            case 2:
                textLarge.setSelected(true);
                break;
            case 3:
                textLargest.setSelected(true);
                break;
            default:
                break;
        }
    }

    private void showShare() {
        // The SDK is initialized on every share tap, as this screen has no other ShareSDK setup.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // The title is the app name plus a fixed suffix. The same download page serves as title
        // link, link and site link, and appears again in the share text.
        oks.setTitle(getString(R.string.app_name) + "客户端");
        oks.setTitleUrl("http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=4");
        // text是分享文本
        oks.setText("琼海信息权威发布平台\nhttp://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=4");
        oks.setImageUrl("http://app.newsportal.example:8081/hn/static/images/logo_top_4.png");
        oks.setImageArray(new String[]{"http://app.newsportal.example:8081/hn/static/images/logo_top_4.png"});
        oks.setUrl("http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=4");
        oks.setSiteUrl("http://app.newsportal.example/partyNewsApp/public/wapDownload?areaNo=4");

// 启动分享GUI
        oks.show(this);
    }
}
