/*
 * Gson fills the flag, message and session id by key name; a missing key leaves false or null.
 */
package com.renverix.api.resp;

/** Response of appUser/register. */
public class RegisterResult {

    private boolean result;
    private String msg;
    private String sessionId;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getSessionId() {
        return sessionId;
    }
}
