/*
 * Builds a six-page swipeable introduction from fixed layouts and shows it in a ViewPager.
 * initView inflates each page, loads arrow images into it with Glide, collects the pages in
 * mViewList and installs a PagerAdapter that serves those same View objects by position. The title
 * argument is only logged.
 */
package com.renverix.qionghai;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SanyaIntroFragment extends BaseFragment {
    private String TAG = "SanyaIntroFragment";
    @BindView(R.id.vp_sanya_intro)
    ViewPager vpSanyaIntro;

    private String title;

    private List<View> mViewList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.fragment_sanya_intro;
    }

    @Override
    public void initView() {
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        LogUtil.d(TAG, "title:" + title + ",size=" + mViewList.size());

        // If initView runs again on this instance, mViewList still holds the earlier pages;
        // clearing it keeps the pager at six pages instead of twelve.
        if (mViewList.size() > 0) {
            mViewList.clear();
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //页卡1
        View view0 = inflater.inflate(R.layout.sanya_intro_viewpager_item1, null);
        ImageView iv_right0 = (ImageView) view0.findViewById(R.id.iv_right);
        // The first page gets only a next arrow and the last only a previous arrow; the four
        // middle pages get both.
        Glide.with(getActivity()).load(R.mipmap.next).into(iv_right0);
        //页卡2
        View view1 = inflater.inflate(R.layout.sanya_intro_viewpager_item2, null);

        ImageView iv_left1 = (ImageView) view1.findViewById(R.id.iv_left);
        Glide.with(getActivity()).load(R.mipmap.prev).into(iv_left1);
        ImageView iv_right1 = (ImageView) view1.findViewById(R.id.iv_right);
        Glide.with(getActivity()).load(R.mipmap.next).into(iv_right1);
        //页卡3
        View view2 = inflater.inflate(R.layout.sanya_intro_viewpager_item3, null);

        ImageView iv_left2 = (ImageView) view2.findViewById(R.id.iv_left);
        Glide.with(getActivity()).load(R.mipmap.prev).into(iv_left2);
        ImageView iv_right2 = (ImageView) view2.findViewById(R.id.iv_right);
        Glide.with(getActivity()).load(R.mipmap.next).into(iv_right2);
        //页卡4
        View view3 = inflater.inflate(R.layout.sanya_intro_viewpager_item4, null);

        ImageView iv_left3 = (ImageView) view3.findViewById(R.id.iv_left);
        Glide.with(getActivity()).load(R.mipmap.prev).into(iv_left3);
        ImageView iv_right3 = (ImageView) view3.findViewById(R.id.iv_right);
        Glide.with(getActivity()).load(R.mipmap.next).into(iv_right3);
        //页卡5
        View view4 = inflater.inflate(R.layout.sanya_intro_viewpager_item5, null);

        ImageView iv_left4 = (ImageView) view4.findViewById(R.id.iv_left);
        Glide.with(getActivity()).load(R.mipmap.prev).into(iv_left4);
        ImageView iv_right4 = (ImageView) view4.findViewById(R.id.iv_right);
        Glide.with(getActivity()).load(R.mipmap.next).into(iv_right4);
        //页卡6
        View view5 = inflater.inflate(R.layout.sanya_intro_viewpager_item6, null);

        ImageView iv_left5 = (ImageView) view5.findViewById(R.id.iv_left);
        Glide.with(getActivity()).load(R.mipmap.prev).into(iv_left5);

        // Insertion order is page order: adapter position 0 is view0 and position 5 is view5.
        mViewList.add(view0);
        mViewList.add(view1);
        mViewList.add(view2);
        mViewList.add(view3);
        mViewList.add(view4);
        mViewList.add(view5);

        vpSanyaIntro.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page View itself as its key, so an identity check
                // matches a key to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // The view is only detached; it stays in mViewList, so swiping back re-adds the
                // same instance with its loaded images.
                container.removeView(mViewList.get(position));
            }
        });
    }
}
