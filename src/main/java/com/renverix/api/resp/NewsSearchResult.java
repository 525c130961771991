/*
 * Uses the keys result and rows instead of success and data, so Gson fills it only from responses
 * of that shape; each row is a RowsBean with read-only fields.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of news/searchNewsByTitle: a page of matching news. */
public class NewsSearchResult {

    private boolean result;
    private List<RowsBean> rows;

    public boolean isResult() {
        return result;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /** One matching news item. */
    public static class RowsBean {
        private int id;
        private String title;
        private String brief;
        /**
         * colStr is one string, not a list; absent keys leave it and the other strings null.
         */
        private String colStr;
        private String beginTime;
        private String picture;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getBrief() {
            return brief;
        }

        public String getColStr() {
            return colStr;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getPicture() {
            return picture;
        }
    }
}
