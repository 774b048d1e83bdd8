/*
 * Holder for one bill row: paytime, title, desc, price, model and a state with its statedesc.
 * Every value, the price included, is a string, so any arithmetic or formatting is the reader's
 * job.
 */
package com.zaldator.flexiblespace.bean;

/** One bill of BILLIST. */
public class BillItemBean {
	private String paytime;
	private String title;
	private String desc;
	private String price;
	private String model;
	/**
	 * state and statedesc are independent fields; nothing here keeps them consistent.
	 */
	private String state;
	private String statedesc;

	public String getPaytime() { return paytime; }
	public void setPaytime(String paytime) { this.paytime = paytime; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getModel() { return model; }
	public void setModel(String model) { this.model = model; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getStatedesc() { return statedesc; }
	public void setStatedesc(String statedesc) { this.statedesc = statedesc; }
}
