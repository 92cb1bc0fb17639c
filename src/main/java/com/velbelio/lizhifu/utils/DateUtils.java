/*
 * Classifies yyyy-MM-dd dates against the device's current day, and turns second timestamps into
 * relative phrases.
 */
package com.velbelio.lizhifu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    //day格式 yyyy-MM-dd
    public static boolean IsToday(String day) throws ParseException {
        return daysAgo(day) == 0;
    }

    public static boolean IsYesterday(String day) throws ParseException {
        return daysAgo(day) == 1;
    }

    /**
     * Counts whole days from the given date's midnight to today's midnight: yesterday gives
     * 86400000 ms, i.e. 1. Rounding keeps a 23- or 25-hour gap at one day, and future dates come
     * out negative. Unparseable text throws ParseException.
     */
    private static long daysAgo(String day) throws ParseException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long time = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime();
        return Math.round((today.getTimeInMillis() - time) / 86400000.0);
    }

    //秒级时间戳 -> 刚刚、x分钟前、x小时前、x天前、x个月前、x年前
    public static String convertTimeToFormat(String timeStamp) {
        // Months count as 30 days and years as 365; e.g. 7200 seconds gives 2小时前, and a timestamp
        // in the future gives 刚刚.
        long seconds = System.currentTimeMillis() / 1000 - Long.parseLong(timeStamp);
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 86400) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 86400 * 30) {
            return seconds / 86400 + "天前";
        } else if (seconds < 86400 * 365) {
            return seconds / (86400 * 30) + "个月前";
        }
        return seconds / (86400 * 365) + "年前";
    }
}
