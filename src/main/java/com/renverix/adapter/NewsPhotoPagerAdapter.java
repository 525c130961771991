/*
 * ViewPager adapter that shows one zoomable PhotoView page per image URL in imgList, with a
 * "position/total" indicator on each page. The news title is set only on the first page, and a
 * per-page description is taken from imgDescList at the same index when that list is non-empty.
 * instantiateItem adds the inflated page to the container and returns that same view, so
 * destroyItem removes it and isViewFromObject matches pages by identity.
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

public class NewsPhotoPagerAdapter extends PagerAdapter {

    /**
     * Reassigned on each instantiateItem, so these fields refer only to the views of the most
     * recently created page.
     */
    PhotoView image;
    PhotoViewAttacher mAttacher;
    TextView tvIndicator, tvTitle, tvImgDesc;
    ScrollView svContent;

    ArrayList<String> imgList;
    ArrayList<String> imgDescList;
    String title;
    LayoutInflater inflater;

    private String TAG = "ImagePagerAdapter";

    public NewsPhotoPagerAdapter(LayoutInflater inflater, ArrayList<String> imgList, ArrayList<String> imgDescList, String title) {

        this.imgList = imgList;
        this.imgDescList = imgDescList;
        this.inflater = inflater;
        this.title = title;
    }

    @Override
    public int getCount() {
        // The page count follows imgList; imgDescList is read at the same indices.
        return imgList.size();
    }

    @Override
    public View instantiateItem(ViewGroup view, final int pos) {

        View newsphoto_viewpager_item = inflater.inflate(R.layout.newsphoto_viewpager_item, view, false);
        image = (PhotoView) newsphoto_viewpager_item.findViewById(R.id.topView);
        // Loads the image URL for this position into the PhotoView using the container's context.
        Glide.with(view.getContext()).load(imgList.get(pos)).into(image);

        tvIndicator = (TextView) newsphoto_viewpager_item.findViewById(R.id.tv_indicator);

        // Only the first page gets the title; later pages keep whatever the layout's tv_title
        // holds.
        if (pos == 0) {
            tvTitle = (TextView) newsphoto_viewpager_item.findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }

        // One-based position over the total, e.g. pos 0 of five images reads "1/5".
        String textString = (pos + 1) + "/" + imgList.size();
        tvIndicator.setText(textString);

        // A non-empty description list is read at the page index, so it must be at least as long
        // as imgList.
        if (imgDescList != null && imgDescList.size() > 0) {
            tvImgDesc = (TextView) newsphoto_viewpager_item.findViewById(R.id.tv_imgDesc);
            tvImgDesc.setText(imgDescList.get(pos));
        }

        // ViewPager expects instantiateItem to add the page itself; the returned view is the key
        // that isViewFromObject and destroyItem receive.
        view.addView(newsphoto_viewpager_item);

        return newsphoto_viewpager_item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
