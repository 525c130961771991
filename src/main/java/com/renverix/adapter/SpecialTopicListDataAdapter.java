/*
 * Binds news list items to RecyclerView rows showing title, brief, a shared column name, a time
 * text from DateUtil and a picture. A tap reports the row's news id to a registered listener. The
 * adapter is the click listener for every row it creates. onBindViewHolder puts the item's id in
 * the view tag, and onClick unboxes it, so the tag has to be an Integer. The list passed to the
 * constructor is used directly, not copied, so later changes to it show after the RecyclerView is
 * told about them.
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

public class SpecialTopicListDataAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private String TAG = SpecialTopicListDataAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater mLayoutInflater;
    private ArrayList<NewsListResult.DataBean> data = new ArrayList<>();
    private String columnName;

    public SpecialTopicListDataAdapter(Context context, ArrayList<NewsListResult.DataBean> dataList, String columnName) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data = dataList;
        this.columnName = columnName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates using the parent's context instead of the inflater built in the constructor,
        // and does not attach the view, so the RecyclerView's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_topic_item_1, parent, false);
        ViewHolder vh = new ViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsListResult.DataBean dataItem = this.data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tv_title.setText(dataItem.getTitle());
        viewHolder.tv_brief.setText(dataItem.getBrief());
        // Every row shows the same column name, the one given to the constructor, not one taken
        // from the item.
        viewHolder.tv_zl.setText(columnName);
        // The item's begin time and the pattern "yyyy-MM-dd HH:mm:ss" are passed to
        // DateUtil.dateDiff, and its result is displayed.
        viewHolder.tv_time.setText(DateUtil.dateDiff((dataItem.getBeginTime()),"yyyy-MM-dd HH:mm:ss"));
        Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture);
        // Only the news id is stored, not the item. A recycled row gets this tag overwritten on
        // each bind.
        viewHolder.itemView.setTag(dataItem.getId());
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_brief;
        private TextView tv_zl;
        private TextView tv_time;
        private ImageView iv_picture;

        /**
         * Looks up the five child views once for each holder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_brief = (TextView) itemView.findViewById(R.id.tv_brief);
            tv_zl = (TextView) itemView.findViewById(R.id.tv_zl);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(SpecialTopicListDataAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Stays null until it is set, and onClick skips the callback while it is null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int newsId);
    }

    @Override
    public int getItemCount() {
        // Logs the size at debug level on every call.
        LogUtil.d(TAG, "data size=" + data.size());
        return data.size();
    }
}
