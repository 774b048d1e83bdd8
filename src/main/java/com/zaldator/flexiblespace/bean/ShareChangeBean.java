/*
 * Holder for share data: remdnum, title and url, all plain strings and null until set.
 */
package com.zaldator.flexiblespace.bean;

/** Share data of SHAREFINISH. */
public class ShareChangeBean {
	private String remdnum;
	private String title;
	private String url;

	public String getRemdnum() { return remdnum; }
	public void setRemdnum(String remdnum) { this.remdnum = remdnum; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
