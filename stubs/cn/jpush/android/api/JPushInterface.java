// Stand-in for the JPush SDK's JPushInterface, written for this project (the SDK is not served here).
// No push service: it keeps a "stopped" flag and answers tag/alias requests locally.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public final class JPushInterface {
    private static volatile boolean stopped;
    private static volatile int nextResultCode;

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
        return "stub-" + context.getPackageName();
    }

    /** For tests: the code the next setAliasAndTags answer carries (e.g. 6002); later answers carry 0. */
    public static void setNextResultCode(int code) {
        nextResultCode = code;
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code = nextResultCode;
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
