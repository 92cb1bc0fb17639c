/*
 * Parses and formats dates with SimpleDateFormat patterns, works out calendar boundaries relative
 * to the current time (start of week, month and year), moves dates by days or seconds, and turns
 * timestamps or second counts into short relative labels in Chinese. Most helpers build a new
 * formatter on each call with Locale.CHINA. The two shared static formatters serve getMinDate and
 * the helpers that parse strings. Timestamps below 10^10 are treated as seconds and scaled to
 * milliseconds. Relative labels pass a number and a unit suffix to StringUtil.buildString.
 */
package com.prisalia.utils;

import android.text.TextUtils;
import android.text.format.DateFormat;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public final static String dtTime = "HH:mm:ss";
    public final static String dtShort = "yyyyMMdd";
    public final static String dtLong = "yyyyMMddHHmmss";
    public final static String dtShortWithMinus = "yyyy-MM-dd";
    public final static String simple = "yyyy-MM-dd HH:mm:ss";
    private static final int WEEKDAYS = 7;
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static final SimpleDateFormat nLongStringTimeDf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat nShortStringTimeDf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Cached lazily by getMinDate and used as the lower bound in paresDate.
     */
    static Date minDate;

    public static Date getMinDate() {
        if (null == minDate) {
            try {
                minDate = DateUtil.nLongStringTimeDf.parse("1900-01-01 00:00:00");
            } catch (ParseException e) {
            }
        }
        return minDate;
    }

    /**
     * 字符串转换成日期
     */
    public static Date paresDate(String time, String type) {
        SimpleDateFormat format = new SimpleDateFormat(type);
        try {
            Date date = format.parse(time);
            // Date.compareTo returns -1 for an earlier date, so any parsed time before the cached
            // minimum gives null. A parse failure also gives null.
            if (date.compareTo(getMinDate()) == -1) {
                return null;
            } else {
                return date;
            }
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateFormatter() {
        Date date = new Date();
        String time = formatDate(date, simple);
        return time;
    }

    /**
     * 得到格式化后的日期(长日期) yyyyMMddHHmmss
     */
    public static String getDateLong() {
        Date date = new Date();
        String time = formatDate(date, dtLong);
        return time;
    }


    public static String getDate() {
        Date date = new Date();
        String time = formatDate(date, dtShort);
        return time;
    }

    public static String getToday() {
        Date date = new Date();
        return formatDate(date, dtShortWithMinus);
    }

    /**
     * Subtracts whole calendar days from now, keeping the time of day, and formats only the date
     * part. For example, getPreDays(3) on a Friday gives Tuesday's date.
     */
    public static String getPreDays(int day) {
        return formatDate(addDay(new Date(), -day), dtShortWithMinus);
    }


    /**
     * 获取明天的日期
     */
    public static String getTomorrow() {
        return formatDate(addDay(new Date(), 1), dtShortWithMinus);
    }

    /**
     * 获取指定日期的后一天
     *
     * @param date yyyy-MM-dd 格式的日期
     */
    public static String getTomorrow(String date) {
        // addDay(String, int) falls back to now when the text won't parse, so bad input gives
        // tomorrow's date relative to today.
        return formatDate(addDay(date, 1), dtShortWithMinus);
    }

    public static int getMaxDaysOfLastTwoMonth() {
        Date date = new Date(); // 获取系统时间
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Moving to day 1 first keeps the month subtraction from clamping the day. The result is
        // the longer of this month and last month, so in March it is 31, from March against
        // February.
        c.set(Calendar.DAY_OF_MONTH, 1);
        int dayOfMonth1 = c.getActualMaximum(Calendar.DAY_OF_MONTH);// 本月的最大天数
        c.add(Calendar.MONTH, -1); // 前一个月
        int dayOfMonth2 = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int maxDay = Math.max(dayOfMonth1, dayOfMonth2);
        return maxDay;
    }

    public static String getFirstDayOfWeek() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int today = c.get(Calendar.DAY_OF_WEEK);
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7, so stepping back lastDay-1
        // days lands on Monday. A Wednesday (4) gives 3 and steps back 2 days. A Sunday (1) gives
        // 7 and steps back 6 days.
        int lastDay = today == 1 ? 7 : today - 1;
        c.add(Calendar.DATE, -(lastDay - 1));
        return formatDate(c.getTime(), dtShortWithMinus);
    }


    public static String getFirstDayOfPreWeek() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int today = c.get(Calendar.DAY_OF_WEEK);
        int lastDay = today == 1 ? 7 : today - 1;
        // The extra 7 days move from this week's Monday to the previous week's Monday.
        c.add(Calendar.DATE, -(lastDay - 1 + 7));
        return formatDate(c.getTime(), dtShortWithMinus);
    }

    public static String getFirstDayOfMonth() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return formatDate(c.getTime(), dtShortWithMinus);
    }

    public static String getFirstDayOfPreMonth() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Day 1 is set before stepping back a month, so a day such as 31 can't be clamped to a
        // shorter month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        return formatDate(c.getTime(), dtShortWithMinus);
    }

    public static String formatDate(Date mDate, String mFormat) {
        SimpleDateFormat mDateFormat = null;
        // A null date or an empty pattern gives an empty string instead of throwing.
        if (mDate == null || TextUtils.isEmpty(mFormat)) {
            return "";
        }
        mDateFormat = new SimpleDateFormat(mFormat, Locale.CHINA);

        return mDateFormat.format(mDate);
    }

    public static String getFirstDayOfYear() {
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        // Only the date part is formatted, so the time of day that is kept from now has no effect.
        c.set(Calendar.MONTH, 0);
        return formatDate(c.getTime(), dtShortWithMinus);
    }

    public static String getFirstDayOfPreYear() {
        Date date = new Date();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(dtShortWithMinus, Locale.CHINA);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, 0);
        c.add(Calendar.YEAR, -1);
        return formatDate(c.getTime(), dtShortWithMinus);
    }


    private static Date addDay(Date dt, int n) {
        return add(Calendar.DATE, dt, n);
    }

    private static Date addSecond(Date dt, int n) {
        return add(Calendar.SECOND, dt, n);
    }

    public static Date add(int value, Date dt, int n) {
        Calendar c = Calendar.getInstance();
        c.setTime(dt);
        c.add(value, n);
        return c.getTime();
    }

    /**
     * Parses the text as yyyy-MM-dd and shifts it by n days. Unparseable text uses the current
     * time instead.
     */
    public static Date addDay(String format, int n) {
        SimpleDateFormat mFormat = new SimpleDateFormat(dtShortWithMinus, Locale.CHINA);
        Date mDate = null;
        try {
            mDate = mFormat.parse(format);
        } catch (ParseException e) {
            mDate = new Date();
        }
        return addDay(mDate, n);

    }

    public static Date addSecond(String format, int n) {
        // Expects the full date-time pattern and falls back to now on a parse failure, like
        // addDay(String, int).
        SimpleDateFormat mFormat = new SimpleDateFormat(simple, Locale.CHINA);
        Date mDate;
        try {
            mDate = mFormat.parse(format);
        } catch (ParseException e) {
            mDate = new Date();
        }
        return addSecond(mDate, n);
    }

    public static String dateToShort(Date time) {
        if (time == null) {
            // A null input gives a dash placeholder rather than an empty string. dateToTime and
            // dateToLong do the same.
            return "——";
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat(dtShortWithMinus,
                Locale.CHINA);
        String s = mDateFormat.format(time);
        return s;
    }

    public static String dateToTime(Time time) {
        if (time == null) {
            return "——";
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat(dtTime, Locale.CHINA);
        String s = mDateFormat.format(time);
        return s;
    }

    public static String dateToLong(Timestamp time) {
        if (time == null) {
            return "——";
        }
        SimpleDateFormat mDateFormat = new SimpleDateFormat(simple, Locale.CHINA);
        String s = mDateFormat.format(time);
        return s;
    }

    public static String LongTimeToLongString(long mills) {
        return LongTimeToString(simple, mills);
    }

    public static String LongTimeToShortString(long mills) {
        return LongTimeToString(dtShortWithMinus, mills);
    }

    public static String LongTimeToString(String format, long mills) {
        // 小于该值视为秒级时间戳，转换为毫秒
        if (mills < 10000000000l) {
            mills *= 1000;
        }
        // android.text.format.DateFormat formats in the device's default time zone.
        return DateFormat.format(format, mills).toString();
    }

    /**
     * 将时间戳转换为相对当前时间的友好描述，如“3分钟前”
     */
    public static String friendlyFormatTime(long date) {

        if (date < 10000000000l) {
            date *= 1000;
        }

        String style = "";
        Date d1 = new Date(date);
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d1);

        Date now = new Date(System.currentTimeMillis());

        // Elapsed time is in whole seconds. A timestamp in the future gives a negative value and
        // so falls into the first "just now" branch.
        long between = (now.getTime() - date) / 1000;

        Calendar todayC = Calendar.getInstance();
        todayC.setTime(now);

        Calendar monthC = Calendar.getInstance();
        monthC.setTime(todayC.getTime());
        monthC.add(Calendar.MONTH, -1);

        int thisMonthMaxDays = todayC.getActualMaximum(Calendar.DATE);
        int preMonthMaxDays = monthC.getActualMaximum(Calendar.DATE);

        long day = between / (24 * 3600);

        if (between < 60) {
            style = "刚刚";
        } else if (between < 3600) {
            style = StringUtil.buildString(between / 60, "分钟前");
        } else if (between < 24 * 3600) {
            style = StringUtil.buildString(between / 3600, "小时前");
        } else if (between < 24 * 3600 * thisMonthMaxDays) {
            // Reached only for gaps of at least one day and under this month's length in days. If
            // the gap in days exceeds today's day-of-month plus last month's length, the label is
            // one month. For example, on the 1st of a 31-day month after a 28-day month, a gap of
            // 30 days exceeds 29.
            if (todayC.get(Calendar.DATE) + preMonthMaxDays < between / (24 * 3600)) {
                style = "1月前";
            } else {
                style = StringUtil.buildString(day, "天前");
            }
        } else {
            int month = todayC.get(Calendar.MONTH) + 1;
            int month1 = c1.get(Calendar.MONTH) + 1;
            int year = todayC.get(Calendar.YEAR);
            int year1 = c1.get(Calendar.YEAR);
            if (year != year1) {
                // Across years, the earlier month is pushed back 12 per year of difference, so
                // diff counts the total months between the two. Now in month 2 and the earlier
                // time in month 11 of the year before gives -1, so diff is 3.
                month1 -= 12;
                month1 -= 12 * (year - year1 - 1);
            }
            int diff = month - month1;
            // If the earlier day-of-month hasn't yet been passed this month, the last month isn't
            // complete, so one is taken off. A diff of 0 falls back to days, and 12 or more is
            // shown as diff/12 years.
            if (c1.get(Calendar.DATE) >= todayC.get(Calendar.DATE)) {
                diff--;
            }
            if (diff == 0) {
                style = StringUtil.buildString(day, "天前");
            } else if (diff < 12) {
                style = StringUtil.buildString(diff, "月前");
            } else {
                style = StringUtil.buildString(diff / 12, "年前");
            }
        }
        return style;
    }

    public static String friendly2FormatTime(long seconds) {

        // Rounds down to the largest whole unit: 7200 gives 2 hours and 90000 gives 1 day. Zero is
        // shown as 1 second, not 0.
        if (seconds < 60) {
            if (0 == seconds) {
                return "1秒";
            }
            return StringUtil.buildString(seconds, "秒");
        } else if (seconds < 3600) {
            return StringUtil.buildString(seconds / 60, "分钟");
        } else if (seconds < 24 * 3600) {
            return StringUtil.buildString(seconds / 3600, "小时");
        } else {
            return StringUtil.buildString(seconds / (24 * 3600), "天");
        }
    }

    public static String DateToWeek(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int w = cal.get(Calendar.DAY_OF_WEEK);
        // WEEK is indexed by DAY_OF_WEEK-1, so Sunday is first. Any value outside 1..7 gives null.
        if (w >= 1 && w <= WEEKDAYS) {
            return WEEK[w - 1];
        }
        return null;

    }

    public static String formatLongStringTime(String format, String time) {
        Date date = new Date();
        try {
            // On a parse failure the stack trace is printed and the current time is used.
            // Millisecond values here are above the seconds threshold, so LongTimeToString doesn't
            // scale them.
            date = nLongStringTimeDf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return LongTimeToString(format, date.getTime());

    }

    public static String formatShortStringTimeToSecTime(String time) {
        Date date = new Date();
        try {
            date = nShortStringTimeDf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The pattern has no time part, so the result is local midnight of that day as epoch
        // seconds in string form. Unparseable input gives the current time.
        return date.getTime() / 1000 + "";
    }

    public static String friendlyFormatLongStringTime(String time) {
        Date date = new Date();
        try {
            date = nLongStringTimeDf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable input falls back to now, which gives the "just now" label.
        return friendlyFormatTime(date.getTime());
    }
}
