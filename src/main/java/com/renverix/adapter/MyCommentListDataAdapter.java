/*
 * Shows a list of comment beans in a RecyclerView, one inflated row per bean with title, content
 * and send time. onCreateViewHolder inflates a row and registers this adapter as its click
 * listener, onBindViewHolder fills the row and stores the bean in the row's tag, and onClick hands
 * that tag to the listener given through setOnItemClickListener. The list object is shared with
 * the caller, so changes made there appear after a notify call.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renverix.api.resp.MyCommentListResult;
import com.renverix.qionghai.R;
import com.renverix.recyclerview.OnRecyclerViewItemClickListener;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

/**
 * Adapter for the user's own comments, showing the news title, content and send time; a click
 * passes the comment bean itself to the listener.
 */
public class MyCommentListDataAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String TAG = "MyCommentListDataAdapter";
    private ArrayList<MyCommentListResult.DataBean> data = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public MyCommentListDataAdapter(Context context, ArrayList<MyCommentListResult.DataBean> dataList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        // Keeps the caller's list object itself, not a copy, replacing the empty list from the
        // field initializer; a null argument makes getItemCount throw.
        this.data = dataList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.mycomment_item, parent, false);
        // This one adapter listens to every row; the clicked item is identified by the row's tag,
        // not by a position.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;
        public ViewHolder(View itemView) {
            super(itemView);
            //解析item布局ID
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind overwrites the row's tag, so a recycled row reports the bean at its current
        // position, e.g. a row rebound from position 3 to 0 then carries data.get(0).
        MyCommentListResult.DataBean dataItem = data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(dataItem.getTitle());
        viewHolder.tv_content.setText(dataItem.getContent());
        viewHolder.tv_time.setText(dataItem.getSendTime());
        //将数据保存在itemView的Tag中，以便点击时进行获取
        viewHolder.itemView.setTag(dataItem);
    }

    @Override
    public int getItemCount() {
        LogUtil.d(TAG, "data size=" + data.size());
        return data.size();
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // With no listener set a click does nothing; v is the row root, so its tag is the bean
            // stored by the last bind.
            mOnItemClickListener.onItemClick(v, v.getTag());
        }
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
