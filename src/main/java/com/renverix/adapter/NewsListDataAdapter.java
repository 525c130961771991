/*
 * RecyclerView adapter for a news list that chooses one of three row layouts per item:
 * multi-picture when newsType is "2", big-picture when showBy is "2", otherwise the default
 * layout. RecyclerView calls getItemViewType, onCreateViewHolder inflates the matching layout and
 * holder, and onBindViewHolder fills it from the item at that position. Big-picture rows show a
 * relative time from DateUtil.dateDiff, while default rows parse only the date part of beginTime.
 * Each bound row carries its item as the view tag, and onClick passes that item to the listener
 * registered through setOnItemClickListener.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 新闻列表数据适配器
 */

public class NewsListDataAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * Passed to Glide.with when binding, so image loads follow this context's lifecycle.
     */
    private Context context;

    private String TAG = "NewsListDataAdapter";
    /**
     * Replaced in the constructor by the caller's list, kept by reference; getItemViewType and
     * onBindViewHolder both index into it, so a caller that changes it must notify the adapter.
     */
    private ArrayList<NewsListResult.DataBean> data = new ArrayList<NewsListResult.DataBean>();
    private String columnName;//要闻栏目名称

    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder.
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
         * Receives the clicked row view and the item bound to it.
         */
        void onItemClick(View view, NewsListResult.DataBean dataItem);
    }

    public NewsListDataAdapter(Context context, ArrayList<NewsListResult.DataBean> dataList, String columnName) {

        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data = dataList;
        this.columnName = columnName;
    }

    /**
     * Inflates the layout for the view type and wraps it in the matching holder; every branch
     * registers this adapter as the row's click listener.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        if (viewType == VIEW_TYPE_BIG_PIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_big_pic, parent, false);
            viewHolder = new ViewHolderBigPic(view);
            view.setOnClickListener(this);

        } else if (viewType == VIEW_TYPE_MULTI_PIC) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_multi_pic, parent, false);
            viewHolder = new ViewHolderMultiPic(view);
            view.setOnClickListener(this);

        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_default, parent, false);
            viewHolder = new ViewHolder(view);
            view.setOnClickListener(this);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NewsListResult.DataBean dataItem = data.get(position);

        // The holder's class, fixed at creation from the view type, selects which fields are
        // bound, so it matches what getItemViewType returned for this item.
        if (holder instanceof ViewHolderBigPic) {

            ViewHolderBigPic viewHolder = (ViewHolderBigPic) holder;

            viewHolder.tv_title.setText(dataItem.getTitle());
            String beginTime = dataItem.getBeginTime();
            // Shows the text DateUtil.dateDiff returns for beginTime read with the pattern
            // yyyy-MM-dd HH:mm:ss.
            viewHolder.tv_time.setText(DateUtil.dateDiff(beginTime, "yyyy-MM-dd HH:mm:ss"));
            // The large placeholder shows until the picture loads; Glide replaces any earlier
            // request on the recycled ImageView.
            Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic_big).into(viewHolder.iv_picture);
            viewHolder.itemView.setTag(dataItem);

        } else if (holder instanceof ViewHolderMultiPic) {

            ViewHolderMultiPic viewHolder = (ViewHolderMultiPic) holder;

            viewHolder.tv_title.setText(dataItem.getTitle());

            // Fewer than three picNews entries clears the three image slots of the recycled view
            // back to the placeholder.
            if (dataItem.getPicNews() != null && dataItem.getPicNews().size() > 2) {
                // Only entries 0 to 2 are shown, so a list of five picNews entries still fills
                // just three slots.
                Glide.with(context).load(dataItem.getPicNews().get(0).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture1);
                Glide.with(context).load(dataItem.getPicNews().get(1).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture2);
                Glide.with(context).load(dataItem.getPicNews().get(2).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture3);
            } else {
                Glide.clear(viewHolder.iv_picture1);
                Glide.clear(viewHolder.iv_picture2);
                Glide.clear(viewHolder.iv_picture3);
            }

            // Storing the item on the view lets onClick find it without a position lookup.
            viewHolder.itemView.setTag(dataItem);

        } else {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tv_title.setText(dataItem.getTitle());

            String beginTime = dataItem.getBeginTime();

            // The pattern covers only the date, and DateFormat.parse(String) stops after the date
            // part, so a beginTime with a trailing time still parses.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date date = null;
            // A null or unparsable beginTime shows no time, so a recycled row never keeps the
            // previous item's date.
            try {
                // Mapping null to an empty string makes the parse throw ParseException rather than
                // NullPointerException, so the catch below handles both cases.
                date = simpleDateFormat.parse(beginTime == null ? "" : beginTime);
                viewHolder.tv_time.setText(DateUtil.date2yyyyMMdd(date));
            } catch (ParseException e) {
                viewHolder.tv_time.setText("");
                e.printStackTrace();
            }

            Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture);
            viewHolder.itemView.setTag(dataItem);
        }
    }

    @Override
    public void onClick(View v) {

        if (this.mOnItemClickListener != null) {
            // The cast holds because every row gets a DataBean tag during binding; with no
            // listener set the click is ignored.
            mOnItemClickListener.onItemClick(v, (NewsListResult.DataBean) v.getTag());
        }
    }

    /**
     * 设置点击事件监听
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        // Replaces any earlier listener; passing null turns click dispatch off.
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        LogUtil.d(TAG, "data size=" + data.size());
        // Logs on every call, and RecyclerView calls this often.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Logs at error level on every call and reads the same item again below.
        LogUtil.e(TAG,"view type:"+data.get(position).getNewsType());
        // newsType 为 "2" 时为多图样式，否则 showBy 为 "2" 时为大图样式
        NewsListResult.DataBean dataBean = data.get(position);
        // newsType is checked first: newsType "2" with showBy "2" gives multi-picture, newsType
        // "1" with showBy "2" gives big-picture, and a null field only fails its equals test.
        return "2".equals(dataBean.getNewsType()) ? VIEW_TYPE_MULTI_PIC :
                "2".equals(dataBean.getShowBy()) ? VIEW_TYPE_BIG_PIC : VIEW_TYPE_DEFAULT;
    }

    /**
     * Looks up the default row's child views once per inflated layout so later binds reuse them.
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
