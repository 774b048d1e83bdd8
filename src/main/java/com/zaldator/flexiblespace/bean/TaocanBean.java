/*
 * Holds one package entry with getters and setters only; it is not Serializable. It keeps id,
 * price, sort order, store id and a quick-package flag as ints, and names, description, several
 * page URLs and image strings as Strings.
 */
package com.zaldator.flexiblespace.bean;

public class TaocanBean {

	private String packageDesc;
	private String packageEnterpriseUrl;
	private String packagePc;
	private String packageName;
	private String pageUrl;
	private String packageWeixin;
	private String packageAppbindorderUrl;
	/**
	 * `packageSort` is only stored. The class does no ordering itself.
	 */
	private int packageSort;
	/**
	 * `packagePrice` is an int, so it holds whole numbers only. Left unset it reads as 0, the same
	 * as a real zero price.
	 */
	private int packagePrice;
	private int packageId;
	/**
	 * The flag is an int here, and the class does not say which number means yes. HomePackageBean
	 * keeps the same-named field as a String, so copying between them needs conversion.
	 */
	private int iskuaizhaungbao;
	private String pcimage;
	/**
	 * `package360` corresponds in name to HomePackageBean's `package_360`. The two classes spell
	 * their fields differently, so any copying between them needs an explicit field-by-field
	 * mapping.
	 */
	private String package360;
	private String packageImage;
	private String packagePicture;
	/**
	 * `communityStoreId` is an int here, while JSToAndroid passes `communitystoreid` as a String
	 * in a Bundle. Moving the value between them needs a parse or conversion, which must also
	 * handle non-numeric text.
	 */
	private int communityStoreId;

	public String getPackageWeixin() {
		return packageWeixin;
	}

	public void setPackageWeixin(String packageWeixin) {
		this.packageWeixin = packageWeixin;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPackagePrice() {
		return packagePrice;
	}

	public void setPackagePrice(int packagePrice) {
		this.packagePrice = packagePrice;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public String getPackagePicture() {
		return packagePicture;
	}

	public void setPackagePicture(String packagePicture) {
		this.packagePicture = packagePicture;
	}

	public String getPackageEnterpriseUrl() {
		return packageEnterpriseUrl;
	}

	public void setPackageEnterpriseUrl(String packageEnterpriseUrl) {
		this.packageEnterpriseUrl = packageEnterpriseUrl;
	}

	public int getPackageSort() {
		return packageSort;
	}

	public void setPackageSort(int packageSort) {
		this.packageSort = packageSort;
	}

	public int getPackageId() {
		return packageId;
	}

	public void setPackageId(int packageId) {
		this.packageId = packageId;
	}

	public int getIskuaizhaungbao() {
		return iskuaizhaungbao;
	}

	public void setIskuaizhaungbao(int iskuaizhaungbao) {
		this.iskuaizhaungbao = iskuaizhaungbao;
	}

	public String getPcimage() {
		return pcimage;
	}

	public void setPcimage(String pcimage) {
		this.pcimage = pcimage;
	}

	public String getPackage360() {
		return package360;
	}

	public void setPackage360(String package360) {
		this.package360 = package360;
	}

	public String getPackageImage() {
		return packageImage;
	}

	public void setPackageImage(String packageImage) {
		this.packageImage = packageImage;
	}

	public String getPackageAppbindorderUrl() {
		return packageAppbindorderUrl;
	}

	public void setPackageAppbindorderUrl(String packageAppbindorderUrl) {
		this.packageAppbindorderUrl = packageAppbindorderUrl;
	}

	public int getCommunityStoreId() {
		return communityStoreId;
	}

	public void setCommunityStoreId(int communityStoreId) {
		this.communityStoreId = communityStoreId;
	}

	public String getPackagePc() {
		return packagePc;
	}

	public void setPackagePc(String packagePc) {
		this.packagePc = packagePc;
	}

	public String getPackageDesc() {
		return packageDesc;
	}

	public void setPackageDesc(String packageDesc) {
		this.packageDesc = packageDesc;
	}
}
