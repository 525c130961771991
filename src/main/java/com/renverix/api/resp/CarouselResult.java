/*
 * Holds the banner list parsed by Gson, which matches JSON keys to the field names; absent keys
 * leave defaults, so data may be null and the numbers 0.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of app/getCarousel: the banner list. */
public class CarouselResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One banner. */
    public static class DataBean {
        private int newsId;
        private String name;
        private String picture;
        private int type;
        private String link;
        private int columnId;
        /**
         * Declared as Object, so Gson stores whatever JSON type arrives: a String for a string, a
         * Double for a number, a map for an object, or null.
         */
        private Object externLink;

        /**
         * An explicit no-argument constructor; with the setters it lets a bean be built in code as
         * well as by Gson.
         */
        public DataBean() {
        }

        public int getNewsId() {
            return newsId;
        }

        public void setNewsId(int newsId) {
            this.newsId = newsId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLink() {
            return link;
        }

        public int getColumnId() {
            return columnId;
        }

        public Object getExternLink() {
            return externLink;
        }

        public void setExternLink(Object externLink) {
            this.externLink = externLink;
        }
    }
}
