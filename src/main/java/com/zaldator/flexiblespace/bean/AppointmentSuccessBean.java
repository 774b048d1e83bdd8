/*
 * Carries the strings for an appointment-success screen as plain String properties with no
 * validation: a background and a top image, three text blocks, a phone number and a price. It is
 * Serializable with a runtime-derived serialVersionUID, so changing its fields breaks reading back
 * older serialized copies.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class AppointmentSuccessBean implements Serializable{
	private String bg_img;
	private String top_img;
	private String show_topstr;
	private String show_bodystr;
	private String show_understr;
	private String show_tel;
	/**
	 * `pay_price` is stored as a String. Any arithmetic or formatting needs the caller to parse it
	 * first, and non-numeric text only fails at that point.
	 */
	private String pay_price;
	
	public String getBg_img() {
		return bg_img;
	}
	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}
	public String getTop_img() {
		return top_img;
	}
	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}
	public String getShow_topstr() {
		return show_topstr;
	}
	public void setShow_topstr(String show_topstr) {
		this.show_topstr = show_topstr;
	}
	public String getShow_bodystr() {
		return show_bodystr;
	}
	public void setShow_bodystr(String show_bodystr) {
		this.show_bodystr = show_bodystr;
	}
	public String getShow_understr() {
		return show_understr;
	}
	public void setShow_understr(String show_understr) {
		this.show_understr = show_understr;
	}
	public String getShow_tel() {
		return show_tel;
	}
	public void setShow_tel(String show_tel) {
		this.show_tel = show_tel;
	}
	public String getPay_price() {
		return pay_price;
	}
	public void setPay_price(String pay_price) {
		this.pay_price = pay_price;
	}
	
	
}
