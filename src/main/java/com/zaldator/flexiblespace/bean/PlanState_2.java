/*
 * Holder for a plan stage with yes and no button labels, a title, a subtitle and a body. The body
 * stays one unsplit string; readers split it and must handle null.
 */
package com.zaldator.flexiblespace.bean;

/** Plan stage 2: verdict buttons; body is comma-separated image URLs. */
public class PlanState_2 {
	private String yes;
	private String no;
	private String title;
	private String subtitle;
	private String body;

	public String getYes() { return yes; }
	public void setYes(String yes) { this.yes = yes; }
	public String getNo() { return no; }
	public void setNo(String no) { this.no = no; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
}
