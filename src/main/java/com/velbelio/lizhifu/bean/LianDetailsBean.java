/*
 * Holds four volume values as strings behind plain accessors.
 */
package com.velbelio.lizhifu.bean;

import com.google.gson.annotations.SerializedName;

public class LianDetailsBean {

	/**
	 *"user_volume":"0(用户自己)",
		"merchant_volume":"0(店铺)",
		"58lian":"0",
		"total_volume":"0"
	 */
	
	
	
	private String user_volume;
	private String merchant_volume;
	/**
	 * The JSON key 58lian starts with a digit and cannot be a Java identifier, so Gson's
	 * SerializedName binds it to lian58; renaming the field keeps the binding, but changing the
	 * annotation value breaks it.
	 */
	@SerializedName("58lian")  
	private String lian58;
	private String total_volume;
	public String getUser_volume() {
		return user_volume;
	}
	public void setUser_volume(String user_volume) {
		this.user_volume = user_volume;
	}
	public String getMerchant_volume() {
		return merchant_volume;
	}
	public void setMerchant_volume(String merchant_volume) {
		this.merchant_volume = merchant_volume;
	}
	
	public String getLian58() {
		return lian58;
	}
	public void setLian58(String lian58) {
		this.lian58 = lian58;
	}
	public String getTotal_volume() {
		return total_volume;
	}
	public void setTotal_volume(String total_volume) {
		this.total_volume = total_volume;
	}
	
	
}
