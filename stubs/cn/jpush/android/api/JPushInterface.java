// Stand-in for the JPush SDK's JPushInterface, written for this project (the SDK is not served here).
// No push service: it keeps a "stopped" flag and answers tag/alias requests locally.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class JPushInterface {
    /** Broadcast the SDK sends when the user opens a notification. */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** Extra of that broadcast: the notification's additional fields, as JSON. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static volatile boolean stopped;
    private static volatile int nextResultCode;
    private static volatile Set<String> lastTags;

    private JPushInterface() {
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    /** For tests: whether stopPush was the last of stopPush/resumePush called. */
    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static String getRegistrationID(Context context) {
        // A fixed id here; JPush gives the id from its registration, or an empty string before
        // that.
        return "stub-" + context.getPackageName();
    }

    /** For tests: the code the next setAliasAndTags answer carries (e.g. 6002); later answers carry 0. */
    public static void setNextResultCode(int code) {
        nextResultCode = code;
    }

    /** For tests: the tags of the last setAliasAndTags call, or null. */
    public static Set<String> getLastTags() {
        return lastTags;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code = nextResultCode;
        lastTags = tags;
        nextResultCode = 0;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, tags);
            }
        });
    }
}
