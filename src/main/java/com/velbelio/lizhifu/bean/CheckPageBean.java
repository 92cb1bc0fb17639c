/*
 * Groups one page's state: two integer status codes, several string texts and amounts, and a list
 * of nested image-and-link entries, all behind plain accessors.
 */
package com.velbelio.lizhifu.bean;

import java.util.List;

public class CheckPageBean {
	/**
	 * The two status fields are ints, so an unset value reads as 0 rather than null, unlike the
	 * string fields.
	 */
	private int signed_status;
	private String sign_explain;
	private String time;
	/**
	 * The setter stores the caller's list reference and the getter returns that same reference, so
	 * changes made through either show up here; it is null until set.
	 */
	private List<HeaderAdvertBean> header_advert;
	private int extract_status;
	private String total_sign_reward;
	private String sign_reward;
	private String share_url;

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getSign_reward() {
		return sign_reward;
	}

	public void setSign_reward(String sign_reward) {
		this.sign_reward = sign_reward;
	}

	public String getTotal_sign_reward() {
		return total_sign_reward;
	}

	public void setTotal_sign_reward(String total_sign_reward) {
		this.total_sign_reward = total_sign_reward;
	}

	public int getExtract_status() {
		return extract_status;
	}

	public void setExtract_status(int extract_status) {
		this.extract_status = extract_status;
	}

	public String getSign_explain() {
		return sign_explain;
	}

	public void setSign_explain(String sign_explain) {
		this.sign_explain = sign_explain;
	}

	public int getSigned_status() {
		return signed_status;
	}

	public void setSigned_status(int signed_status) {
		this.signed_status = signed_status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<HeaderAdvertBean> getHeader_advert() {
		return header_advert;
	}

	public void setHeader_advert(List<HeaderAdvertBean> header_advert) {
		this.header_advert = header_advert;
	}
	
	
	/**
	 * Static, so entries can be created without an outer CheckPageBean; each one pairs an image
	 * string with a url string.
	 */
	public static class HeaderAdvertBean {

		private String img;
		private String url;

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}


}
