/*
 * Holder for shared case data: title, content, remdnum and url. All are plain strings, null until
 * set, and the url is not checked here.
 */
package com.zaldator.flexiblespace.bean;

/** Share data of CASESHAREDETAIL. */
public class CaseShareBean {
	private String title;
	private String content;
	private String remdnum;
	private String url;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getRemdnum() { return remdnum; }
	public void setRemdnum(String remdnum) { this.remdnum = remdnum; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
