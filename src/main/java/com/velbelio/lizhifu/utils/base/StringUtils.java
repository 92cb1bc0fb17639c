/*
 * Static helpers for emptiness checks, hashing and Base64, input rules, masking and spacing of
 * phone, card and id numbers, number formatting, and date conversion. Each date method uses a new
 * SimpleDateFormat in the China locale and the device time zone.
 */
package com.velbelio.lizhifu.utils.base;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.widget.EditText;

import com.velbelio.lizhifu.utils.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    //null、""、"null"都算空
    public static boolean isEmpty(String str) {
        // There is no trimming here, so " " is not empty, unlike in parseEmpty, which trims first.
        return str == null || str.length() == 0 || "null".equals(str);
    }

    //null和"null"转成""
    public static String parseEmpty(String str) {
        if (str == null || "null".equals(str.trim())) {
            return "";
        }
        return str.trim();
    }

    //去掉所有空格
    public static String getStringByTrim(String str) {
        return str.replace(" ", "");
    }

    //32位小写MD5
    public static String MD5(String str) {
        // Hashing the UTF-8 bytes keeps the result the same whatever the device's default charset.
        return MD5Utils.getMessageDigest(str.getBytes(UTF8));
    }

    public static String toBase64_encdoe(String str) {
        // NO_WRAP keeps the output on one line, unlike DEFAULT, which adds line breaks.
        return Base64.encodeToString(str.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static String toUTF8(String url) {
        try {
            // Percent escapes and '+' are decoded, so a%20b+c becomes "a b c"; a malformed escape
            // throws IllegalArgumentException.
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    //密码：6-16位，必须同时包含字母和数字
    public static boolean isTruePassword(String password) {
        // The lookaheads reject all-digit and all-letter strings: abc123 passes, 123456 and abcdef
        // fail, and any symbol fails.
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,16}$");
    }

    //是否包含特殊字符
    public static boolean specificSymbol(String str) {
        // True if at least one listed ASCII or full-width mark, or a space, occurs; '-' and '_'
        // are not in the set.
        return Pattern.compile("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？ ]").matcher(str).find();
    }

    //输入框禁止输入空格
    public static void setEditTextSpaceFilter(EditText editText) {
        // Copies the existing filters into an array one longer, so earlier filters such as a
        // length limit keep working.
        InputFilter[] filters = Arrays.copyOf(editText.getFilters(), editText.getFilters().length + 1);
        filters[filters.length - 1] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String s = source.subSequence(start, end).toString();
                // Returning null accepts the typed or pasted text as is; otherwise the same text
                // without its spaces is inserted.
                return s.contains(" ") ? s.replace(" ", "") : null;
            }
        };
        editText.setFilters(filters);
    }

    //138****8888
    public static String hidePhoneNum(String phone) {
        // Each run of 11 digits has its middle four masked; text with fewer than 11 digits in a
        // row is returned unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    //只显示前4位和后4位
    public static String hideId(String id) {
        if (id.length() <= 8) {
            return id;
        }
        StringBuilder sb = new StringBuilder(id.substring(0, 4));
        // The number of stars is the length minus 8, so 18 characters give 4 characters, 10 stars,
        // then 4 characters.
        for (int i = 8; i < id.length(); i++) {
            sb.append("*");
        }
        return sb.append(id.substring(id.length() - 4)).toString();
    }

    //只显示最后一个字
    public static String hidename(String name) {
        StringBuilder sb = new StringBuilder();
        // Writes one star per character except the last: 张三丰 gives **丰. The name must not be
        // empty.
        for (int i = 1; i < name.length(); i++) {
            sb.append("*");
        }
        return sb.append(name.substring(name.length() - 1)).toString();
    }

    public static String Lastfour(String cardNo) {
        return cardNo.length() > 4 ? cardNo.substring(cardNo.length() - 4) : cardNo;
    }

    //每4位加一个空格
    public static String Spacefour(String cardNo) {
        // (?!$) stops a space after the final group: 6222021234567890 gives 6222 0212 3456 7890,
        // and 12345 gives 1234 5.
        return cardNo.replaceAll("(.{4})(?!$)", "$1 ");
    }

    public static String Spacefourhide(String cardNo) {
        return "**** **** **** " + Lastfour(cardNo);
    }

    //138 8888 8888
    public static String getphoneSpace(String phone) {
        // Splits as 3, 4 and the rest: 1381234 gives 138 1234, and 13812345678 gives 138 1234
        // 5678.
        if (phone.length() <= 3) {
            return phone;
        }
        if (phone.length() <= 7) {
            return phone.substring(0, 3) + " " + phone.substring(3);
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    //每个字之间加空格
    public static String addSpace(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    //全角转半角
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 becomes 32, and each char from 65281 to 65374 moves down by 65248 into 33 to
            // 126; other chars are kept.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static double toDouble(String str) {
        // Empty or "null" gives 0; other non-numeric text throws NumberFormatException.
        return isEmpty(str) ? 0 : Double.parseDouble(str);
    }

    public static String doubleToString(double d) {
        // The China locale fixes '.' as the decimal separator; 3.456 gives 3.46.
        return String.format(Locale.CHINA, "%.2f", d);
    }

    //"50.00" -> "50"
    public static String getInteger(String str) {
        // The cast truncates toward zero: 50.99 gives 50, and -1.5 gives -1.
        return String.valueOf((int) Double.parseDouble(str));
    }

    //让利比例列表，0.05~0.3 -> 5%~30%
    public static ArrayList<String> getArrayList(double min, double max) {
        ArrayList<String> list = new ArrayList<>();
        // Rounding both ends avoids float error such as 0.29 * 100 being 28.999999999999996. 0.05
        // to 0.3 yields 26 entries, and a min above max yields none.
        for (long i = Math.round(min * 100); i <= Math.round(max * 100); i++) {
            list.add(i + "%");
        }
        return list;
    }

    public static String genNonceStr() {
        return MD5Utils.getMessageDigest(String.valueOf(new SecureRandom().nextLong()).getBytes());
    }

    //秒
    public static long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    //毫秒
    public static long getNowTimeStamp() {
        return System.currentTimeMillis();
    }

    //"2018-5-1" -> 毫秒
    public static long getTimestamp(String date) {
        try {
            // Parses to local midnight; only ParseException is caught, which returns 0.
            return format("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    //倒计时：1天02:03:04
    public static String getInterval(long millis) {
        // E.g. 93784000 ms is 93784 s: 1 day with 7384 s left, giving 1天02:03:04. Under a day, the
        // day part is left off.
        long s = millis / 1000;
        long day = s / 86400;
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", s % 86400 / 3600, s % 3600 / 60, s % 60);
        return day > 0 ? day + "天" + time : time;
    }

    public static String nowDate() {
        return format("yyyy-MM-dd").format(new Date());
    }

    public static String getYearh(Date date) {
        return format("yyyy").format(date);
    }

    public static String getMonth(Date date) {
        return format("MM").format(date);
    }

    public static String getYearMonth(Date date) {
        return format("yyyy-MM").format(date);
    }

    public static String getYearandMonth(Date date) {
        return format("yyyy年MM月").format(date);
    }

    //秒级时间戳 -> yyyy-MM-dd
    public static String toDate_YMD(String seconds) {
        return format("yyyy-MM-dd").format(new Date(Long.parseLong(seconds) * 1000));
    }

    //秒级时间戳 -> yyyy-MM-dd HH:mm:ss
    public static String toTime(String seconds) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(seconds) * 1000));
    }

    private static SimpleDateFormat format(String pattern) {
        // A new instance per call, because one SimpleDateFormat can't be shared by several threads
        // at once.
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }
}
