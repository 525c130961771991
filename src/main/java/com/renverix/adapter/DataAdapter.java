/*
 * Fills rows of a simple list from plain strings. Each string becomes a row's title, and every
 * row's image is loaded from the same fixed web address, with the launcher icon as a placeholder.
 * Tapping a title shows that title in a short toast.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renverix.qionghai.R;
import com.renverix.util.LogUtil;
import com.renverix.util.ToastUtil;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String TAG = "DataAdapter";

    private ArrayList<String> data = new ArrayList<>();
    /**
     * The caller's list is kept by reference, so later changes show only after the adapter is
     * notified.
     */
    public DataAdapter(Context context,ArrayList<String> dataList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data=dataList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.news_item_default, parent, false));
    }
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_title;
        private TextView tv_zl;
        private TextView tv_brief;
        private TextView tv_time;
        private ImageView iv_picture;
        public ViewHolder(View itemView) {
            super(itemView);
            //解析item布局ID
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_brief = (TextView)itemView.findViewById(R.id.tv_brief);
            tv_zl = (TextView)itemView.findViewById(R.id.tv_zl);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
            iv_picture=(ImageView)itemView.findViewById(R.id.iv_picture);
            // This listener is set once per holder and reads the title text at tap time, so after
            // the view is recycled it shows whichever title was bound last.
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(context,tv_title.getText().toString(),Toast.LENGTH_SHORT);
                }
            });
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.tv_title.setText(data.get(position));
        // Glide loads the image asynchronously and shows the placeholder until it arrives. The
        // address does not depend on position, so every row shows the same picture.
        Glide.with(context).load("https://www.baidu.com/img/bd_logo1.png").placeholder(R.mipmap.launcher).into(viewHolder.iv_picture);
    }

    @Override
    public int getItemCount() {
        LogUtil.e(TAG,"data size="+data.size());
        return data.size();
    }

}
