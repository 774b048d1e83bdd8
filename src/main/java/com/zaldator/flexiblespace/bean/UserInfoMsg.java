/*
 * Serializable data holder for one user's record: ten String fields, each with a plain getter and
 * setter and no checks, conversion or derived values, so whatever text is set is returned
 * unchanged.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

/**
 * With no constructor declared, Java supplies the no-argument one, so an instance starts with
 * every field null until its setter is called.
 */
public class UserInfoMsg implements Serializable{

	private String id;
	private String user_name;
	private String user_mobile;
	private String user_logo;
	/**
	 * Create and modify times are kept as raw text, so nothing here fixes their format; any
	 * parsing is left to callers.
	 */
	private String user_createtime;
	private String user_modifytime;
	private String state;
	private String communicatystoreid;
	private String opratorid;
	/**
	 * Stored as a String rather than a boolean, so callers compare its text instead of testing a
	 * flag.
	 */
	private String isOrdinaryUser;
	
	
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public String getUser_logo() {
		return user_logo;
	}
	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}
	public String getUser_createtime() {
		return user_createtime;
	}
	public void setUser_createtime(String user_createtime) {
		this.user_createtime = user_createtime;
	}
	public String getUser_modifytime() {
		return user_modifytime;
	}
	public void setUser_modifytime(String user_modifytime) {
		this.user_modifytime = user_modifytime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCommunicatystoreid() {
		return communicatystoreid;
	}
	public void setCommunicatystoreid(String communicatystoreid) {
		this.communicatystoreid = communicatystoreid;
	}
	public String getOpratorid() {
		return opratorid;
	}
	public void setOpratorid(String opratorid) {
		this.opratorid = opratorid;
	}
	public String getIsOrdinaryUser() {
		return isOrdinaryUser;
	}
	public void setIsOrdinaryUser(String isOrdinaryUser) {
		this.isOrdinaryUser = isOrdinaryUser;
	}
	
}
