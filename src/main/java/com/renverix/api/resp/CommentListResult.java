/*
 * Gson fills the comment list by matching JSON keys to field names; success stays false and data
 * stays null when their keys are missing, so both need checking before use.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of app/getComment: the comments of one news item. */
public class CommentListResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One comment. */
    public static class DataBean {
        private int id;
        private String userName;
        private String content;
        /**
         * Kept as the raw string from the JSON; no date parsing happens here.
         */
        private String sendTime;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getContent() {
            return content;
        }

        public String getSendTime() {
            return sendTime;
        }
    }
}
