/*
 * Holds two string fields with plain getters and setters; it has no logic, no validation and no
 * defaults other than null.
 */
package com.velbelio.lizhifu.bean;

public class AdsBean {
	private String site_url;
	private String site_src;
	public String getSite_src() {
		return site_src;
	}
	public void setSite_src(String site_src) {
		this.site_src = site_src;
	}
	public String getSite_url() {
		return site_url;
	}
	public void setSite_url(String site_url) {
		this.site_url = site_url;
	}
	
}
