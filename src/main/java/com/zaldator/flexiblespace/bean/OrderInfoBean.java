/*
 * Holds an order form's display text as plain String properties: name, phone, activity, chosen
 * community, operator, location, terms text, terms link and a header image. It is Serializable
 * with a runtime-derived serialVersionUID, so adding or renaming fields stops older serialized
 * copies from loading.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class OrderInfoBean implements Serializable{
	private String name;//姓名
	private String phone;//电话
	private String toactivity;//活动
	private String community;//选择的小区
	private String operators;//运营商
	private String where;//小区位置
	private String terms;//条款
	/**
	 * `terms_gotourl` is separate from `terms`. Setting either leaves the other unchanged, so the
	 * text and its link must be set together.
	 */
	private String terms_gotourl;
	private String top_img;
	
	public String getTerms_gotourl() {
		return terms_gotourl;
	}
	public void setTerms_gotourl(String terms_gotourl) {
		this.terms_gotourl = terms_gotourl;
	}
	public String getTop_img() {
		return top_img;
	}
	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getWhere() {
		return where;
	}
	public void setWhere(String where) {
		this.where = where;
	}
	public String getOperators() {
		return operators;
	}
	public void setOperators(String operators) {
		this.operators = operators;
	}
	public String getCommunity() {
		return community;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	public String getToactivity() {
		return toactivity;
	}
	public void setToactivity(String toactivity) {
		this.toactivity = toactivity;
	}
	public String getTerms() {
		return terms;
	}
	public void setTerms(String terms) {
		this.terms = terms;
	}
	
	
}
