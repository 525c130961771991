/*
 * RecyclerView adapter for news search results, where every row uses the same layout showing
 * title, brief, column string, time and picture. onCreateViewHolder inflates that layout and
 * registers the adapter as the row's click listener, and onBindViewHolder fills it from the result
 * at that position and tags the row with the result's id as an Integer. onClick unboxes that tag
 * and passes the id, not the row item, to the listener set through setOnItemClickListener.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renverix.api.resp.NewsSearchResult;
import com.renverix.qionghai.R;
import com.renverix.util.DateUtil;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

/**
 * 新闻搜索数据适配器
 */

public class NewsSearchDataAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * Passed to Glide.with when binding, so image loads follow this context's lifecycle.
     */
    private Context context;

    private String TAG = "NewsSearchDataAdapter";

    /**
     * Replaced in the constructor by the caller's list, kept by reference, so a caller that
     * changes it must notify the adapter.
     */
    private ArrayList<NewsSearchResult.RowsBean> data = new ArrayList<NewsSearchResult.RowsBean>();

    /* 声明接口*/
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * 点击事件回调接口 .
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked row view and the id stored on it during binding.
         */
        void onItemClick(View view, int id);
    }

    public NewsSearchDataAdapter(Context context, ArrayList<NewsSearchResult.RowsBean> dataList) {

        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        data = dataList;
    }

    /**
     * The view type is ignored; every row uses the special_topic_item_1 layout with the same
     * holder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_topic_item_1, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsSearchResult.RowsBean dataItem = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(dataItem.getTitle());
        viewHolder.tv_brief.setText(dataItem.getBrief());
        // The column string goes into tv_zl, the one text here not taken from title, brief or
        // time.
        viewHolder.tv_zl.setText(dataItem.getColStr());


        String beginTime = dataItem.getBeginTime();

        // Shows the text DateUtil.dateDiff returns for beginTime read with the pattern yyyy-MM-dd
        // HH:mm:ss.
        viewHolder.tv_time.setText(DateUtil.dateDiff(beginTime, "yyyy-MM-dd HH:mm:ss"));
        // The default placeholder shows until the picture loads; Glide replaces any earlier
        // request on the recycled ImageView.
        Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture);
        // The id is stored boxed so onClick can cast the tag back to Integer.
        viewHolder.itemView.setTag(Integer.valueOf(dataItem.getId()));
    }

    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null) {
            // The Integer tag is unboxed to the int the callback takes; with no listener set the
            // click is ignored.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * 设置点击事件监听
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Replaces any earlier listener; passing null turns click dispatch off.
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        LogUtil.d(TAG, "data size=" + data.size());
        // Logs on every call, and RecyclerView calls this often.
        return data.size();
    }

    /**
     * Looks up the row's five child views once per inflated layout so later binds reuse them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_brief;
        private TextView tv_zl;
        private TextView tv_time;
        private ImageView iv_picture;

        public ViewHolder(View itemView) {

            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_brief = (TextView) itemView.findViewById(R.id.tv_brief);
            tv_zl = (TextView) itemView.findViewById(R.id.tv_zl);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);

        }
    }
}
