/*
 * Lists hotlines, each row showing an icon, a name and a display phone number. Tapping a row's
 * call button asks for confirmation and then dials. Each row also holds a separate dialable number
 * in a text view, set per item in onBindViewHolder. The button listener, set once in the holder's
 * constructor, reads that view when the user confirms.
 */
package com.renverix.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renverix.entity.HotlineInfo;
import com.renverix.qionghai.R;

import java.util.ArrayList;

public class HotlineListDataAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater mLayoutInflater;
    private String TAG = "HotlineListDataAdapter";
    private String title ;
    private ArrayList<HotlineInfo> data = new ArrayList<>();

    /**
     * The caller's list is kept by reference, so later changes show only after the adapter is
     * notified.
     */
    public  HotlineListDataAdapter(Context context,ArrayList<HotlineInfo> dataList,String title) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.data=dataList;
        this.title=title;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.hotline_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }
     /**
      * The fields are package-visible so ButterKnife's generated binding can set them.
      */
     static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.hotline_icon)
        ImageView hotlineIcon;
        @BindView(R.id.hotline_title)
        TextView hotlineTitle;
        @BindView(R.id.hotline_phone)
        TextView hotlinePhone;
        @BindView(R.id.btn_call)
        RelativeLayout btnCall;
        @BindView(R.id.hotline_phone_hide)
        TextView hotlinePhoneHide;
        ViewHolder(View itemView) {
            super(itemView);
            //解析item布局ID
            ButterKnife.bind(this,itemView);
         // Set once per holder, this listener reads only views and no item, so it keeps working
         // after the holder is rebound to a different item.
         btnCall.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(final View v) {

                 // The dialog is built from the tapped view's context. The cancel button has no
                 // listener and only closes the dialog.
                 AlertDialog.Builder builder=new AlertDialog.Builder(v.getContext());
                 builder.setTitle("提示");
                 builder.setMessage("您确定要拨号吗？");
                 builder.setNegativeButton("取消", null);
                 builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int which) {
                         // The number is read from the hidden view at confirm time, so a bound
                         // value of 12345 gives the URI tel:12345. ACTION_CALL dials directly and
                         // needs the CALL_PHONE permission to be granted.
                         Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+hotlinePhoneHide.getText()));
                         v.getContext().startActivity(intent);
                     }
                 });
                 builder.show();
             }
         });
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HotlineInfo dataItem = data.get(position);
        final ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.hotlineTitle.setText(dataItem.getName());
        viewHolder.hotlinePhone.setText(dataItem.getPhone());
        viewHolder.hotlinePhoneHide.setText(dataItem.getPhoneCall());
        // The item's image id is used as a drawable resource id.
        viewHolder.hotlineIcon.setImageResource(dataItem.getImageId());
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

}
