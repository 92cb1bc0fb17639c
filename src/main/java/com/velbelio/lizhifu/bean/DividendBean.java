/*
 * Holds one series's summary figures as strings, through plain getters and setters, with no
 * computation between the fields.
 */
package com.velbelio.lizhifu.bean;

public class DividendBean {
	private String series_number;
	private String series_title;
	/**
	 * Copy and amount fields are not checked against each other; total_fh is stored as given
	 * rather than summed from other fields, so the figures can disagree.
	 */
	private String copies_gm;
	private String copies_tg;
	/**
	 * Keeping money as strings preserves text such as "0.90" exactly, while converting it to
	 * double for arithmetic can bring in binary rounding.
	 */
	private String total_amount;
	private String total_fh;
	private String last_month_fh;
	private String fh_amount;
	private String status;

	public String getCopies_gm() {
		return copies_gm;
	}

	public void setCopies_gm(String copies_gm) {
		this.copies_gm = copies_gm;
	}

	public String getCopies_tg() {
		return copies_tg;
	}

	public void setCopies_tg(String copies_tg) {
		this.copies_tg = copies_tg;
	}

	public String getFh_amount() {
		return fh_amount;
	}

	public void setFh_amount(String fh_amount) {
		this.fh_amount = fh_amount;
	}

	public String getLast_month_fh() {
		return last_month_fh;
	}

	public void setLast_month_fh(String last_month_fh) {
		this.last_month_fh = last_month_fh;
	}

	public String getSeries_number() {
		return series_number;
	}

	public void setSeries_number(String series_number) {
		this.series_number = series_number;
	}

	public String getSeries_title() {
		return series_title;
	}

	public void setSeries_title(String series_title) {
		this.series_title = series_title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getTotal_fh() {
		return total_fh;
	}

	public void setTotal_fh(String total_fh) {
		this.total_fh = total_fh;
	}

}
