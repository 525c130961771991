/*
 * Shows a list of comments, one row per entry, with the user name, the content and a send time
 * shortened for display. Every row uses the same layout, and the rows handle no clicks.
 */
package com.renverix.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renverix.api.resp.CommentListResult;
import com.renverix.qionghai.R;
import com.renverix.util.LogUtil;

import java.util.ArrayList;

public class CommentListDataAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String TAG = "CommentListDataAdapter";
    private ArrayList<CommentListResult.DataBean> data = new ArrayList<>();

    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes show only
     * once the adapter is notified. A null list makes getItemCount throw.
     */
    public  CommentListDataAdapter(Context context,ArrayList<CommentListResult.DataBean> dataList) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data=dataList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row layout, so viewType is not consulted.
        return new CommentListDataAdapter.ViewHolder(mLayoutInflater.inflate(R.layout.comment_item, parent, false));
    }
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_username;
        private TextView tv_time;
        private TextView tv_content;
        public ViewHolder(View itemView) {
            super(itemView);
            //解析item布局ID
            tv_username = (TextView)itemView.findViewById(R.id.tv_username);
            tv_content = (TextView)itemView.findViewById(R.id.tv_content);
            tv_time = (TextView)itemView.findViewById(R.id.tv_time);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The item is read straight from the shared list at the given position, so the list must
        // not shrink without the adapter being notified.
        final CommentListResult.DataBean dataItem = data.get(position);
        final CommentListDataAdapter.ViewHolder viewHolder = (CommentListDataAdapter.ViewHolder)holder;
        viewHolder.tv_content.setText(dataItem.getContent());
        String strSendTime=dataItem.getSendTime();
        // The last three characters are trimmed, e.g. "2020-01-02 10:20:30" becomes "2020-01-02
        // 10:20". Strings of length 5 or less are shown as they are, and null as no time.
        if(strSendTime!=null &&strSendTime.length()>5){
            strSendTime=strSendTime.substring(0,dataItem.getSendTime().length()-3);
        }
        // A null time passes straight to setText, which leaves the time view empty.
        viewHolder.tv_time.setText(strSendTime);
        viewHolder.tv_username.setText(dataItem.getUserName());

    }

    @Override
    public int getItemCount() {
        // The size is logged on every call. RecyclerView calls this often during layout and
        // scrolling, so the log line repeats.
        LogUtil.d(TAG,"data size="+data.size());
        return data.size();
    }

}
