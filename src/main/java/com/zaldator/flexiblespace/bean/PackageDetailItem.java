/*
 * Holds one entry of a package detail list: id, creation time, the id of its dynamic package, and
 * a name, page link and image, all as Strings with plain accessors. It is Serializable with a
 * derived serialVersionUID.
 */
package com.zaldator.flexiblespace.bean;

import java.io.Serializable;

public class PackageDetailItem implements Serializable{
	private String id;
	private String createtime;
	/**
	 * `dynamicpackageid` is only a stored String. The class performs no lookup, so matching it to
	 * a package record is left to the caller.
	 */
	private String dynamicpackageid;
	private String package_name;//装修包名称
	private String page_url;//装修包连接
	private String package_image;//装修包图片
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getDynamicpackageid() {
		return dynamicpackageid;
	}
	public void setDynamicpackageid(String dynamicpackageid) {
		this.dynamicpackageid = dynamicpackageid;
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
	
	
}
