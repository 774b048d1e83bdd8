/*
 * Holder for a contract step's title, subtitle and body. The body is stored unsplit, so callers
 * split it into URLs themselves.
 */
package com.zaldator.flexiblespace.bean;

/** Contract step 1; body is comma-separated image URLs. */
public class ContractState_1 {
	private String title;
	private String subtitle;
	private String body;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
}
