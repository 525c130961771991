package com.renverix.api.resp;

/** Response of app/saveCollect, app/delCollect and app/delAllCollect. */
public class CollectResult {

    private boolean success;
    /**
     * data is a plain string here, not a list.
     */
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
