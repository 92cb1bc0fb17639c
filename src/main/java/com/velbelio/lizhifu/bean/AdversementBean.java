/*
 * Carries one placement's size and one material's attributes as strings, each read and written
 * through a plain getter and setter with no checks or conversion. Implementing Serializable lets
 * an instance be written whole through Java serialization, so every field must keep a serializable
 * type.
 */
package com.velbelio.lizhifu.bean;

import java.io.Serializable;

public class AdversementBean implements Serializable {
	private String place_id;
	/**
	 * Width and height are strings, not numbers, so a caller that lays out the placement must
	 * parse them and handle null or non-numeric text itself.
	 */
	private String place_width;
	private String place_height;
	/**
	 * The class enforces no link between material_type and which of thumb, text or url is filled;
	 * each field is set on its own.
	 */
	private String material_id;
	private String material_type;
	private String material_thumb;
	private String material_text;
	private String material_url;
	private String material_target;
	private String material_target_url;
	private String material_status;
	/**
	 * Both timestamps are kept as raw strings with no parsing, so their format is whatever the
	 * source supplied.
	 */
	private String add_time;
	private String update_time;
	private String task_id;


	/**
	 * The app page and params pair is stored apart from material_target_url, and the bean does not
	 * decide which of them applies.
	 */
	private String material_app_page;
	private String material_app_params;


	public String getMaterial_app_page() {
		return material_app_page;
	}

	public void setMaterial_app_page(String material_app_page) {
		this.material_app_page = material_app_page;
	}

	public String getMaterial_app_params() {
		return material_app_params;
	}

	public void setMaterial_app_params(String material_app_params) {
		this.material_app_params = material_app_params;
	}

	public String getPlace_width() {
		return place_width;
	}
	public void setPlace_width(String place_width) {
		this.place_width = place_width;
	}
	public String getPlace_height() {
		return place_height;
	}
	public void setPlace_height(String place_height) {
		this.place_height = place_height;
	}
	public String getMaterial_id() {
		return material_id;
	}
	public void setMaterial_id(String material_id) {
		this.material_id = material_id;
	}
	public String getMaterial_type() {
		return material_type;
	}
	public void setMaterial_type(String material_type) {
		this.material_type = material_type;
	}
	public String getMaterial_thumb() {
		return material_thumb;
	}
	public void setMaterial_thumb(String material_thumb) {
		this.material_thumb = material_thumb;
	}
	public String getMaterial_text() {
		return material_text;
	}
	public void setMaterial_text(String material_text) {
		this.material_text = material_text;
	}
	public String getMaterial_url() {
		return material_url;
	}
	public void setMaterial_url(String material_url) {
		this.material_url = material_url;
	}
	public String getMaterial_target() {
		return material_target;
	}
	public void setMaterial_target(String material_target) {
		this.material_target = material_target;
	}
	public String getMaterial_target_url() {
		return material_target_url;
	}
	public void setMaterial_target_url(String material_target_url) {
		this.material_target_url = material_target_url;
	}
	public String getMaterial_status() {
		return material_status;
	}
	public void setMaterial_status(String material_status) {
		this.material_status = material_status;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getTask_id() {
		return task_id;
	}
	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}
	public String getPlace_id() {
		return place_id;
	}
	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	
}
