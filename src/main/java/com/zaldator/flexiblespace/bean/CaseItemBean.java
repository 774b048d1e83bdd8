/*
 * Holds one case-list entry (link, id, style name, model, area and main image) entirely as
 * Strings. It has plain accessors that store whatever is passed, including null, and is
 * Serializable with a derived serialVersionUID.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class CaseItemBean implements Serializable{
	private String case_url;//外链地址
	private String id;//id
	private String area_name;//风格
	private String area_model;//具体型号
	/**
	 * `area` is a String here, while FenzhanCaseBean keeps its area as an int. Code copying
	 * between the two must convert, and must handle text that is not a number.
	 */
	private String area;//面积
	private String main_image;//图片
	
	
	public String getCase_url() {
		return case_url;
	}
	public void setCase_url(String case_url) {
		this.case_url = case_url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_model() {
		return area_model;
	}
	public void setArea_model(String area_model) {
		this.area_model = area_model;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getMain_image() {
		return main_image;
	}
	public void setMain_image(String main_image) {
		this.main_image = main_image;
	}

	
}
