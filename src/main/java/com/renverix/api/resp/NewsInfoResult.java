/*
 * Holds one news item parsed by Gson, which maps JSON keys to fields of the same names; unlike the
 * list responses, data is a single object, null when its key is missing.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of app/getNews: one news item. */
public class NewsInfoResult {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /** The news item. */
    public static class DataBean {
        private int id;
        private String title;
        /**
         * brief and externLink are typed Object, so Gson yields a String, Double, map, list or
         * null depending on the JSON value, and a reader must check the type before casting.
         */
        private Object brief;
        private String picture;
        private String newsType;
        private Object externLink;
        private String source;
        private String beginTime;
        private String content;
        private int comments;
        private boolean hasCollect;
        /**
         * Null when the JSON has no picNews key; this PicNewsBean is a separate class from the one
         * in NewsListResult although both carry picture and content.
         */
        private List<PicNewsBean> picNews;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Object getBrief() {
            return brief;
        }

        public String getPicture() {
            return picture;
        }

        public String getNewsType() {
            return newsType;
        }

        public Object getExternLink() {
            return externLink;
        }

        public String getSource() {
            return source;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getContent() {
            return content;
        }

        public int getComments() {
            return comments;
        }

        /**
         * Gson fills hasCollect from the key of that name; the getter's name does not change the
         * mapping.
         */
        public boolean isHasCollect() {
            return hasCollect;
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
