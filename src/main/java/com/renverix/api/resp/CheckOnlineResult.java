/*
 * Single flag parsed by Gson from the key result, false when absent.
 */
package com.renverix.api.resp;

/** Response of checkUserOnline. */
public class CheckOnlineResult {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
