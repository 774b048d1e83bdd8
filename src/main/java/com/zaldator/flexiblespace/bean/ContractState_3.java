/*
 * Holds a contract stage's title and two key/value String pairs, one for a deposit date and one
 * for a signing-day count. The plain accessors store whatever is passed, null included.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class ContractState_3 implements Serializable{
	private String title;//标题
	private String date_key;//定金时间key
	private String date_val;//定金时间值
	private String day_key;//签约天数key
	/**
	 * `day_val` stays text. Turning it into a number is up to the caller, who must cope with
	 * non-numeric or empty values.
	 */
	private String day_val;//签约天数值
	
	public String getDate_key() {
		return date_key;
	}

	public void setDate_key(String date_key) {
		this.date_key = date_key;
	}

	public String getDate_val() {
		return date_val;
	}

	public void setDate_val(String date_val) {
		this.date_val = date_val;
	}

	public String getDay_key() {
		return day_key;
	}

	public void setDay_key(String day_key) {
		this.day_key = day_key;
	}

	public String getDay_val() {
		return day_val;
	}

	public void setDay_val(String day_val) {
		this.day_val = day_val;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
