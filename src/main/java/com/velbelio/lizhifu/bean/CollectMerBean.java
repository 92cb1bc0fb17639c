/*
 * Holds one entry's display and location data as strings, read and written only through plain
 * accessors with no validation.
 */
package com.velbelio.lizhifu.bean;

public class CollectMerBean {
	/**
	 * ico, sys_type, surl and up_below are stored on their own and are not derived from the
	 * descriptive fields below them.
	 */
	private String ico;
	private String sys_type;
	private String surl;
	private String up_below;
    
	private String id;
	private String m_name;
	private String site;
	/**
	 * Counts such as star_num and good_num are strings, so sorting or arithmetic needs parsing by
	 * the caller; compared as text, "10" sorts before "9".
	 */
	private String star_num;
	private String good_num;
	private String phone;
	/**
	 * Latitude and longitude are strings too, so a map or distance calculation must parse them and
	 * cope with null or empty text, which the setters store unchanged.
	 */
	private String merchant_latitude;
	private String merchant_longitude;
	private String intro;
	private String data_img;
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getSys_type() {
		return sys_type;
	}
	public void setSys_type(String sys_type) {
		this.sys_type = sys_type;
	}
	public String getSurl() {
		return surl;
	}
	public void setSurl(String surl) {
		this.surl = surl;
	}
	public String getUp_below() {
		return up_below;
	}
	public void setUp_below(String up_below) {
		this.up_below = up_below;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getStar_num() {
		return star_num;
	}
	public void setStar_num(String star_num) {
		this.star_num = star_num;
	}
	public String getGood_num() {
		return good_num;
	}
	public void setGood_num(String good_num) {
		this.good_num = good_num;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMerchant_latitude() {
		return merchant_latitude;
	}
	public void setMerchant_latitude(String merchant_latitude) {
		this.merchant_latitude = merchant_latitude;
	}
	public String getMerchant_longitude() {
		return merchant_longitude;
	}
	public void setMerchant_longitude(String merchant_longitude) {
		this.merchant_longitude = merchant_longitude;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getData_img() {
		return data_img;
	}
	public void setData_img(String data_img) {
		this.data_img = data_img;
	}
	
}
