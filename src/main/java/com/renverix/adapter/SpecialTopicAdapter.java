/*
 * Binds a list of column DataBean items to RecyclerView rows that show only each item's picture,
 * and passes a tapped row's item to a registered listener. The adapter is itself the click
 * listener for every row it creates. onBindViewHolder stores the row's DataBean in the view's tag,
 * and onClick reads it back from there, so a click reports whatever item was bound to that row
 * most recently.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renverix.api.resp.ColumnResult.DataBean;
import com.renverix.qionghai.R;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

public class SpecialTopicAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private String TAG = SpecialTopicAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * The constructor replaces this empty list with the caller's list. Rows read that list
     * directly, so getItemCount and onBindViewHolder see any later changes the caller makes to it.
     */
    private ArrayList<DataBean> data = new ArrayList<>();
    private String columnName;
    public SpecialTopicAdapter(Context context, ArrayList<DataBean> dataList,String columnName){
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data = dataList;
        this.columnName = columnName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the item layout gets the
        // RecyclerView's layout params and the RecyclerView still adds the view itself.
        View view = mLayoutInflater.inflate(R.layout.specialtopic_item_1, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // One listener, this adapter, is shared by all rows. The tag tells onClick which item was
        // tapped.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataBean dataItem = this.data.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        LogUtil.d(TAG,"专题图片地址："+dataItem.getPicture());
        Glide.with(context).load(dataItem.getPicture()).placeholder(R.mipmap.default_pic_big).into(viewHolder.iv_picture);
        // The tag is set on every bind, so a recycled row reports its new item instead of the one
        // it showed before.
        viewHolder.itemView.setTag(dataItem);
    }
    @Override
    public int getItemCount() {
        // Logs the size at error level on every call.
        LogUtil.e(TAG, "data size=" + data.size());
        return data.size();
    }

    @Override
    public void onClick(View v) {
        // A tap does nothing until setOnItemClickListener has been called.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (DataBean) v.getTag());
        }
    }
    private OnSpecialTopicItemClickListener mOnItemClickListener = null;


    public void setOnItemClickListener(SpecialTopicAdapter.OnSpecialTopicItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    public interface OnSpecialTopicItemClickListener{
        void onItemClick(View view, DataBean data);
    }

    /**
     * Caches the picture view so binds do not look it up again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_picture;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
        }
    }
}
