package com.renverix.api.resp;

/** Generic response carrying a status and a message. */
public class CommonResult {

    private boolean success;
    /**
     * msg is null when the server sends none.
     */
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
