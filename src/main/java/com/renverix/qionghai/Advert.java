/*
 * Shows a full-screen advert image for a stored number of seconds, then opens MainActivity and
 * closes itself. The image address and the duration both come from SharedPreferencesUtils under
 * fixed keys.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.renverix.base.BaseApplication;
import com.renverix.util.SharedPreferencesUtils;

/**
 * 广告页 图片全屏幕展示，图片地址和停留秒数从SharedPreferences中获取
 */

public class Advert extends AppCompatActivity{

    @BindView(R.id.image)
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        ButterKnife.bind(this);
        BaseApplication.add(this);

        String picture = SharedPreferencesUtils.getString("IS_HAVE_ADVERT_PICTURE");
        // This is in whole seconds: the delay below is this value times 1000 ms, so 3 gives 3000
        // ms and 0 posts the switch with no delay.
        int time = SharedPreferencesUtils.getInt("IS_ADVERT_TIME");
        Glide.with(image.getContext()).load(picture).
                dontAnimate().thumbnail(0.1f).into(image);

        //设置定时器，扣除时间后，自动跳转到MainActivity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Back during the countdown has already left this page.
                if (isFinishing()) {
                    return;
                }
                // Calling finish after startActivity takes the advert off the back stack, so Back
                // in MainActivity does not come back here.
                Intent it = new Intent(Advert.this,MainActivity.class);
                startActivity(it);
                finish();
            }
        }, time*1000);
    }
}
