/*
 * Holds one page of news parsed by Gson from keys named like the fields; an absent data key leaves
 * the list null, and each item may carry a nested picture list.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of app/getNewsList and app/appIndex: a page of news. */
public class NewsListResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One news item. */
    public static class DataBean {
        private int id;
        private String title;
        /**
         * brief is a String here but an Object in NewsInfoResult, so code reading it cannot be
         * shared between the two beans.
         */
        private String brief;
        private String picture;
        private String newsType;
        private String showBy;
        private String columnNames;
        private String beginTime;
        /**
         * Typed Object, so Gson stores a String, Double, map, list or null according to the JSON
         * value.
         */
        private Object externLink;
        /**
         * Null unless the JSON has a picNews key; its elements are this class's own PicNewsBean.
         */
        private List<PicNewsBean> picNews;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getPicture() {
            return picture;
        }

        public String getNewsType() {
            return newsType;
        }

        public String getShowBy() {
            return showBy;
        }

        public String getColumnNames() {
            return columnNames;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public Object getExternLink() {
            return externLink;
        }

        public List<PicNewsBean> getPicNews() {
            return picNews;
        }

        /** One picture of a picture set. */
        public static class PicNewsBean {
            private String picture;
            private String content;

            public String getPicture() {
                return picture;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
