/*
 * Turns a timestamp string into a relative label, and after a week falls back to a yyyy-MM-dd
 * date.
 */
package com.renverix.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * All durations are in milliseconds, matching System.currentTimeMillis.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 距现在的时间：刚刚、N分钟前、N小时前、N天前（7天内），更早的显示日期。
     * time 为 null 时返回 ""，解析不了时原样返回
     */
    public static String dateDiff(String time, String pattern) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            // A new formatter is made on each call, so no SimpleDateFormat instance is shared
            // between threads. Parsing uses the default time zone.
            date = new SimpleDateFormat(pattern).parse(time);
        } catch (Exception e) {
            return time;
        }
        // A future time gives a negative diff and so "刚刚". Example: 90 minutes ago is 5,400,000
        // ms, and 5,400,000 / HOUR = 1 gives "1小时前".
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return date2yyyyMMdd(date);
    }

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String date2yyyyMMdd(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
