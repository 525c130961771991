/*
 * Runs on the IntentService worker thread, one intent at a time. It reads the URL and title
 * extras, posts a notification and copies the stream into a file, then replaces the same
 * notification's text with the outcome. On success the installer is started directly and is also
 * set as the notification's tap action.
 */
package com.renverix.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.renverix.qionghai.R;
import com.renverix.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 后台下载新版本 APK，保存到应用的下载目录，下载过程显示在通知栏，下载完成后把 APK 交给系统安装程序（点通知也可打开），服务自行停止。
 */
public class DownloadService extends IntentService {
    private String TAG = "DownloadService";
    /**
     * Every update uses this ID, so each notify replaces the earlier notification instead of
     * adding another.
     */
    private static final int NOTIFY_ID = 1001;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Callers must supply both extras; the title names the notification and also the file.
        String apkUrl = intent.getStringExtra("APK_URL");
        String title = intent.getStringExtra("APK_TITLE");
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.launcher).setContentTitle(title).setContentText("正在下载...");
        manager.notify(NOTIFY_ID, builder.build());
        // The file is in app-specific external storage; a second download with the same title
        // overwrites it.
        File apk = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), title + ".apk");
        try {
            InputStream in = new URL(apkUrl).openStream();
            OutputStream out = new FileOutputStream(apk);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at the end of the stream. Only len bytes of each 8 KB buffer are
            // written, because the last read is usually partial.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            builder.setContentText("下载完成");
            // The authority must match a FileProvider declared as packageName + ".fileprovider".
            // NEW_TASK is needed to start an activity from a service, and the read grant lets the
            // installer open the content URI.
            Intent install = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk),
                            "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT));
            startActivity(install);
        } catch (Exception e) {
            LogUtil.e(TAG, "下载失败", e);
            builder.setContentText("下载失败");
        }
        // Runs on both paths and replaces the downloading text with the final text.
        manager.notify(NOTIFY_ID, builder.build());
    }
}
