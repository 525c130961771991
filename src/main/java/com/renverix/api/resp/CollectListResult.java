/*
 * Gson parses the collected list into DataBean objects by field name; a missing data key leaves
 * the list null. Each bean has read-only server fields plus two flags the client toggles.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of app/listCollect: the collected news. */
public class CollectListResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One collected news item; check and showCheck are client-side state. */
    public static class DataBean {
        private int id;
        private int newsId;
        private String title;
        private String regTime;
        /**
         * Both flags start false unless the JSON has keys of these names; setCheck and
         * setShowCheck are the only setters in this class.
         */
        private boolean check;
        private boolean showCheck;

        public int getId() {
            return id;
        }

        public int getNewsId() {
            return newsId;
        }

        public String getTitle() {
            return title;
        }

        public String getRegTime() {
            return regTime;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public boolean isShowCheck() {
            return showCheck;
        }

        public void setShowCheck(boolean showCheck) {
            this.showCheck = showCheck;
        }
    }
}
