package com.renverix.api.resp;

/** Response of sys/checkUpdate: the APK URL and update notes. */
public class AppInfoResult {

    /**
     * This response flags its status with result, not success.
     */
    private boolean result;
    private String data;
    private String appUpdateDesc;

    public boolean isResult() {
        return result;
    }

    public String getData() {
        return data;
    }

    public String getAppUpdateDesc() {
        return appUpdateDesc;
    }
}
