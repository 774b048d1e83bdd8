/*
 * Plain holder for one banner entry: a numeric id, a store id and a sort number, two image
 * strings, and two link fields typed as Object. It has only getters and setters and, unlike
 * several neighbouring beans, is not Serializable.
 */
package com.zaldator.flexiblespace.bean;

public class BannerBean {

	private int id;
	/**
	 * `gotoUrl` and `pcUrl` are typed Object. Callers must check for null and for the runtime type
	 * before treating either as a String.
	 */
	private Object gotoUrl;
	private String pcImg;
	private int communitystoreId;
	private String bannerImg;
	private Object pcUrl;
	/**
	 * `sortNum` reads as 0 until set. The class only stores it and does no ordering.
	 */
	private int sortNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Object getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(Object gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public String getPcImg() {
		return pcImg;
	}

	public void setPcImg(String pcImg) {
		this.pcImg = pcImg;
	}

	public int getCommunitystoreId() {
		return communitystoreId;
	}

	public void setCommunitystoreId(int communitystoreId) {
		this.communitystoreId = communitystoreId;
	}

	public String getBannerImg() {
		return bannerImg;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	public Object getPcUrl() {
		return pcUrl;
	}

	public void setPcUrl(Object pcUrl) {
		this.pcUrl = pcUrl;
	}

	public int getSortNum() {
		return sortNum;
	}

	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
}
