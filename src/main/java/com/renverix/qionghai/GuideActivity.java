/*
 * First-run guide that shows three fixed images in a swipeable banner. Tapping the last image
 * records that the guide was seen, opens MainActivity and closes this screen. Taps on earlier
 * images are only logged.
 */
package com.renverix.qionghai;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.renverix.base.BaseActivity;
import com.renverix.util.LogUtil;
import com.renverix.util.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.banner_guide_foreground)
    BGABanner bannerGuideForeground;

    @Override
    public int getLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        // Each banner model is the Integer drawable id from imgs, cast back so the item's
        // ImageView shows that image.
        bannerGuideForeground.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                ((ImageView) itemView).setImageResource((Integer)model);
            }
        });
        // The order of this list is the page order, and its size sets which position counts as the
        // last page.
        final List imgs = Arrays.asList(R.mipmap.wel_01, R.mipmap.wel_02, R.mipmap.wel_03);
        bannerGuideForeground.setData(imgs, null);
        bannerGuideForeground.setOnItemClickListener(new BGABanner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // Logs the page number counting from 1, so position 0 is logged as page 1.
                LogUtil.i(TAG, "点击了第" + (position + 1) + "页");
                // Only a tap on the final page, position 2 of 3, clears the first-run flag,
                // so the guide is not shown again, and moves on to the main screen.
                if (position + 1 == imgs.size()) {
                    SharedPreferencesUtils.putBoolean("IS_FIRST_RUN", false);
                    Intent it = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(it);
                    GuideActivity.this.finish();
                }
            }
        });
    }


}
