/*
 * Holder for one entered customer: nickName, mobile, intime, state and amount.
 */
package com.zaldator.flexiblespace.bean;

/** One entered customer of LURU_KEHU_HISTORY; state 1 under review, 2 rejected, 3 approved. */
public class LuKuhuHistoryBean {
	private String nickName;
	private String mobile;
	private String intime;
	/**
	 * state is an int, unlike every other field here, so compare it numerically. An unset state
	 * reads as 0.
	 */
	private int state;
	private String amount;

	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getIntime() { return intime; }
	public void setIntime(String intime) { this.intime = intime; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getAmount() { return amount; }
	public void setAmount(String amount) { this.amount = amount; }
}
