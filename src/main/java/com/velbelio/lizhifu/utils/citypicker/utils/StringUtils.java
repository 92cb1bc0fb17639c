/*
 * Derives a short place name by dropping the last character of the district if it contains 县,
 * otherwise of the city. An empty city gives "" whatever the district is.
 */
package com.velbelio.lizhifu.utils.citypicker.utils;

public class StringUtils {
    public static String extractLocation(String currentCity, String currentDistrict) {
        if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(currentCity)) {
            if (!com.velbelio.lizhifu.utils.base.StringUtils.isEmpty(currentDistrict) && currentDistrict.contains("县"))
                return currentDistrict.substring(0, currentDistrict.length() - 1);
            else
                return currentCity.substring(0, currentCity.length() - 1);
        } else {
            return "";
        }
    }
}
