/*
 * Holder for one message: id, title, createtime and alert as strings. createtime is text, so
 * sorting or formatting by time must parse it first.
 */
package com.zaldator.flexiblespace.bean;

/** One message of MESSAGERECORD. */
public class MessageItemBean {
	private String id;
	private String title;
	private String createtime;
	private String alert;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCreatetime() { return createtime; }
	public void setCreatetime(String createtime) { this.createtime = createtime; }
	public String getAlert() { return alert; }
	public void setAlert(String alert) { this.alert = alert; }
}
