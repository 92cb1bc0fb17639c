/*
 * Emptiness checks overloaded by type, each returning false for null and for a type-specific empty
 * value. The overload is chosen at compile time, so a List held in an Object variable is checked
 * only against null and "".
 */
package com.prisalia.utils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 *   非空的，或者暂不为空的
 * </p>
 */
public class NotNull {
	public static boolean isNotNull(Integer v) {
		//如果需要判断有值，或者数组或者list>0的
		return v == null || v.intValue() == 0 ? false : true;
	}

	public static boolean isNotNull(Double v) {
		return v == null || 0d == v.doubleValue() ? false : true;
	}

	public static boolean isNotNull(Object v) {
		return v == null || "".equals(v) ? false : true;
	}

	public static boolean isNotNull(List<?> v) {
		return v == null || v.size() <= 0 ? false : true;
	}

	public static boolean isNotNull(Map<?, ?> v) {
		return v == null || v.size() <= 0 ? false : true;
	}

	public static boolean isNotNull(Object[] v) {
		return v == null || v.length <= 0 ? false : true;
	}

	public static boolean isNotNull(JSONArray v) {
		return v == null || v.length() <= 0 ? false : true;
	}

	public static boolean isNotNull(JSONObject v) {
		// A JSONObject never equals a String, so only null is rejected here; an empty {} returns
		// true.
		return v == null || "".equals(v) ? false : true;
	}

	public static boolean isNotNullAndNaN(Object v){
		// Also rejects values whose text is "NaN", such as Double.NaN passed as an Object.
		return isNotNull(v) && !v.toString().equals("NaN");
	}
}
