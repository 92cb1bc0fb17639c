/*
 * Holds one period's purchase, dividend and withdrawal figures as strings, with a plain getter and
 * setter for each field and no arithmetic or checks. The comment block below documents several of
 * the keys, but amount, fh_count, fh_total_limit and the draw fields are not described there.
 */
package com.velbelio.lizhifu.bean;

public class DividendNewBean {
//	cpid：	期号ID
//	gm_num：	购买份数
//	fh_copies：	分红份数
//	fh_amount：	分红金额
//	series_title：期号
//	fh_users：	分红用户数
//	fh_users_amount：   分红用户金额
//	order_num：	订单\笔数
//	order_amount：	购买金额


	private String cpid;
	private String gm_num;
	private String fh_copies;
	/**
	 * amount is a field apart from fh_amount and order_amount, and none of the three is computed
	 * from another here.
	 */
	private String amount;
	private String fh_amount;
	private String series_title;
	private String fh_users;
	private String fh_users_amount;
	private String order_num;
	private String order_amount;
	/**
	 * fh_user_amount and fh_users_amount differ by one letter yet are distinct fields with
	 * separate accessors, so calling the wrong getter returns the other value without any error.
	 */
	private String fh_order_amount;
	private String fh_user_amount;
	/**
	 * fh_count, fh_total_limit and the three draw fields are plain strings like the rest; this
	 * class enforces no limit implied by fh_total_limit.
	 */
	private String fh_count;
	private String fh_total_limit;
	private String draw_amount;
	/**
	 * drawing_money and draw_amount are independent, so setting one leaves the other unchanged.
	 */
	private String drawing_money;
	private String draw_count;



	public String getCpid() {
		return cpid;
	}
	public void setCpid(String cpid) {
		this.cpid = cpid;
	}
	public String getSeries_title() {
		return series_title;
	}
	public void setSeries_title(String series_title) {
		this.series_title = series_title;
	}
	public String getGm_num() {
		return gm_num;
	}
	public void setGm_num(String gm_num) {
		this.gm_num = gm_num;
	}
	public String getFh_copies() {
		return fh_copies;
	}
	public void setFh_copies(String fh_copies) {
		this.fh_copies = fh_copies;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getFh_amount() {
		return fh_amount;
	}
	public void setFh_amount(String fh_amount) {
		this.fh_amount = fh_amount;
	}
	public String getFh_users() {
		return fh_users;
	}
	public void setFh_users(String fh_users) {
		this.fh_users = fh_users;
	}
	public String getFh_users_amount() {
		return fh_users_amount;
	}
	public void setFh_users_amount(String fh_users_amount) {
		this.fh_users_amount = fh_users_amount;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public String getFh_order_amount() {
		return fh_order_amount;
	}
	public void setFh_order_amount(String fh_order_amount) {
		this.fh_order_amount = fh_order_amount;
	}
	public String getFh_user_amount() {
		return fh_user_amount;
	}
	public void setFh_user_amount(String fh_user_amount) {
		this.fh_user_amount = fh_user_amount;
	}

	public String getFh_count() {
		return fh_count;
	}

	public void setFh_count(String fh_count) {
		this.fh_count = fh_count;
	}

	public String getFh_total_limit() {
		return fh_total_limit;
	}

	public void setFh_total_limit(String fh_total_limit) {
		this.fh_total_limit = fh_total_limit;
	}

	public String getDraw_amount() {
		return draw_amount;
	}

	public void setDraw_amount(String draw_amount) {
		this.draw_amount = draw_amount;
	}

	public String getDrawing_money() {
		return drawing_money;
	}

	public void setDrawing_money(String drawing_money) {
		this.drawing_money = drawing_money;
	}

	public String getDraw_count() {
		return draw_count;
	}

	public void setDraw_count(String draw_count) {
		this.draw_count = draw_count;
	}
}
