/*
 * Picks the index label for a name from its first character only.
 */
package com.velbelio.lizhifu.utils.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    public static String getFirstLetter(String name) {
        if (TextUtils.isEmpty(name))
            return "定位";
        String f = name.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");// 验证字母(包括大小写)
        if (pattern.matcher(f).matches()) {// 如果是英文字母
            return f.toUpperCase();
        }
        else {// 如果是数字和汉字
            if ("0".equals(f))
                return "定位";
            else if ("1".equals(f))
                return "热门";//将"1"认为是热门
            // Any other first character, such as a Chinese character or a digit other than 0 and
            // 1, falls back to the locate label, as does an empty name.
            return "定位";
        }
    }
}
