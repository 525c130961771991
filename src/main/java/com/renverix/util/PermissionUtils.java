/*
 * Asks for runtime permissions keyed by request code, then calls the grant callback either at once
 * or after the user answers. requestPermission starts the flow. The host activity must pass
 * onRequestPermissionsResult on to requestPermissionsResult with an equivalent callback, because
 * nothing is stored between the two calls.
 */
package com.renverix.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限（6.0 以上）
 */
public class PermissionUtils {

    /** 写文件 */
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 8;

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * Only CODE_WRITE_EXTERNAL_STORAGE maps to a permission. Other codes give null, and both entry
     * points ignore them.
     */
    private static String getPermission(int requestCode) {
        switch (requestCode) {
            case CODE_WRITE_EXTERNAL_STORAGE:
                return android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                return null;
        }
    }

    /**
     * 已有权限（或 6.0 以下）直接回调，否则向用户申请
     */
    public static void requestPermission(Activity activity, int requestCode, PermissionGrant grant) {
        String permission = getPermission(requestCode);
        if (activity == null || permission == null) {
            return;
        }
        // Below API 23 permissions are granted at install time, so the callback runs at once.
        // grant must not be null on this path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            // This call is asynchronous; the answer arrives later in the activity's
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * 在 onRequestPermissionsResult 中调用，用户同意后回调
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                int[] grantResults, PermissionGrant grant) {
        if (getPermission(requestCode) == null) {
            return;
        }
        // Only the first result is read because each request asks for one permission. An empty
        // array, as when the request is interrupted, counts as denied.
        if (grantResults != null && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            grant.onPermissionGranted(requestCode);
        } else {
            LogUtil.i("PermissionUtils", "permission denied, requestCode=" + requestCode);
        }
    }
}
