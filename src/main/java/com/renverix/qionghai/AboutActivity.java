/*
 * Screen that tints the status bar, shows the app name and "V" followed by
 * BaseApplication.versionName, and closes on the back button.
 */
package com.renverix.qionghai;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renverix.base.BaseActivity;
import com.renverix.base.BaseApplication;
import com.jaeger.library.StatusBarUtil;

/**
 * 关于：显示应用名称和版本号
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.btn_back)
    Button btnBack;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public int getLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        // 顶部状态栏
        StatusBarUtil.setColor(this, getResources().getColor(R.color.user_center_title_bg), 0);
        tvAppName.setText(R.string.app_name);
        // versionName is set in BaseApplication.onCreate, which runs before any activity is
        // created, so the value is ready here.
        tvVersion.setText("V" + BaseApplication.versionName);
    }

    @OnClick(R.id.btn_back)
    public void onClick(View view) {
        finish();
    }
}
