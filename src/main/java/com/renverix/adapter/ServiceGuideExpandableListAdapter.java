/*
 * Shows service-guide columns as an expandable list. Each group row is one column with its name,
 * its picture and an expand arrow, and each group has a single child row that lays out all of that
 * column's sub-items as a three-column grid. Group rows are read from the group list by position.
 * A child's items are read from the map using the group's colId turned into a string, so the map
 * needs an entry under that string for every group. Tapping a grid item opens
 * SingleFragmentActivity for that item. Rows are recycled, with their holder objects kept in view
 * tags.
 */
package com.renverix.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renverix.api.resp.ColumnResult;
import com.renverix.api.resp.ColumnResult.DataBean;
import com.renverix.qionghai.R;
import com.renverix.qionghai.SingleFragmentActivity;
import com.renverix.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 城市服务指南
 */
public class ServiceGuideExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Tag used for every LogUtil call in this adapter.
     */
    private String TAG = ServiceGuideExpandableListAdapter.class.getSimpleName();
    Activity activity;
    private List<DataBean> groupArray;
    /**
     * Keys are the String form of a group's colId, so colId 12 is stored under "12". A group whose
     * key is absent gets a null list here.
     */
    private Map<String, List<DataBean>> childArray;
    /**
     * Holds the grid adapter built by the most recent getChildView call; each child bind replaces
     * it.
     */
    ServiceGuideChildDataAdapter serviceGuideChildDataAdapter ;

    public ServiceGuideExpandableListAdapter(Activity ac,
                                             List<DataBean> group,
                                             Map<String, List<DataBean>> child) {
        activity = ac;
        groupArray = group;
        childArray = child;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // 子项按栏目ID字符串存放
        return childArray.get("" + groupArray.get(groupPosition).getColId()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child IDs are just positions. hasStableIds returns false, so the list does not rely on
        // these IDs staying tied to items.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        MyChildHolderView hold;
        // The layout and its GridLayoutManager are set up only when a row is first inflated. A
        // recycled row gets its holder back from the tag and keeps the layout manager it already
        // has.
        if (convertView == null) {
            hold = new MyChildHolderView();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.serviceguide_listview_child, null);
            hold.rvServiceGuide = (RecyclerView)convertView.findViewById(R.id.rv_serviceGuide);
            // Three spans, so seven sub-items fill rows of 3, 3 and 1.
            GridLayoutManager mgr = new GridLayoutManager(activity,3);
            hold.rvServiceGuide.setLayoutManager(mgr);
            convertView.setTag(hold);
        } else {
            hold = (MyChildHolderView) convertView.getTag();
        }

        // Builds the key the same way getChild does, so a group and its items are matched by the
        // colId string.
        String key =  groupArray.get(groupPosition).getColId()+"";
        List<DataBean> datas = childArray.get(key);
        // A new grid adapter is created on every bind, including binds of recycled rows, so the
        // grid always shows the current group's items and not the items of the group that last
        // used the row.
        serviceGuideChildDataAdapter =  new ServiceGuideChildDataAdapter(activity, datas);
        hold.rvServiceGuide.setAdapter(serviceGuideChildDataAdapter);
        serviceGuideChildDataAdapter.setOnItemClickListener(new ServiceGuideChildDataAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, DataBean data) {
                // Passing the DataBean as an extra compiles only because it is Serializable or
                // Parcelable. The item's name is sent separately as the title.
                Intent intent = new Intent(activity, SingleFragmentActivity.class);
                intent.putExtra("data",data);
                intent.putExtra("title", data.getName());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group: the whole sub-item list is drawn inside one grid row instead
        // of one row per item.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        MyGroupHolderView hold;
        if (convertView == null) {
            hold = new MyGroupHolderView();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.serviceguide_listview_group, null);
            hold.zhinan_title = (TextView) convertView
                    .findViewById(R.id.zhinan_title);
            hold.zhinan_img = (ImageView) convertView
                    .findViewById(R.id.zhinan_img);
            hold.parentImageViw = (ImageView) convertView
                    .findViewById(R.id.parentImageViw);
            hold.lefts = convertView.findViewById(R.id.lefts);

            convertView.setTag(hold);
        } else {
            hold = (MyGroupHolderView) convertView.getTag();
        }
        // The picture loads through Glide, and the launcher icon shows until the picture arrives.
        DataBean data = groupArray.get(groupPosition);
        LogUtil.d(TAG,"栏目图片地址："+data.getPicture());
        hold.zhinan_title.setText(data.getName());
        Glide.with(this.activity).load(data.getPicture()).placeholder(R.mipmap.launcher).into(hold.zhinan_img);

        // Both branches set both the strip and the arrow, because a recycled row still shows
        // whatever state it had last time.
        if (isExpanded) {
            hold.lefts.setBackgroundResource(R.color.title_bg);
            hold.parentImageViw.setBackgroundResource(R.mipmap.zn_up);
        } else {
            hold.lefts.setBackgroundResource(R.color.white);
            hold.parentImageViw.setBackgroundResource(R.mipmap.zn_down);
        }
        return convertView;
    }

    class MyGroupHolderView {
        TextView zhinan_title;// 标题
        ImageView zhinan_img;// 图片
        ImageView parentImageViw;// 箭头
        /**
         * Left strip whose background shows whether the group is expanded.
         */
        View lefts;
    }

    class MyChildHolderView {
        RecyclerView rvServiceGuide; // 三列网格
    }

    @Override
    public boolean hasStableIds() {
        // False, because the group and child IDs are positions and are not tied to the items.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable, but a tap on an item is handled inside the grid through the
        // item click listener.
        return true;
    }

    /**
     * Builds a plain full-width TextView with left-aligned, vertically centred text and 40 pixels
     * of left padding.
     */
    private TextView getGenericView(String string) {
        // Layout parameters for the ExpandableListView
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(activity);
        textView.setLayoutParams(layoutParams);
        // Center the text vertically
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // Set the text starting position
        textView.setPadding(40, 0, 0, 0);
        textView.setText(string);
        return textView;
    }
}
