/*
 * Holder for a title and a body. The body is one unsplit string, so readers split the URLs
 * themselves and must handle null.
 */
package com.zaldator.flexiblespace.bean;

/** Acceptance step 3 of ACCEPTANCEINFO; body is comma-separated image URLs. */
public class AcceptanceState_3 {
	private String title;
	private String body;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
}
