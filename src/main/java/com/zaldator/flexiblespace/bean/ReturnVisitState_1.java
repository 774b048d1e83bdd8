/*
 * Holder for a return-visit stage's title, head, and a sentence split into body, tel and advisory.
 */
package com.zaldator.flexiblespace.bean;

/** Return-visit stage 1; body + tel + advisory is one sentence. */
public class ReturnVisitState_1 {
	private String title;
	private String head;
	private String body;
	/**
	 * tel sits between body and advisory, so callers join body + tel + advisory in that order.
	 */
	private String tel;
	private String advisory;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getHead() { return head; }
	public void setHead(String head) { this.head = head; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getAdvisory() { return advisory; }
	public void setAdvisory(String advisory) { this.advisory = advisory; }
}
