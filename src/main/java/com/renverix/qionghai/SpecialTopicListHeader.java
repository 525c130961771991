/*
 * Header view that inflates its layout and loads a banner image into it with Glide. The bundled
 * banner drawable is shown while the image loads and whenever loading fails.
 */
package com.renverix.qionghai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.renverix.util.LogUtil;

// 专栏列表头部
public class SpecialTopicListHeader extends RelativeLayout{

    private ImageView mBanner;
    private String TAG = "SpecialTopicListHeader";
    private String pic_url;

    public SpecialTopicListHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpecialTopicListHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SpecialTopicListHeader(Context context, String imageUrl) {
        super(context);
        // pic_url must be assigned before init, because init reads it. The two XML constructors
        // never set it, so they load with no URL.
        pic_url = imageUrl;
        init(context);
    }

    public void init(Context context){
        View view = inflate(context, R.layout.layout_special_topic_list_header, this);
        mBanner = (ImageView) view.findViewById(R.id.iv_banner);
        LogUtil.d(TAG,"pic_url:"+pic_url);
        // thumbnail(0.1f) first shows a copy at one tenth of the size, and dontAnimate turns off
        // the fade between placeholder and image.
        Glide.with(context).load(pic_url)
                .placeholder(R.mipmap.banner)
                .error(R.mipmap.banner)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(mBanner);
    }
}
