/*
 * Builds a fixed list of hotline entries and shows it in a vertical RecyclerView. initView first
 * fills hotlineListData through getHotlineList. It then hands that same list to
 * HotlineListDataAdapter and wraps that adapter in a HeaderAndFooterRecyclerViewAdapter. Finally
 * it attaches the wrapper, a divider and a linear layout manager to the bound RecyclerView. The
 * list lives only in memory and is rebuilt on every initView call.
 */
package com.renverix.qionghai;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.renverix.adapter.HotlineListDataAdapter;
import com.renverix.base.BaseFragment;
import com.renverix.entity.HotlineInfo;
import com.renverix.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.renverix.recyclerview.RecycleViewDivider;

import java.util.ArrayList;

public class HotlineListFragment extends BaseFragment {

    private String TAG = "HotlineListFragment";

    @BindView(R.id.default_recyclerview)
    RecyclerView mRecyclerView;

    //设置数据
    private HotlineListDataAdapter mDataAdapter = null;
    //设置适配器
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private String title;
    /**
     * The adapter built in initView holds this same list, so it shows whatever the list contains;
     * it starts empty and only getHotlineList fills it.
     */
    private ArrayList<HotlineInfo> hotlineListData = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.layout_fragment_hotline;
    }

    @Override
    public void initView() {
        // Runs before the adapter is built, so the adapter gets a populated list for its first
        // layout pass and needs no change notification.
        getHotlineList();
        mDataAdapter = new HotlineListDataAdapter(getActivity(), hotlineListData, title);
        // The RecyclerView is given the wrapper rather than mDataAdapter, so any header or footer
        // views sit around the hotline rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // Draws a divider 2 units thick between rows, in the homepage item background color; its
        // vertical orientation matches the default of the LinearLayoutManager set next.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.VERTICAL,2,getResources().getColor(R.color.homepage_item_bg)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void getHotlineList(){
        // Clearing first stops a repeated initView call from appending a second copy of the 23
        // entries.
        hotlineListData.clear();
        // Each entry is an icon resource, a label and two number strings; as the fourth entry
        // shows, the first string can hold two numbers joined by a slash while the second holds
        // only the first of them.
        hotlineListData.add(new HotlineInfo(R.mipmap.pic23,"金融消费投诉电话","12363","12363"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic01,"市政府服务热线","12345","12345"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic02,"三亚市人民检察院举报中心","88272000","88272000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic03,"三亚市城郊人民检察院举报中心","88672000/12309","88672000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic04,"举报黑车电话","88667803","88667803"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic05,"选人用人问题举报","12380","12380"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic06,"机构编制监督举报","12363","12363"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic07,"物价投诉","12345","12345"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic08,"食品卫生投诉","88272000","88272000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic09,"旅游服务投诉","88672000/12309","88672000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic10,"旅游交通咨询","88667803","88667803"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic11,"多语言咨询","12380","12380"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic12,"工商投诉","88672000/12309","88672000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic13,"法律维权咨询","88667803","88667803"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic14,"旅游服务热线","12380","12380"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic15,"出租车服务投诉","12363","12363"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic16,"市消费维权投诉热线","12345","12345"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic17,"举报\"两抢一盗\"","88272000","88272000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic18,"\"慵懒散贪\"举报","88672000/12309","88672000"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic19,"执法局投诉举报","88667803","88667803"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic20,"纳税服务","12380","12380"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic21,"行政审批投诉","12363","12363"));
        hotlineListData.add(new HotlineInfo(R.mipmap.pic22,"税务干部违纪举报","12345","12345"));

    }
}
