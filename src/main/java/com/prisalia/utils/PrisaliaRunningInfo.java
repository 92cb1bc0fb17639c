/*
 * Keeps session values (sign result, certification flag, token id, city and bank maps) in static
 * fields and mirrors each one into preferences through SystemUtil. The save methods write memory
 * and storage together; the getters read storage only when the field still holds its default (0,
 * false, empty or null), so later reads come from memory. Because the defaults double as "not
 * loaded", a stored 0 or false is re-read from preferences on every call. The merchant code getter
 * caches into MerchantParams instead of a field here.
 */
package com.prisalia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.prisalia.sicpaysdk.MerchantParams;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 *   接入许可，将用来放入简单常亮
 * </p>
 */
public class PrisaliaRunningInfo {
	/**
	 * Static caches live as long as the process; after a restart they start at their defaults and
	 * reload from preferences on first access.
	 */
	private static int SELLTED_RESULT;
	static final String PRISALIA_RUNNINFINFO_KEY_SELLTED_RESULT		= "PRISALIA_RUNNINFINFO_KEY_SELLTED_RESULT";

	private static boolean ISCERTIFICATION;
	static final String PRISALIA_RUNNINFINFO_KEY_ISCERTIFICATION		= "PRISALIA_RUNNINFINFO_KEY_ISCERTIFICATION";

	static boolean networkIsAvailable;

	private static String HEADER_TOKENID;
	static final String PRISALIA_RUNNINFINFO_KEY_HEADER_TOKENID		= "PRISALIA_RUNNINFINFO_KEY_HEADER_TOKENID";

	private static JSONObject CITY;
	static final String PRISALIA_RUNNINFINFO_KEY_CITY		= "PRISALIA_RUNNINFINFO_KEY_CITY";

	private static JSONObject BANK;
	static final String PRISALIA_RUNNINFINFO_KEY_BANK		= "PRISALIA_RUNNINFINFO_KEY_BANK";

	/***
	 * 完成签约或者取消后的RESULT_OK
	 */
	public static final void saveSelltedResult(Context context, int value){
		SELLTED_RESULT = value;
		SystemUtil.savePrefs(context, PRISALIA_RUNNINFINFO_KEY_SELLTED_RESULT, SELLTED_RESULT);
	}

	/**
	 * 保存用户是否注册状态
	 * @param isRes
     */
	public static final void saveIsCertification(Context context,boolean isRes){
		ISCERTIFICATION = isRes;
		SystemUtil.savePrefs(context, PRISALIA_RUNNINFINFO_KEY_ISCERTIFICATION, ISCERTIFICATION);
	}

	/**
	 * 保存所属地址
	 * @param cityObject
     */
	public static final void saveCity(Context context,JSONObject cityObject){
		if (cityObject == null) {
			return;
		}

		CITY = cityObject;
		SystemUtil.savePrefs(context, PRISALIA_RUNNINFINFO_KEY_CITY, CITY.toString());
	}

	/**
	 * 保存所属银行对应关系
	 * @param bankObject
     */
	public static final void saveBank(Context context,JSONObject bankObject){
		if (bankObject == null) {
			return;
		}

		BANK = bankObject;
		SystemUtil.savePrefs(context, PRISALIA_RUNNINFINFO_KEY_BANK, BANK.toString());
	}

	/**
	 * 保存到文件
	 * @param tokenid
     */
	public static final void saveTokenId(Context context,String tokenid){
		if (TextUtils.isEmpty(tokenid)) {
			return;
		}

		HEADER_TOKENID = tokenid;
		SystemUtil.savePrefs(context, PRISALIA_RUNNINFINFO_KEY_HEADER_TOKENID, HEADER_TOKENID);
	}


	/**
	 * 获取完成签约或者取消后的RESULT_OK
	 */
	public static int getSelltedResult(Context context){
		// 0 means "not loaded yet", so a saved result of 0 is read from preferences again on every
		// call.
		if (SELLTED_RESULT == 0) {
			SELLTED_RESULT = SystemUtil.loadOptionInt(context, PRISALIA_RUNNINFINFO_KEY_SELLTED_RESULT, 0);
		}

		return SELLTED_RESULT;
	}

	/**
	 * 判断用户是否注册
     */
	public static final boolean isCertification(Context context){
		// Only false triggers a reload; once true is loaded it stays cached for the process
		// lifetime.
		if(!ISCERTIFICATION){
			ISCERTIFICATION = SystemUtil.loadOptionBoolean(context, PRISALIA_RUNNINFINFO_KEY_ISCERTIFICATION, false);
		}
		return ISCERTIFICATION;
	}

	/**
	 * 获取TokenId
     */
	public static final String getTokenId(Context context){
		if (TextUtils.isEmpty(HEADER_TOKENID)) {
			HEADER_TOKENID = SystemUtil.loadOptionString(context, PRISALIA_RUNNINFINFO_KEY_HEADER_TOKENID, "");
		}

		return HEADER_TOKENID;
	}

	/**
	 * 获取登录账号
	 */
	public static final String getChildMerchantCode(Context context){
		if ( TextUtils.isEmpty(MerchantParams.CHILD_MERCHANT_CODE) ) {
			// The login name is stored under the literal key "logined_username", and the value is
			// written into the shared MerchantParams field so other code sees it too.
			MerchantParams.CHILD_MERCHANT_CODE = SystemUtil.loadOptionString(context, "logined_username", "");
		}

		return MerchantParams.CHILD_MERCHANT_CODE;
	}

	/**
	 * 获取所属地区
     */
	public static final JSONObject getCity(Context context){
		if (CITY == null) {
			String json = SystemUtil.loadOptionString(context, PRISALIA_RUNNINFINFO_KEY_CITY, "");
			if (TextUtils.isEmpty(json)) {
				return new JSONObject();
			}else{
				try {
					CITY = new JSONObject(json);
				} catch (JSONException e) {
					// A parse failure returns a fresh empty object without caching it, so the next
					// call reads preferences again.
					return new JSONObject();
				}
			}
		}

		return CITY;
	}

	/**
	 * 获取所属银行对应关系
     */
	public static final JSONObject getBank(Context context){
		if (BANK == null) {
			String json = SystemUtil.loadOptionString(context, PRISALIA_RUNNINFINFO_KEY_BANK, "");
			if (TextUtils.isEmpty(json)) {
				return new JSONObject();
			}else{
				try {
					BANK = new JSONObject(json);
				} catch (JSONException e) {
					return new JSONObject();
				}
			}
		}

		return BANK;
	}

	/**
	 * 根据key或者value获取key或者value
	 * @param keyOrValue
     */
	public static final JSONObject getBANKByKeyValue(Context context,String keyOrValue){
		JSONObject jsonObject = new JSONObject();
		if( TextUtils.isEmpty(keyOrValue) ){
			return jsonObject;
		}

		JSONObject bank = getBank(context);

		try {
			String bankKey = null;
			String bankValue = null;
			// Keys are tried in JSONObject iteration order and the first match wins.
			Iterator<String> it = bank.keys();
			 while (it.hasNext()) {
				 bankKey = it.next();
				 bankValue = bank.optString(bankKey, "");

				 // Matching is by substring in either direction: "XX Bank Branch" matches a stored
				 // value "XX Bank". An entry whose value is "" matches any input, since every
				 // string contains "". The result is {"key":..., "value":...}, or {} when nothing
				 // matches.
				 if( keyOrValue.contains(bankValue)||bankValue.contains(keyOrValue)||keyOrValue.equals(bankValue) ){
					 jsonObject.put("key", bankKey);
					 jsonObject.put("value", bankValue);
					 return jsonObject;
				 }
			 }
		} catch (JSONException e) {
		}

		return jsonObject;
	}

	/**
	 * 设置网络可用性
	 * @param isAvailable
	 */
	public static final void setNetworkIsAvailable(boolean isAvailable){
		// Stores the flag in the package-visible field; the networkIsAvailable() method below does
		// not read it.
		networkIsAvailable = isAvailable;
	}

	public static final boolean networkIsAvailable(){
		return true;
	}
}
