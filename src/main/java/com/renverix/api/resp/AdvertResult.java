/*
 * Gson fills these private fields from JSON keys of the same names; a missing key leaves false, 0
 * or null, so data can be null.
 */
package com.renverix.api.resp;

import java.util.List;

/** Response of app/getAdvert: the launch advert. */
public class AdvertResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One advert. */
    public static class DataBean {
        private String picture;
        private int continueSecond;

        public String getPicture() {
            return picture;
        }

        public int getContinueSecond() {
            return continueSecond;
        }
    }
}
