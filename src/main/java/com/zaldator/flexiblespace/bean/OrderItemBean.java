/*
 * Holder for one order row with thirteen string fields: identifiers (id, order_code), display text
 * (img, username, location, apply_date, desc, name) and state-like values (isabandoned,
 * orderstate, needpaystate, cbutton, order_version). Every field is a String, the flags included,
 * so callers compare text rather than booleans or numbers. Any field is null until set.
 */
package com.zaldator.flexiblespace.bean;

/** One order of ORDERS. */
public class OrderItemBean {
	private String id;
	/**
	 * isabandoned is text, not a boolean, so compare it as a string.
	 */
	private String isabandoned;
	private String img;
	private String username;
	private String order_code;
	private String location;
	private String apply_date;
	private String desc;
	private String name;
	private String order_version;
	/**
	 * orderstate and needpaystate are stored separately; nothing here derives one from the other.
	 */
	private String orderstate;
	private String needpaystate;
	private String cbutton;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getIsabandoned() { return isabandoned; }
	public void setIsabandoned(String isabandoned) { this.isabandoned = isabandoned; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getUsername() { return username; }
	public void setUsername(String username) { this.username = username; }
	public String getOrder_code() { return order_code; }
	public void setOrder_code(String order_code) { this.order_code = order_code; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	public String getApply_date() { return apply_date; }
	public void setApply_date(String apply_date) { this.apply_date = apply_date; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getOrder_version() { return order_version; }
	public void setOrder_version(String order_version) { this.order_version = order_version; }
	public String getOrderstate() { return orderstate; }
	public void setOrderstate(String orderstate) { this.orderstate = orderstate; }
	public String getNeedpaystate() { return needpaystate; }
	public void setNeedpaystate(String needpaystate) { this.needpaystate = needpaystate; }
	public String getCbutton() { return cbutton; }
	public void setCbutton(String cbutton) { this.cbutton = cbutton; }
}
