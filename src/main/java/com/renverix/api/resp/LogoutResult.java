/*
 * One Gson-filled flag; result is false when its key is absent.
 */
package com.renverix.api.resp;

/** Response of logout. */
public class LogoutResult {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
