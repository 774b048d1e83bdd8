/*
 * Holder for one body string; it stays null until set.
 */
package com.zaldator.flexiblespace.bean;

/** Acceptance step 4 of ACCEPTANCEINFO; body is the evaluation button text. */
public class AcceptanceState_4 {
	private String body;

	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
}
