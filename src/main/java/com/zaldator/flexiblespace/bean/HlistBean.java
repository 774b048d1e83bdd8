/*
 * Holder pairing an image address img with a target url. Both are strings, null until set.
 */
package com.zaldator.flexiblespace.bean;

/** One image of FENZHAN_HLIST. */
public class HlistBean {
	private String url;
	private String img;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
}
