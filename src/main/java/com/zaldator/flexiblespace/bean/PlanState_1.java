/*
 * Holder for a plan stage's title and a person's name, phone and indatetime. indatetime is kept as
 * a string, so any date logic parses it first.
 */
package com.zaldator.flexiblespace.bean;

/** Plan stage 1: the designer. */
public class PlanState_1 {
	private String title;
	private String name;
	private String phone;
	private String indatetime;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getIndatetime() { return indatetime; }
	public void setIndatetime(String indatetime) { this.indatetime = indatetime; }
}
