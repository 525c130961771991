/*
 * Binds a list of collected items into rows that show a title, a registration time and an optional
 * checkbox, and reports row taps to one listener. onBindViewHolder copies each checkbox tap back
 * into its item, so the list's check flags hold the selection state. It also stores the item's
 * news id as the row's tag, and onClick hands that tag to the listener.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renverix.api.resp.CollectListResult;
import com.renverix.qionghai.R;
import com.renverix.recyclerview.OnRecyclerViewItemClickListener;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

public class CollectListDataAdapter extends RecyclerView.Adapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String TAG = "CollectListDataAdapter";

    private ArrayList<CollectListResult.DataBean> data = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * The caller's list is kept by reference, not copied, so later changes the caller makes show
     * only after the adapter is notified. A null list makes getItemCount throw.
     */
    public  CollectListDataAdapter(Context context,ArrayList<CollectListResult.DataBean> dataList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data=dataList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.collect_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // This adapter is the single click listener for every row created here. Which item was
        // tapped comes from the tag set in each bind, so a recycled view reports the item bound to
        // it last.
        view.setOnClickListener(this);
        return vh;
    }
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_time;
        private CheckBox checkSelectItem;
        public ViewHolder(View itemView) {
            super(itemView);
            //解析item布局ID
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            checkSelectItem=(CheckBox) itemView.findViewById(R.id.check_selectItem);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CollectListResult.DataBean dataItem = data.get(position);
        final ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.tv_title.setText(dataItem.getTitle());
        viewHolder.tv_time.setText(dataItem.getRegTime());

        // The checked state is restored from the item on every bind, because a recycled view still
        // carries the checkbox state of its earlier item.
        viewHolder.checkSelectItem.setChecked(dataItem.isCheck());

        if(dataItem.isShowCheck()){
            viewHolder.checkSelectItem.setVisibility(View.VISIBLE);
        }else{
            viewHolder.checkSelectItem.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so that a tap writes into the item now shown, not
        // into one the view held before recycling.
        viewHolder.checkSelectItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataItem.setCheck(viewHolder.checkSelectItem.isChecked());
            }
        });
        //将数据保存在itemView的Tag中，以便点击时进行获取
        viewHolder.itemView.setTag(Integer.valueOf(dataItem.getNewsId()));
    }

    @Override
    public int getItemCount() {
        LogUtil.d(TAG,"data size="+data.size());
        return data.size();
    }
    @Override
    public void onClick(View v) {
        // When no listener is set, taps are ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, v.getTag());
        }
    }
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
