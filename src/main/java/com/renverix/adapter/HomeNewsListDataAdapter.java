/*
 * Feeds a home news list whose rows come in three layouts: default, big picture and multi-picture.
 * getItemViewType picks the layout from the item's fields, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder fills the holder according to its class. Every
 * bind stores the item as the row's tag. onClick, shared by all rows, reads that tag and passes
 * the item to the registered listener.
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

public class HomeNewsListDataAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String TAG = "HomeNewsListDataAdapter";
    private String columnName;
    private ArrayList<NewsListResult.DataBean> data = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * These are the type codes returned by getItemViewType and matched in onCreateViewHolder. Each
     * code selects one layout and one holder class.
     */
    private static int VIEW_TYPE_DEFAULT=0;
    private static int VIEW_TYPE_BIG_PIC=1;
    private static int VIEW_TYPE_MULTI_PIC=2;
    public  HomeNewsListDataAdapter(Context context,ArrayList<NewsListResult.DataBean> dataList,String columnName) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data=dataList;
        this.columnName=columnName;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
            // Any code other than big-picture or multi-picture falls through to the default
            // layout. Each view gets this adapter as its click listener, and the tapped item is
            // found later through the tag set in onBindViewHolder.
            if(viewType==VIEW_TYPE_BIG_PIC){
                  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_big_pic,parent,false);
                  holder = new ViewHolderBigPic(view);
                  view.setOnClickListener(this);
            }else if(viewType==VIEW_TYPE_MULTI_PIC){
                  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_multi_pic,parent,false);
                  holder = new ViewHolderMultiPic(view);
                  view.setOnClickListener(this);
            }else{
                  View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_news_item_default,parent,false);
                  holder = new ViewHolder(view);
                  view.setOnClickListener(this);
            }

        return holder;
    }
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_column;
        private TextView tv_time;
        private ImageView iv_picture;
        public ViewHolder(View itemView) {
            super(itemView);
            //解析item布局ID
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_column=(TextView)itemView.findViewById(R.id.tv_column);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            iv_picture=(ImageView)itemView.findViewById(R.id.iv_picture);
        }
    }
    private class ViewHolderBigPic extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_column;
        private TextView tv_time;
        private ImageView iv_picture;

        public  ViewHolderBigPic(View itemView) {
            super(itemView);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            tv_column=(TextView)itemView.findViewById(R.id.tv_column);
            iv_picture=(ImageView)itemView.findViewById(R.id.iv_picture);
        }
    }
    private class ViewHolderMultiPic extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private ImageView iv_picture1;
        private ImageView iv_picture2;
        private ImageView iv_picture3;
        public ViewHolderMultiPic(View itemView) {
            super(itemView);
            //解析item布局ID
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            iv_picture1=(ImageView)itemView.findViewById(R.id.iv_picture1);
            iv_picture2=(ImageView)itemView.findViewById(R.id.iv_picture2);
            iv_picture3=(ImageView)itemView.findViewById(R.id.iv_picture3);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NewsListResult.DataBean dataItem = data.get(position);
        // The branch is chosen by holder class, not by the item, so it always matches the layout
        // that onCreateViewHolder built for this position's type.
        if(holder instanceof ViewHolderBigPic){
            ViewHolderBigPic viewHolder = (ViewHolderBigPic)holder;
            viewHolder.tv_title.setText(dataItem.getTitle());
            String columnName=dataItem.getColumnNames();
            // Only the first of several comma-separated column names is shown, so "News,Local"
            // becomes "News". A name with no comma, or null, is passed through unchanged.
            if(columnName!=null&&columnName.contains(",")){
                columnName=columnName.substring(0,columnName.indexOf(","));
            }
            viewHolder.tv_column.setText(columnName);
            // The raw beginTime and the pattern it is expected to follow are handed to
            // DateUtil.dateDiff, and its result is shown as the time.
            viewHolder.tv_time.setText(DateUtil.dateDiff(dataItem.getBeginTime(), "yyyy-MM-dd HH:mm:ss"));
            Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic_big).into(viewHolder.iv_picture);
            // The whole item becomes the tag, which onClick casts back to NewsListResult.DataBean.
            // Each branch sets the tag because a recycled view still holds the tag of its earlier
            // item.
            viewHolder.itemView.setTag(dataItem);
        }else if(holder instanceof ViewHolderMultiPic){
            ViewHolderMultiPic viewHolder = (ViewHolderMultiPic) holder;
            viewHolder.tv_title.setText(dataItem.getTitle());
            // Pictures load only when at least three exist. Otherwise the recycled images of an
            // earlier item are cleared back to the placeholder.
            if(dataItem.getPicNews()!=null&&dataItem.getPicNews().size()>2){
                Glide.with(context).load(dataItem.getPicNews().get(0).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture1);
                Glide.with(context).load(dataItem.getPicNews().get(1).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture2);
                Glide.with(context).load(dataItem.getPicNews().get(2).getPicture()).placeholder(R.mipmap.default_pic).into(viewHolder.iv_picture3);
            }else{
                Glide.clear(viewHolder.iv_picture1);
                Glide.clear(viewHolder.iv_picture2);
                Glide.clear(viewHolder.iv_picture3);
            }
            // The tag is set here too, so taps on multi-picture rows also reach the listener with
            // their item.
            viewHolder.itemView.setTag(dataItem);
        }else{
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tv_title.setText(dataItem.getTitle());
            String columnName=dataItem.getColumnNames();
            if(columnName!=null&&columnName.contains(",")){
                columnName=columnName.substring(0,columnName.indexOf(","));
            }
            viewHolder.tv_column.setText(columnName);
            String beginTime=dataItem.getBeginTime();
            // Only the leading yyyy-MM-dd part is parsed. A missing or unparsable beginTime shows
            // no time.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A null beginTime is mapped to an empty string because parse would otherwise
                // throw a NullPointerException, which this catch does not handle. The empty string
                // instead raises ParseException.
                Date date = sdf.parse(beginTime == null ? "" : beginTime);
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
        // When no listener is set, taps are ignored. The cast matches the type that every bind
        // branch stores in the tag.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (NewsListResult.DataBean) v.getTag());
        }
    }
    //define interface
    public static interface OnRecyclerViewItemClickListener {
        /**
         * Callback for row taps. It receives the tapped view and the item bound to that view.
         */
        void onItemClick(View view , NewsListResult.DataBean data);
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    @Override
    public int getItemCount() {
        LogUtil.d(TAG,"data size="+data.size());
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The news type of each queried position is logged before the layout is chosen.
        LogUtil.e(TAG,"view type:"+data.get(position).getNewsType());
        NewsListResult.DataBean dataItem=data.get(position);
        // The checks run in order, so newsType wins over showBy. An item with newsType "2" and
        // showBy "2" gets the multi-picture layout. Otherwise showBy "2" gives the big-picture
        // layout, and any other value, null included, gives the default one.
        if ("2".equals(dataItem.getNewsType())) {
            //多图
            return VIEW_TYPE_MULTI_PIC;
        }
        if ("2".equals(dataItem.getShowBy())) {
            //大图
            return VIEW_TYPE_BIG_PIC;
        }
        //加载默认view
        return VIEW_TYPE_DEFAULT;
    }
}
