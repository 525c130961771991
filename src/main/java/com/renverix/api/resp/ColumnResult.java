/*
 * Gson parses the column list into DataBean objects, matching JSON keys to field names; absent
 * keys leave null strings, 0 and false.
 */
package com.renverix.api.resp;

import java.io.Serializable;
import java.util.List;

/** Response of app/getColumn: the column tree. */
public class ColumnResult {

    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** One column. */
    public static class DataBean implements Serializable {
        private int colId;
        private String name;
        private String enCode;
        private String layoutNo;
        private boolean isRoot;
        private String picture;
        private String picture2;
        private String bannerPicture;
        private String externLink;

        public int getColId() {
            return colId;
        }

        public String getName() {
            return name;
        }

        public String getEnCode() {
            return enCode;
        }

        public String getLayoutNo() {
            return layoutNo;
        }

        /**
         * Gson reads the key isRoot because it maps by field name; the getter's doubled prefix
         * does not affect parsing.
         */
        public boolean isIsRoot() {
            return isRoot;
        }

        public String getPicture() {
            return picture;
        }

        public String getPicture2() {
            return picture2;
        }

        public String getBannerPicture() {
            return bannerPicture;
        }

        public String getExternLink() {
            return externLink;
        }
    }
}
