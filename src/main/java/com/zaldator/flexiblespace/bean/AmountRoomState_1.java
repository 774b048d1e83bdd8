/*
 * Holds one room-measurement stage's display data: a title plus six label strings, each paired
 * with a `_val` string. Every field is read and written only through its own getter and setter,
 * which store or return the value unchanged, with no checks, so any field stays null until set.
 * The class is Serializable and declares no serialVersionUID. The runtime therefore derives that
 * id from the class structure, and adding, removing or retyping a field stops older serialized
 * copies from being read back.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class AmountRoomState_1 implements Serializable{
	private String title;//标题
	private String designer;//设计师
	/**
	 * Nothing in the class ties a label field to its `_val` partner. Setting one leaves the other
	 * as it was, so callers must keep each pair in step themselves.
	 */
	private String designer_val;//设计师对应的值
	private String phone;//电话
	private String phone_val;//电话对应的值
	private String hobby;//爱好
	private String hobby_val;//爱好的值
	private String school;//学校
	private String school_val;//学校的值
	private String style;//风格
	private String style_val;//风格对应的值
	private String idea;//想法
	private String idea_val;//各种想法对应的值

	public String getDesigner() {
		return designer;
	}

	public void setDesigner(String designer) {
		this.designer = designer;
	}

	public String getDesigner_val() {
		return designer_val;
	}

	public void setDesigner_val(String designer_val) {
		this.designer_val = designer_val;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHobby_val() {
		return hobby_val;
	}

	public void setHobby_val(String hobby_val) {
		this.hobby_val = hobby_val;
	}

	public String getIdea() {
		return idea;
	}

	public void setIdea(String idea) {
		this.idea = idea;
	}

	public String getIdea_val() {
		return idea_val;
	}

	public void setIdea_val(String idea_val) {
		this.idea_val = idea_val;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone_val() {
		return phone_val;
	}

	public void setPhone_val(String phone_val) {
		this.phone_val = phone_val;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchool_val() {
		return school_val;
	}

	public void setSchool_val(String school_val) {
		this.school_val = school_val;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getStyle_val() {
		return style_val;
	}

	public void setStyle_val(String style_val) {
		this.style_val = style_val;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
}
