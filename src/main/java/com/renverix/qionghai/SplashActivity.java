/*
 * Launch screen that stores the display size in BaseApplication and reads the saved advert
 * picture. After a 5-second delay it opens the guide on first run, otherwise the main screen or
 * the advert screen, and then finishes itself.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;

import com.renverix.base.BaseApplication;
import com.renverix.util.SharedPreferencesUtils;

public class SplashActivity extends AppCompatActivity {
    private String picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        BaseApplication.add(this);
        // 屏幕宽度
        Display display = getWindowManager().getDefaultDisplay();
        // The display size is stored once at launch.
        BaseApplication.setWidth(display.getWidth());
        BaseApplication.setHeight(display.getHeight());

        // check是否有开屏广告
        picture = SharedPreferencesUtils.getString("IS_HAVE_ADVERT_PICTURE");
        showStart();
    }

    private void showStart() {

        // The Handler is created on the main thread, so the routing below runs there after 5000
        // ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The preference defaults to true, so a launch with no stored value goes to the
                // guide.
                if (SharedPreferencesUtils.getBoolean("IS_FIRST_RUN", true)) {
                    // 第一次运行，初始化一些配置
                    SharedPreferencesUtils.putInt("CONTENT_FONT_SIZE", 1);
                    SharedPreferencesUtils.putBoolean("PUSH_ENABLED", true);
                    Intent it = new Intent(SplashActivity.this, GuideActivity.class);
                    startActivity(it);
                } else if (picture == null) {
                    Intent it = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(it);
                } else {
                    // 等待5秒进入广告页
                    Intent it = new Intent(SplashActivity.this, Advert.class);
                    startActivity(it);
                }
                // Finishing removes the splash from the back stack, so Back from the next screen
                // does not return here.
                SplashActivity.this.finish();
            }
        }, 5000);
    }
}
