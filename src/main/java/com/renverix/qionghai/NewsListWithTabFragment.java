/*
 * Loads the sub-columns of one parent column and shows each as a swipeable page with a
 * custom-drawn tab. initView reads the parent column from the arguments and sends one Retrofit
 * request; showColumn then builds one child fragment per unique sub-column name and wires a
 * ViewPager, a TabLayout and MyPagerAdapter together. fragmentArrayList, mColumnNames and
 * columnDatas are parallel lists that the adapter reads by position, so they must only grow
 * together. Each tab shows one of two images and a selectable label, and the two are swapped as
 * tabs are selected or unselected, with currSelectedTab holding the selected index.
 */
package com.renverix.qionghai;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.renverix.api.NewsService;
import com.renverix.api.resp.ColumnResult;
import com.renverix.base.BaseApplication;
import com.renverix.base.BaseFragment;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 带Tab的newslist
 */

public class NewsListWithTabFragment extends BaseFragment {
    private String TAG = "NewsListWithTabFragment";


    private String title;
    private ColumnResult.DataBean columnData;

    @BindView(R.id.tablayout_newlist_tab)
    TabLayout tablayout;

    @BindView(R.id.vp_newslist_tab)
    ViewPager viewPager;


    private ArrayList<Fragment> fragmentArrayList = new ArrayList<>();

    private ArrayList<String> mColumnNames = new ArrayList<>();

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * Sub-column data, kept in step with mColumnNames by addColumn. The adapter reads each tab's
     * pictures from it by position.
     */
    List<ColumnResult.DataBean> columnDatas = new ArrayList<>();

    /**
     * Index of the highlighted tab. onTabSelected writes it, and the tab-building loop in
     * showColumn reads it; it starts at 0, the ViewPager's first page.
     */
    private int currSelectedTab = 0;

    private  MyPagerAdapter adapter;

    private TabLayout.TabLayoutOnPageChangeListener tabLayoutOnPageChangeListener;

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_newslist_tab;
    }

    @Override
    public void initView() {
        // Precondition: the arguments must hold a ColumnResult.DataBean under "data", or this line
        // or the next throws. The column id is turned into a String by concatenation because
        // getColumn takes a String.
        columnData = (ColumnResult.DataBean) getArguments().getSerializable("data");
        getColumnInfo(columnData.getColId()+"", Constants.AREA_NO);
    }

    /**
     * Results arrive on the main thread through Retrofit; if the response comes after the fragment
     * is detached, getActivity() is null: the toast is skipped and no tabs are built.
     */
    private void getColumnInfo(String colId, String areaNo)
    {
        NewsService newsService = BaseApplication.getRetrofit().create(NewsService.class);
        Call<ColumnResult> call = newsService.getColumn(colId, areaNo);
        call.enqueue(new Callback<ColumnResult>() {
            @Override
            public void onResponse(Call<ColumnResult> call, Response<ColumnResult> response) {
                if (!response.isSuccessful()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                }
                ColumnResult resp = response.body();
                if (!resp.isSuccess()) {
                    ToastUtil.show(getActivity(), "系统忙，请稍后再试");
                    return;
                }
                if (getActivity() == null) {
                    return;
                }
                showColumn(resp.getData());
            }

            @Override
            public void onFailure(Call<ColumnResult> call, Throwable t) {
                LogUtil.e(TAG, "网络异常", t);
                ToastUtil.show(getActivity(), "网络异常，请稍后再试");
            }
        });
    }

    private void showColumn(List<ColumnResult.DataBean> datas)
    {
        // This logs the list size before the loop, so it counts only fragments added by earlier
        // calls (0 on the first call).
        LogUtil.e(TAG, "显示二级底部栏目 size="+fragmentArrayList.size());
        for (ColumnResult.DataBean data : datas)
        {
            String layoutNo = data.getLayoutNo();
            LogUtil.e(TAG, data.getName() + " 栏目布局 layoutNo:" + layoutNo +",isRoot:"+data.isIsRoot());
            // addColumn returns true when the name is new; a duplicate
            // name adds neither a title nor a fragment, which keeps fragmentArrayList,
            // mColumnNames and columnDatas the same length and index-aligned.
            boolean isNew = addColumn(data);
            if(isNew) {
                // layoutNo picks the page type. Every branch except "98" and "5" passes the whole
                // DataBean under "data": "98" gets no arguments, and "5" gets only the column name
                // under "title". Any other value, null included, falls through to the last else
                // and gets a plain NewsListFragment. For example, "4" gives a
                // NewsListBigPicFragment whose "data" is this column.
                if( "98".equals(layoutNo))
                {
                    // 新浪微博
                    fragmentArrayList.add(new WeiboEmbedFragment());
                }
                else
                    if ("1".equals(layoutNo)) {
                    NewsListFragment fragment = new NewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);
                } else if ("2".equals(layoutNo))
                {
                    // 新闻轮播
                    CarouselNewsListFragment fragment = new CarouselNewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);
                } else if ("4".equals(layoutNo)){
                    NewsListBigPicFragment fragment = new NewsListBigPicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);
                }else if( "5".equals(layoutNo))
                {
                    SanyaIntroFragment fragment = new SanyaIntroFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("title", data.getName());
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);

                }
                else if("6".equals(layoutNo))
                {
                    HotlineListFragment fragment = new HotlineListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);
                }
                else if("7".equals(layoutNo))
                {
                    // 服务指南
                    ServiceGuideFragment fragment = new ServiceGuideFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);
                }
                else{
                    NewsListFragment fragment = new NewsListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", data);
                    fragment.setArguments(bundle);
                    fragmentArrayList.add(fragment);
                }
            }
        }
        // If every sub-column was a duplicate or the list was empty, no adapter is set and the
        // pager and tabs stay empty.
        if(fragmentArrayList.size() != 0) {
            // The adapter holds the same mColumnNames and columnDatas lists, not copies, while its
            // count and items come from the outer fragmentArrayList.
            adapter = new MyPagerAdapter(getChildFragmentManager(), getActivity(), mColumnNames, columnDatas);
            viewPager.setAdapter(adapter);
            // setupWithViewPager rebuilds the tabs from the adapter's page titles, so there is one
            // tab per page. Custom views must be set after this call, or the rebuild would drop
            // them.
            tablayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tablayout.getTabCount(); i++) {
                TabLayout.Tab tab = tablayout.getTabAt(i);
                if (tab != null) {
                    tab.setCustomView(adapter.getTabView(i));
                    // Selected look: the first image is hidden, the second is shown and the label
                    // is marked selected. Unselected tabs get the reverse. On the first build only
                    // tab 0 matches, because currSelectedTab starts at 0.
                    if(i == this.currSelectedTab){
                        View v = tab.getCustomView();
                        ImageView imageView = v.findViewById(R.id.imageView);
                        imageView.setVisibility(View.GONE);
                        ImageView imageView2 = v.findViewById(R.id.imageView2);
                        imageView2.setVisibility(View.VISIBLE);
                        TextView textView = v.findViewById(R.id.textView);
                        textView.setSelected(true);
                    }else{
                        View v = tab.getCustomView();
                        ImageView imageView = v.findViewById(R.id.imageView);
                        imageView.setVisibility(View.VISIBLE);
                        ImageView imageView2 = v.findViewById(R.id.imageView2);
                        imageView2.setVisibility(View.GONE);
                        TextView textView = v.findViewById(R.id.textView);
                        textView.setSelected(false);
                    }
                }
            }
            // This listener moves the tab indicator and selection when the user swipes. A swipe
            // therefore reaches onTabSelected below too, so the images follow swipes as well as
            // taps.
            tabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tablayout);
            viewPager.addOnPageChangeListener(tabLayoutOnPageChangeListener);
            // setupWithViewPager's own tab listener stays registered beside this one, which also
            // records the tab and swaps its images.
            tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Recording the position lets a later rebuild in showColumn highlight the same
                    // tab.
                    currSelectedTab = tab.getPosition();
                    viewPager.setCurrentItem(tab.getPosition());
                    LogUtil.e(TAG, "onTabSelected:"+tab.getText());

                    View v = tab.getCustomView();
                    ImageView imageView = v.findViewById(R.id.imageView);
                    imageView.setVisibility(View.GONE);
                    ImageView imageView2 = v.findViewById(R.id.imageView2);
                    imageView2.setVisibility(View.VISIBLE);
                    TextView textView = v.findViewById(R.id.textView);
                    textView.setSelected(true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    LogUtil.e(TAG, "onTabUnselected:"+tab.getText());

                    View v = tab.getCustomView();
                    ImageView imageView = v.findViewById(R.id.imageView);
                    imageView.setVisibility(View.VISIBLE);
                    ImageView imageView2 = v.findViewById(R.id.imageView2);
                    imageView2.setVisibility(View.GONE);
                    TextView textView = v.findViewById(R.id.textView);
                    textView.setSelected(false);

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    LogUtil.e(TAG, "onTabReselected:"+tab.getText());
                }
            });
        }
    }

    /**
     * Returns true and appends the name and the data to the two parallel lists only when the name
     * is not already in mColumnNames. Matching is by exact String equality over the whole list.
     * Example: names A, B, A return true, true, false, leaving lists [A, B]. mColumnNames keeps
     * its contents between calls, so names from earlier responses also count as duplicates.
     */
    private boolean addColumn(ColumnResult.DataBean columnResult)
    {
        String name = columnResult.getName();
        boolean isDuplicate = false;
        if(mColumnNames.size() == 0){
            mColumnNames.add(name);
            columnDatas.add(columnResult);
        }else{

            for (String n: mColumnNames) {
                if(n.equals(name)){
                    isDuplicate = true;
                }
            }
            if(!isDuplicate){
                mColumnNames.add(name);
                columnDatas.add(columnResult);
            }
        }
        return !isDuplicate;
    }

    /**
     * Serves the prebuilt fragments from fragmentArrayList by position, rather than creating pages
     * on demand in getItem. It also inflates the custom tab views.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> mTitles = new ArrayList<>();
        private Context context;
        private List<ColumnResult.DataBean> columnDatas = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm, Context context, ArrayList<String> mTitles, List<ColumnResult.DataBean> columnDatas) {
            super(fm);
            this.context = context;
            this.mTitles = mTitles;
            this.columnDatas = columnDatas;
        }

        /**
         * Inflates custom_tab with no parent and sets its label from mTitles. Glide loads the
         * column's picture into the first image and picture2 into the second, which showColumn
         * treats as the unselected and selected looks. position must be below columnDatas.size(),
         * which holds because tabs are built from the aligned lists.
         */
        public View getTabView(int position) {
            View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
            TextView tv = v.findViewById(R.id.textView);
            tv.setText(mTitles.get(position));
            ImageView img = v.findViewById(R.id.imageView);
            Glide.with(context).load(columnDatas.get(position).getPicture()).into(img);
            ImageView img2 = v.findViewById(R.id.imageView2);
            Glide.with(context).load(columnDatas.get(position).getPicture2()).into(img2);
            return v;
        }

        @Override
        public int getCount() {

            // Equal to the number of titles and column data entries, because addColumn and the
            // fragment branches only grow them together.
            return fragmentArrayList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mColumnNames.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }
    }

    /**
     * DrawableCompat.wrap makes the tint list apply on older API levels as well. The caller must
     * use the returned wrapper, since the tint is set on it.
     */
    @SuppressWarnings("deprecation")
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }
}
