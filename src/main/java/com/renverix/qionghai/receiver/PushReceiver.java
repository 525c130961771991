/*
 * Opens NewsInfoActivity for the integer newsId in a push's JSON extra, with isFromPush set to
 * true.
 */
package com.renverix.qionghai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.renverix.qionghai.NewsInfoActivity;
import com.renverix.util.LogUtil;

import org.json.JSONObject;

/**
 * 点击推送通知：打开通知附带的新闻（附加字段 JSON 中的 newsId），关闭后回到应用启动页
 */
public class PushReceiver extends BroadcastReceiver {
    private String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // For an extra of {"newsId":42} the activity gets newsId 42; a missing extra, bad JSON
            // or no newsId throws, is logged, and no screen opens.
            JSONObject extra = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            Intent i = new Intent(context, NewsInfoActivity.class);
            i.putExtra("newsId", extra.getInt("newsId"));
            i.putExtra("isFromPush", true);
            // A receiver's context is not an activity, so starting one from it needs a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            LogUtil.e(TAG, "推送内容错误", e);
        }
    }
}
