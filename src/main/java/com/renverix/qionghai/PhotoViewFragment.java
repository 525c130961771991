/*
 * Shows a swipeable image gallery: initView takes an image list and a matching description list
 * from the fragment arguments and passes both, with an inflater, to an ImagePagerAdapter set on
 * the ViewPager.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;

import butterknife.BindView;

import com.renverix.adapter.ImagePagerAdapter;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

public class PhotoViewFragment extends BaseFragment {
    private String TAG = "PhotoViewFragment";

    @BindView(R.id.vp_photo)
    ViewPager vpPhoto;

    ArrayList<String> imgList = new ArrayList<>();
    ArrayList<String> imgDescList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_photoview;
    }

    @Override
    public void initView() {
        Bundle bundle = this.getArguments();
        // The empty lists created at the fields are replaced here by the argument lists; the "img"
        // argument below is only logged.
        imgList = bundle.getStringArrayList("imgList");
        imgDescList = bundle.getStringArrayList("imgDescList");
        String imgUrl = bundle.getString("img");
        LogUtil.d(TAG, imgUrl);
        LogUtil.d(TAG, "imgList.size:" + imgList.size());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(inflater, imgList, imgDescList);
        vpPhoto.setAdapter(pagerAdapter);

    }
}
