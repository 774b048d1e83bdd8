/*
 * Immutable pair of a title and a drawable resource id, fixed in the constructor with no setters.
 */
package com.zaldator.flexiblespace.bean;

/** One cell of the Mine tab grid: a title and an icon resource. */
public class GridViewItemBean {
	private String title;
	private int imageId;

	public GridViewItemBean(String title, int imageId) {
		this.title = title;
		this.imageId = imageId;
	}

	public String getTitle() { return title; }
	public int getImageId() { return imageId; }
}
