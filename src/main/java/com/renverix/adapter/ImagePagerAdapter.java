/*
 * Pages through zoomable images, building each page in instantiateItem from a layout with a
 * PhotoView, a position indicator and an optional description. The page's view itself is returned
 * as the pager's key, so isViewFromObject compares identity and destroyItem removes that same
 * view.
 */
package com.renverix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renverix.qionghai.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter {
    ArrayList<String> imgList;
    ArrayList<String> imgDescList;
    LayoutInflater inflater;
    /**
     * Each page's views are written to these fields when the page is created, so the fields refer
     * only to the most recently built page.
     */
    PhotoView image;
    TextView tvIndicator ,tvImgDesc;
    PhotoViewAttacher mAttacher;
    ScrollView svContent;
    private String TAG = "ImagePagerAdapter";
    public ImagePagerAdapter(LayoutInflater inflater, ArrayList<String> imgList, ArrayList<String> imgDescList) {
        this.imgList=imgList;
        this.imgDescList=imgDescList;
        this.inflater=inflater;
    }
    @Override
    public int getCount() {
        return imgList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.photoview_viewpager_item, container, false);
        //加载图片
        image = (PhotoView) view.findViewById(R.id.iv_photo);
        Glide.with(container.getContext()).load(imgList.get(position)).into(image);

        tvIndicator= (TextView) view.findViewById(R.id.tv_indicator);
        // The indicator counts from one, so position 0 of 5 images reads "1/5".
        String textString=(position + 1) + "/" + imgList.size();
        tvIndicator.setText(textString);

        // Descriptions are read at the same position as the image, so a non-empty list must be at
        // least as long as imgList. A null or empty list hides the description's scroll area
        // instead.
        if(imgDescList!=null&&imgDescList.size()>0){
            tvImgDesc= (TextView) view.findViewById(R.id.tv_imgDesc);
            tvImgDesc.setText(imgDescList.get(position));
        }else{
            svContent=(ScrollView) view.findViewById(R.id.sv_content);
            svContent.setVisibility(View.GONE);
        }
        // The view is added to the container before being returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(view);
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

}
