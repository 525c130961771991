package com.renverix.api.resp;

import java.util.List;

/** Response of app/getMyComment: the comments of the logged-in user. */
public class MyCommentListResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One comment with the title of its news item. */
    public static class DataBean {
        private int id;
        /**
         * newsId points to the news item the comment belongs to, and title is that item's title.
         * id is a separate value.
         */
        private int newsId;
        private String title;
        private String content;
        private String sendTime;

        public int getId() {
            return id;
        }

        public int getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSendTime() {
            return sendTime;
        }
    }
}
