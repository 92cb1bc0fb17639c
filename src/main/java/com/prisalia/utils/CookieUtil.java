/*
 * Looks up the cookies that the process-wide default CookieHandler would send to one fixed
 * address, then reads a whole-number value from them by cookie name. getIntCookie calls getCookie
 * on every call, so it sees the handler's current cookie store.
 */
package com.prisalia.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CookieUtil {
    /**
     * 获取cookie
     */
    public static List<String> getCookie() {
        List<String> cookies = null;
        CookieHandler cookieHandler = CookieHandler.getDefault();
        try {
            Map<String, List<String>> header = cookieHandler.get(URI.create("https://pay.example/"), new HashMap<String, List<String>>());
            // The result is null if the lookup throws IOException or if the returned map has no
            // "Cookie" entry.
            cookies = header.get("Cookie");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookies;
    }

    public static int getIntCookie(String key) {
        List<String> cookies = getCookie();
        if (!TextUtils.isEmpty(key) && cookies != null && cookies.size() > 0) {
            // Matching is by prefix on each entry. For key "uid", the entry "uid=42" gives "42",
            // and the first entry that matches wins.
            key = key + "=";
            String keyValue = "";
            for (String s : cookies) {
                if (s.startsWith(key)) {
                    keyValue = s.substring(key.length());
                    break;
                }
            }
            // Only a value made entirely of digits is parsed. An empty value, a value such as "-5"
            // or "4a", no match, or an empty key all give 0.
            if (!TextUtils.isEmpty(keyValue) && TextUtils.isDigitsOnly(keyValue)) {
                return Integer.parseInt(keyValue);
            }
        }
        return 0;
    }
}
