/*
 * Holder for a stage's title and body, plus msg1 and msg2 as two separate caption strings. Each is
 * null until set.
 */
package com.zaldator.flexiblespace.bean;

/** A title/body stage; msg1 and msg2 are photo captions. */
public class ReturnVisitState_2 {
	private String title;
	private String body;
	private String msg1;
	private String msg2;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getMsg1() { return msg1; }
	public void setMsg1(String msg1) { this.msg1 = msg1; }
	public String getMsg2() { return msg2; }
	public void setMsg2(String msg2) { this.msg2 = msg2; }
}
