/*
 * Holder for one payment record: paytime, paystate and price, all strings. A list of these forms a
 * step's payment history.
 */
package com.zaldator.flexiblespace.bean;

/** One payment record of contract step 4 (multpayedrecords). */
public class ContractState_4_1 {
	private String paytime;
	private String paystate;
	private String price;

	public String getPaytime() { return paytime; }
	public void setPaytime(String paytime) { this.paytime = paytime; }
	public String getPaystate() { return paystate; }
	public void setPaystate(String paystate) { this.paystate = paystate; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
}
