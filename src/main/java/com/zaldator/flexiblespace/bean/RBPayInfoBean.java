/*
 * Holder for first-payment info: title, price, desc, an error string and a payment page address in
 * reapalpay_url. All are strings.
 */
package com.zaldator.flexiblespace.bean;

/** Reapal first-payment info of ORDERPAY. */
public class RBPayInfoBean {
	private String title;
	private String price;
	private String desc;
	/**
	 * error sits beside the data fields; nothing here says which fields are filled when it is set.
	 */
	private String error;
	private String reapalpay_url;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getError() { return error; }
	public void setError(String error) { this.error = error; }
	public String getReapalpay_url() { return reapalpay_url; }
	public void setReapalpay_url(String reapalpay_url) { this.reapalpay_url = reapalpay_url; }
}
