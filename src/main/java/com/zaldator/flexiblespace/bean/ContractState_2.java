/*
 * Holder for a contract step with a phone, a title, yes and no button labels, and a sentence split
 * into three fields. All are strings, null until set.
 */
package com.zaldator.flexiblespace.bean;

/** Contract step 2: confirm or object; body1 + contractprice + body2 is one sentence. */
public class ContractState_2 {
	private String phone;
	private String title;
	private String yes;
	private String no;
	/**
	 * body1, contractprice and body2 are stored apart. Callers must join them in that order, e.g.
	 * body1 + "5000" + body2.
	 */
	private String body1;
	private String contractprice;
	private String body2;

	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getYes() { return yes; }
	public void setYes(String yes) { this.yes = yes; }
	public String getNo() { return no; }
	public void setNo(String no) { this.no = no; }
	public String getBody1() { return body1; }
	public void setBody1(String body1) { this.body1 = body1; }
	public String getContractprice() { return contractprice; }
	public void setContractprice(String contractprice) { this.contractprice = contractprice; }
	public String getBody2() { return body2; }
	public void setBody2(String body2) { this.body2 = body2; }
}
