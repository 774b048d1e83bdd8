/*
 * Holder for one log entry: id, createtime, content and picurl, all strings.
 */
package com.zaldator.flexiblespace.bean;

/** One construction log entry; picurl is comma-separated image URLs. */
public class ProgressStateItem {
	private String id;
	private String createtime;
	private String content;
	/**
	 * Stored as one string and null until set, so readers check it before splitting.
	 */
	private String picurl;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getCreatetime() { return createtime; }
	public void setCreatetime(String createtime) { this.createtime = createtime; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getPicurl() { return picurl; }
	public void setPicurl(String picurl) { this.picurl = picurl; }
}
