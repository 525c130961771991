/*
 * Wraps a BGABanner inside a RelativeLayout to show a scrolling strip of carousel pictures with
 * captions. Every constructor calls init, which inflates the layout, binds the image adapter and
 * installs the click handler. setCarouselList then feeds the banner a list of
 * CarouselResult.DataBean items along with their names. A click opens either a web page or a news
 * detail screen, chosen from the clicked item's fields.
 */
package com.renverix.qionghai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.renverix.api.resp.CarouselResult;
import com.renverix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表轮播图头
 */

public class CarouselHeader extends RelativeLayout
{
	private BGABanner mBanner;
	private String TAG = "CarouselHeader";
				
	public CarouselHeader(Context context)
	{
		super(context);
		init(context);
	}
	
	public CarouselHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	
	public CarouselHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
	
	/**
	 * Inflating with this as the root attaches the layout to the header itself, so the banner is
	 * looked up inside the returned view.
	 */
	public void init(Context context)
	{
		View view = inflate(context, R.layout.layout_newslist_header, this);    
        
        mBanner = (BGABanner)view.findViewById(R.id.news_banner);        
                
        //设置轮播列表和文本说明
        mBanner.setAdapter(new BGABanner.Adapter() {
			@Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
				// Every model must be a CarouselResult.DataBean, which holds as long as data
				// reaches the banner only through setCarouselList.
				CarouselResult.DataBean data = (CarouselResult.DataBean)model;
				LogUtil.d(TAG, "轮播图片地址：" + data.getPicture());
				Glide.with(banner.getContext()).load(data.getPicture()).placeholder(R.mipmap.banner)
			            .error(R.mipmap.banner).dontAnimate().thumbnail(0.1f).into((ImageView) view);
            }
        });
       
        //设置轮播图点击事件
        mBanner.setOnItemClickListener(new BGABanner.OnItemClickListener() {
			@Override
			public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
				CarouselResult.DataBean data = (CarouselResult.DataBean)model;
				LogUtil.i(TAG, "点击了第" + (position+1) + "页,type=" + data.getType());
				// An external link takes priority. Only when it is null or empty is the type
				// checked, and only type 1 opens news details, so items of other types without a
				// link do nothing on click.
				if(data.getExternLink() == null || data.getExternLink().toString().length() <= 0) {					
					if(data.getType() == 1) {
						LogUtil.i(TAG, "newsId:" + data.getNewsId());
						final Intent intent = new Intent(view.getContext(), NewsInfoActivity.class);
	    	            Bundle bundle = new Bundle();
	    	            bundle.putInt("newsId", data.getNewsId());
	    	            intent.putExtras(bundle);
	    	            view.getContext().startActivity(intent);
					}
				} else {
					LogUtil.i(TAG, "externLink:" + data.getExternLink());
					final Intent intent = new Intent(view.getContext(), WebViewActivity.class);
					intent.putExtra("url", data.getExternLink().toString());
					intent.putExtra("picture", data.getPicture());
		            intent.putExtra("title", data.getName());
					view.getContext().startActivity(intent);
	            }
			}
		});
	}
	
	public void setCarouselList(List<CarouselResult.DataBean> datas) {
		// datas must not be null, and an empty list leaves whatever the banner already showed.
		// Captions are built in the same order as the items, so caption i belongs to item i.
		if(datas.size() != 0) {
			LogUtil.d(TAG, "轮播条数：" + datas.size());
			ArrayList<String> tips = new ArrayList<String>();		
			for(CarouselResult.DataBean data : datas) {
				tips.add(data.getName());
			}		
			mBanner.setData(datas, tips);
		}
	}
}
