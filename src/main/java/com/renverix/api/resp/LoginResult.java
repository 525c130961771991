/*
 * Gson fills result and sessionId by key name; sessionId is null when its key is absent.
 */
package com.renverix.api.resp;

/** Response of login and thirdLogin. */
public class LoginResult {

    private boolean result;
    private String sessionId;

    public boolean isResult() {
        return result;
    }

    public String getSessionId() {
        return sessionId;
    }
}
