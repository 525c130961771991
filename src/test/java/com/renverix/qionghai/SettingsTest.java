/*
 * Exercises the settings screen opened from the user centre, and the app's update check and APK
 * download, under Robolectric against the news server. openSettings starts the server, builds
 * UserCenterActivity, clicks its config button and builds SettingActivity from the intent that
 * click started. Results are read from shared preferences, JPush's stopped state, shadow dialogs
 * and toasts, started intents and services, and notification 1001. grantStorage answers the
 * storage permission request, and the main-screen test checks that a refusal brings no update
 * offer.
 */
package com.renverix.qionghai;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renverix.service.DownloadService;
import com.renverix.util.SharedPreferencesUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static com.renverix.qionghai.NewsServerSupport.click;
import static com.renverix.qionghai.NewsServerSupport.server;
import static com.renverix.qionghai.NewsServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and the app's update (issue 8): text size, push, cache, share, feedback, about, update and download.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reaching settings through the user centre also checks that its config button starts
     * SettingActivity. server() comes first because the update check needs it.
     */
    private SettingActivity openSettings() {
        server();
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        click(centre.findViewById(R.id.btn_menu_config));
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
    }

    /**
     * Answers reach the main looper from Retrofit's threads, so this polls for a latest dialog
     * that differs from before. With null, any dialog counts.
     */
    private static Dialog dialogAfter(final Dialog before) throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Only a grant changes the shadow application's permission state, so a later permission check
     * passes. The result callback is then called directly with request code 8.
     */
    private static void grantStorage(Activity activity, int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        }
        activity.onRequestPermissionsResult(8, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void chosenTextSizeIsStoredMarkedAndUsedByTheNewsPage() {
        // Stored size 1 shows as textMiddle, and size 2 shows as textLarge.
        SharedPreferencesUtils.putInt("CONTENT_FONT_SIZE", 1);
        SettingActivity settings = openSettings();
        assertTrue(settings.findViewById(R.id.textMiddle).isSelected());
        click(settings.findViewById(R.id.textLarge));
        assertEquals(2, SharedPreferencesUtils.getInt("CONTENT_FONT_SIZE"));
        assertTrue(settings.findViewById(R.id.textLarge).isSelected());
        assertFalse(settings.findViewById(R.id.textMiddle).isSelected());

        // A news page built after the change reads the stored 2 during setup. It selects its own
        // textLarge and sets its web view text to LARGER.
        NewsInfoActivity news = Robolectric.buildActivity(NewsInfoActivity.class, new Intent().putExtra("newsId", 1)).setup().get();
        assertTrue(news.findViewById(R.id.textLarge).isSelected());
        assertEquals(WebSettings.TextSize.LARGER, ((WebView) news.findViewById(R.id.wv_newsContent)).getSettings().getTextSize());
    }

    @Test
    public void pushBoxStartsCheckedStoresTheChoiceAndStopsOrResumesPush() {
        SettingActivity settings = openSettings();
        CheckBox push = (CheckBox) settings.findViewById(R.id.cb_push);
        assertTrue(push.isChecked()); // fresh settings: push is on, as MainActivity treats it
        assertFalse(JPushInterface.isPushStopped(settings));
        click(push);
        // Each default is the opposite of the expected value, so the check fails if the key was
        // never written: true here and false after the second click.
        assertFalse(SharedPreferencesUtils.getBoolean("PUSH_ENABLED", true));
        assertTrue(JPushInterface.isPushStopped(settings));
        click(push);
        assertTrue(SharedPreferencesUtils.getBoolean("PUSH_ENABLED", false));
        assertFalse(JPushInterface.isPushStopped(settings));
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        // Writes 200 × 1024 bytes into the cache directory before the screen opens, so its size on
        // setup reads 200.0KB.
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[200 * 1024]);
        out.close();
        SettingActivity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.tv_cacheSize);
        assertEquals("200.0KB", size.getText().toString());

        // Clean asks first, and only the positive button deletes.
        click(settings.findViewById(R.id.btn_set_clean));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您确定要清除缓存吗？", message(ask));
        click(((AlertDialog) ask).getButton(Dialog.BUTTON_POSITIVE));
        assertFalse(cached.exists());
        // After clearing, the size reads "0K", a different format from the earlier "200.0KB".
        assertEquals("0K", size.getText().toString());
        assertEquals("清理缓存完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsTheAppNameAndDownloadPageToOnekeyShare() {
        click(openSettings().findViewById(R.id.btn_set_share));
        assertEquals("本地新闻客户端", OnekeyShare.lastShown.getTitle());
        // The share link is the download page for area 4, and the share text ends with that same
        // link.
        assertTrue(OnekeyShare.lastShown.getUrl().endsWith("/partyNewsApp/public/wapDownload?areaNo=4"));
        assertTrue(OnekeyShare.lastShown.getText().endsWith(OnekeyShare.lastShown.getUrl()));
    }

    @Test
    public void feedbackNeedsALogin() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.btn_set_feedback));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a login, nothing starts.
        assertNull(shadowOf(settings).getNextStartedActivity());

        // Login is read from this preference, so setting it lets the same button start
        // FeedbackActivity.
        SharedPreferencesUtils.putBoolean("IS_USER_LOGIN", true);
        click(settings.findViewById(R.id.btn_set_feedback));
        assertEquals(FeedbackActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.btn_set_about));
        // About is built from the intent that the settings screen started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("本地新闻", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    /** Version 1 asks, the server offers 2, "马上更新" has DownloadService fetch its APK and hand it to the installer. */
    @Test
    public void updateFromSettingsOffersTheNewVersionDownloadsAndInstallsIt() throws Exception {
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.btn_set_update));
        assertNotNull(shadowOf(settings).getNextStartedActivity()); // the storage permission request
        // The grant starts the version check, and the offer dialog appears once the server's
        // answer arrives.
        grantStorage(settings, PackageManager.PERMISSION_GRANTED);
        Dialog offer = dialogAfter(null);
        assertEquals("1. 新增专题和服务指南栏目\n2. 修复已知问题", message(offer));
        // The positive button starts DownloadService with the APK's title rather than starting an
        // activity.
        click(((AlertDialog) offer).getButton(Dialog.BUTTON_POSITIVE));

        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("本地新闻", download.getStringExtra("APK_TITLE"));
        // handleIntent runs the service's work on this thread. When get() returns, the download is
        // done and the install intent has been started.
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent().get();
        // The file is saved in the external downloads directory under the title plus ".apk". A zip
        // holding AndroidManifest.xml shows that a whole APK arrived.
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "本地新闻.apk");
        ZipFile zip = new ZipFile(apk);
        assertNotNull(zip.getEntry("AndroidManifest.xml"));
        zip.close();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a FileProvider content URI with the file name URI-encoded, plus read
        // permission on it.
        assertEquals("content://com.renverix.qionghai.fileprovider/download/" + Uri.encode("本地新闻.apk"), install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the URI through the content resolver reaches the same file, so the sizes match.
        assertEquals(apk.length(), service.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        Notification done = shadowOf(service.getSystemService(NotificationManager.class)).getNotification(1001);
        // filterEquals compares action, data, type and component but not extras, so the
        // notification's tap intent opens the same install.
        assertTrue(install.filterEquals(shadowOf(done.contentIntent).getSavedIntent()));
    }

    /** The main screen asks with request code 8: a refusal checks nothing, the grant checks the version. */
    @Test
    public void mainScreenChecksForAnUpdateOnceStorageIsGranted() throws Exception {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first started intent is the storage permission request.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        grantStorage(main, PackageManager.PERMISSION_DENIED);
        // Sleeps and then runs the looper, so any check started by the refusal would have had time
        // to show its dialog.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        grantStorage(main, PackageManager.PERMISSION_GRANTED);
        assertEquals("1. 新增专题和服务指南栏目\n2. 修复已知问题", message(dialogAfter(null)));
    }

    @Test
    public void noNewerVersionSaysTheAppIsUpToDate() throws Exception {
        // Sets the installed versionCode to 2, the same version the server offers, so no update is
        // offered.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        // The permission is already granted before the click, so grantStorage is not needed here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(openSettings().findViewById(R.id.btn_set_update));
        waitUntil(() -> "已经是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** An APK the server lacks: the notification says the download failed, no file is left, nothing installs. */
    @Test
    public void failedDownloadIsReportedInTheNotification() {
        server();
        // Drives DownloadService directly with an APK path the server does not have. handleIntent
        // runs the download on this thread.
        Intent download = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("APK_URL", "http://app.news.example:8081/hn/download/none.apk").putExtra("APK_TITLE", "none");
        DownloadService service = Robolectric.buildIntentService(DownloadService.class, download).create().handleIntent().get();
        NotificationManager manager = service.getSystemService(NotificationManager.class);
        // "android.text" is the extra that holds the notification's content text.
        assertEquals("下载失败", shadowOf(manager).getNotification(1001).extras.getString("android.text"));
        // No file is left in the downloads directory under the requested title.
        assertFalse(new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "none.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // no installer
    }
}
