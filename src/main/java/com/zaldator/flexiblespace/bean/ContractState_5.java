/*
 * Holder for a payment step's title, body and paid flag.
 */
package com.zaldator.flexiblespace.bean;

/** Contract step 5: middle payment; ispayed "yes" when paid. */
public class ContractState_5 {
	private String title;
	private String body;
	/**
	 * Compared as text: any value other than "yes", null included, means not paid.
	 */
	private String ispayed;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public String getIspayed() { return ispayed; }
	public void setIspayed(String ispayed) { this.ispayed = ispayed; }
}
