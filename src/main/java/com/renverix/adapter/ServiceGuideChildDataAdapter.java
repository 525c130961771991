/*
 * RecyclerView adapter that lists column entries by name in a single-line child layout.
 * onCreateViewHolder inflates serviceguide_listview_child_item and registers the adapter as each
 * row's click listener, and onBindViewHolder sets the name and stores the entry as the row's tag.
 * onClick reads that tag back and passes the entry to the listener registered through
 * setOnItemClickListener.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renverix.api.resp.ColumnResult;
import com.renverix.qionghai.R;
import com.renverix.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceGuideChildDataAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * Kept from the constructor alongside the inflater; rows are inflated from the parent's
     * context in onCreateViewHolder.
     */
    private Context context;

    private String TAG = "ServiceGuideChildDataAdapter";

    /**
     * Replaced in the constructor by the caller's list, kept by reference and typed as List, so
     * any List implementation works, and a caller that changes it must notify the adapter.
     */
    private List<ColumnResult.DataBean> data = new ArrayList<ColumnResult.DataBean>();

    /* 声明接口*/
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * 点击事件回调接口 .
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked row view and the entry bound to it.
         */
        void onItemClick(View view, ColumnResult.DataBean dataItem);
    }

    public ServiceGuideChildDataAdapter(Context context, List<ColumnResult.DataBean> dataList) {

        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        data = dataList;
    }

    /**
     * The view type is ignored; every row uses the same child layout and holder.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.serviceguide_listview_child_item, parent, false);
        RecyclerView.ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnResult.DataBean dataItem = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        // The row shows the item's name as its title, as the screen it opens does.
        viewHolder.tv_title.setText(dataItem.getName());
        // Storing the entry on the view lets onClick hand it to the listener without a position
        // lookup.
        viewHolder.itemView.setTag(dataItem);
    }

    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null) {
            // The cast holds because binding tags every row with a DataBean; with no listener set
            // the click is ignored.
            mOnItemClickListener.onItemClick(v, (ColumnResult.DataBean) v.getTag());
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
     * Holds the single title view, looked up by the child_title id once per inflated row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;

        public ViewHolder(View itemView) {

            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.child_title);
        }
    }
}
