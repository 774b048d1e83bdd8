/*
 * Plain holder for one acceptance step's title, body and checkdate, all strings and null until
 * set. checkdate is kept as text, not parsed.
 */
package com.zaldator.flexiblespace.bean;

/** Acceptance step 1 of ACCEPTANCEINFO. */
public class AcceptanceState_1 {
	private String title;
	private String body;
	private String checkdate;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getCheckdate() { return checkdate; }
	public void setCheckdate(String checkdate) { this.checkdate = checkdate; }
}
