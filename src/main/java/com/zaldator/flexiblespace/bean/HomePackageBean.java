/*
 * Holds one decoration package's listing data as String properties with plain accessors: an id,
 * two names, image and GIF links, two prices, page and order links, a description, a 360 link and
 * two flag fields. Because prices and flags are also Strings, their numeric or yes/no meaning is
 * left to the code that reads them. The class is Serializable with a runtime-derived
 * serialVersionUID, so field changes break reading back older serialized copies.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class HomePackageBean implements Serializable{
	private String id;
	private String package_name;//快装包名
	private String package_image;//快装包图片链接
	/**
	 * `belong_cityies` is a single String. The class does not split it, so any list packed into it
	 * must be parsed by the caller.
	 */
	private String belong_cityies;
	/**
	 * `pack_price` and `package_price` are independent. Setting one never updates the other, so a
	 * caller changing a price must decide which one each screen reads.
	 */
	private String pack_price;///结构建造包价格
	private String package_price;//装修包页面显示的价格
	private String page_url;//装修包页面链接
	private String package_desc;//装修包描述

	private String package_name2;//结构建造页面名称
	private String gif_url;
	/**
	 * `iskuaizhaungbao` is a String here but an int in TaocanBean. Copying between the two beans
	 * needs an explicit conversion.
	 */
	private String iskuaizhaungbao;//判断是否快装包
	/**
	 * `showall` is stored as given. The class defines no accepted values for it.
	 */
	private String showall;//是否全部显示
	private String package_360;
	private String package_appbindorder_url;

	
	public String getPackage_name2() {
		return package_name2;
	}
	public void setPackage_name2(String package_name2) {
		this.package_name2 = package_name2;
	}
	public String getGif_url() {
		return gif_url;
	}
	public void setGif_url(String gif_url) {
		this.gif_url = gif_url;
	}
	public String getIskuaizhaungbao() {
		return iskuaizhaungbao;
	}
	public void setIskuaizhaungbao(String iskuaizhaungbao) {
		this.iskuaizhaungbao = iskuaizhaungbao;
	}
	public String getShowall() {
		return showall;
	}
	public void setShowall(String showall) {
		this.showall = showall;
	}
	public String getPackage_360() {
		return package_360;
	}
	public void setPackage_360(String package_360) {
		this.package_360 = package_360;
	}
	public String getPackage_appbindorder_url() {
		return package_appbindorder_url;
	}
	public void setPackage_appbindorder_url(String package_appbindorder_url) {
		this.package_appbindorder_url = package_appbindorder_url;
	}
	public String getPack_price() {
		return pack_price;
	}
	public void setPack_price(String pack_price) {
		this.pack_price = pack_price;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getPage_url() {
		return page_url;
	}
	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}
	public String getPackage_image() {
		return package_image;
	}
	public void setPackage_image(String package_image) {
		this.package_image = package_image;
	}
	public String getBelong_cityies() {
		return belong_cityies;
	}
	public void setBelong_cityies(String belong_cityies) {
		this.belong_cityies = belong_cityies;
	}
	public String getPackage_price() {
		return package_price;
	}
	public void setPackage_price(String package_price) {
		this.package_price = package_price;
	}
	public String getPackage_desc() {
		return package_desc;
	}
	public void setPackage_desc(String package_desc) {
		this.package_desc = package_desc;
	}
	

	
}
