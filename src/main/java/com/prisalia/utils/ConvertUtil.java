/*
 * Parses strings to double or int, returning 0 for null, empty or unparsable input, so a result of
 * 0 cannot tell a real zero from a failure.
 */
package com.prisalia.utils;

import android.text.TextUtils;

/**
 * 
 * @description String转换各种数据类型，包括出错时的数据类型初始化
 */
public class ConvertUtil {
	static double defualtDouble = 0;
	static int defualtInt = 0;


	public static double string2Double(String value) {
		if (TextUtils.isEmpty(value))
			return defualtDouble;
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return defualtDouble;
		}
	}

	public static int string2Int(String value) {
		if (TextUtils.isEmpty(value))
			return defualtInt;
		try {
			// Decimals such as "12.5" fail here and give 0.
			return Integer.parseInt(value);
		} catch (Exception e) {
			return defualtInt;
		}
	}
}
