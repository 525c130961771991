/*
 * RecyclerView adapter that renders a news list in which every row uses the big-picture layout,
 * because getItemViewType returns VIEW_TYPE_BIG_PIC for each position. RecyclerView calls
 * getItemViewType, then onCreateViewHolder to inflate the layout and wrap it in the matching
 * holder, then onBindViewHolder to fill it from the item at that position. Binding stores the item
 * as the row view's tag, and the adapter itself is each row's click listener, so onClick reads the
 * tag back and hands the item to the listener set through setOnItemClickListener.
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
import com.renverix.api.resp.NewsListResult;
import com.renverix.qionghai.R;
import com.renverix.util.DateUtil;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

/**
 * 要闻列表数据适配器
 */

public class NewsListBigPicDataAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * Passed to Glide.with when binding, so image loads follow this context's lifecycle.
     */
    private Context context;

    private String TAG = "NewsListBigPicDataAdapter";
    /**
     * The constructor replaces this initial list with the caller's list, kept by reference, so
     * positions index straight into it and a caller that changes it must notify the adapter.
     */
    private ArrayList<NewsListResult.DataBean> data = new ArrayList<NewsListResult.DataBean>();
    private String columnName;//要闻栏目名称

    /**
     * Values compared against getItemViewType in onCreateViewHolder; any value other than 1 or 2
     * gets the default layout.
     */
    private static int VIEW_TYPE_DEFAULT = 0;
    private static int VIEW_TYPE_BIG_PIC = 1;
    private static int VIEW_TYPE_MULTI_PIC = 2;

    /* 声明接口*/
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * 点击事件回调接口 .
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * Receives the clicked row view and the item bound to it at the time of the click.
         */
        void onItemClick(View view, NewsListResult.DataBean dataItem);
    }

    public NewsListBigPicDataAdapter(Context context, ArrayList<NewsListResult.DataBean> dataList,String columnName) {
        this.context = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.data = dataList;
        this.columnName = columnName;
    }

    /**
     * Picks the layout and holder class from the view type; every branch registers this adapter as
     * the row's click listener so onClick can dispatch through the tag.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;

        // Since getItemViewType always returns VIEW_TYPE_BIG_PIC, this is the branch that runs.
        if (viewType == VIEW_TYPE_BIG_PIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_big_pic, parent, false);
            vh = new ViewHolderBigPic(view);
            view.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_MULTI_PIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_multi_pic, parent, false);
            vh = new ViewHolderMultiPic(view);
            view.setOnClickListener(this);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_default, parent, false);
            vh = new ViewHolder(view);
            view.setOnClickListener(this);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position comes from RecyclerView and must be below getItemCount, i.e. a valid index
        // into data.
        NewsListResult.DataBean dataItem = data.get(position);

        // The holder's class, fixed when it was created for its view type, selects which fields
        // are filled.
        if (holder instanceof ViewHolderBigPic) {
            ViewHolderBigPic viewHolder = (ViewHolderBigPic) holder;
            viewHolder.tv_title.setText(dataItem.getTitle());
            String beginTime = dataItem.getBeginTime();
            // Shows the text DateUtil.dateDiff returns for beginTime read with the pattern
            // yyyy-MM-dd HH:mm:ss.
            viewHolder.tv_time.setText(DateUtil.dateDiff(beginTime, "yyyy-MM-dd HH:mm:ss"));
            // Glide replaces any earlier request on a recycled ImageView, and the large
            // placeholder stays until the picture loads.
            Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic_big).into(viewHolder.iv_picture);
            // Storing the item on the view lets onClick find it without looking up a position.
            viewHolder.itemView.setTag(dataItem);
        } else if (holder instanceof ViewHolderMultiPic) {

            ViewHolderMultiPic viewHolder = (ViewHolderMultiPic) holder;
            viewHolder.tv_title.setText(dataItem.getTitle());

            // Needs at least three picNews entries; with null or fewer than three, the three image
            // views are left as they were.
            if (dataItem.getPicNews() != null && dataItem.getPicNews().size() > 2) {
                Glide.with(context).load(dataItem.getPicNews().get(0).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture1);
                Glide.with(context).load(dataItem.getPicNews().get(1).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture2);
                Glide.with(context).load(dataItem.getPicNews().get(2).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture3);
            }

            viewHolder.itemView.setTag(dataItem);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_title.setText(dataItem.getTitle());
            String beginTime = dataItem.getBeginTime();
            viewHolder.tv_time.setText(DateUtil.dateDiff(beginTime, "yyyy-MM-dd HH:mm:ss"));
            Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture);
            viewHolder.itemView.setTag(dataItem);
        }
    }

    @Override
    public void onClick(View v) {

        if (mOnItemClickListener != null) {
            // The cast holds because every row inflated here gets a DataBean tag in
            // onBindViewHolder; with no listener set the click is ignored.
            mOnItemClickListener.onItemClick(v, (NewsListResult.DataBean) v.getTag());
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
        // Logs on every call, and RecyclerView calls this often.
        LogUtil.d(TAG, "data size=" + data.size());
        return data.size();
    }

    /**
     * The position is ignored, so every row is created and bound as a big-picture item.
     */
    @Override
    public int getItemViewType(int position) {
        // 所有要闻都使用大图样式
        return VIEW_TYPE_BIG_PIC;
    }

    /**
     * Looks up the row's child views once per inflated layout so later binds reuse them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_zl;
        private TextView tv_time;
        private ImageView iv_picture;

        public ViewHolder(View itemView) {

            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_zl = (TextView) itemView.findViewById(R.id.tv_zl);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);

        }
    }

    private class ViewHolderBigPic extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_time;
        private ImageView iv_picture;

        public ViewHolderBigPic(View itemView) {

            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);

        }
    }

    /**
     * Holds a title and three image slots filled from the first three picNews entries.
     */
    private class ViewHolderMultiPic extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private ImageView iv_picture1;
        private ImageView iv_picture2;
        private ImageView iv_picture3;

        public ViewHolderMultiPic(View itemView) {

            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_picture1 = (ImageView) itemView.findViewById(R.id.iv_picture1);
            iv_picture2 = (ImageView) itemView.findViewById(R.id.iv_picture2);
            iv_picture3 = (ImageView) itemView.findViewById(R.id.iv_picture3);

        }
    }
}
