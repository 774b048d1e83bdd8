/*
 * Holder for an acceptance step whose body is a nested object rather than a string, next to a
 * title and a yes label. The caller reads the parts through getBody().
 */
package com.zaldator.flexiblespace.bean;

/** Acceptance step 2 of ACCEPTANCEINFO; body is an object with h, p and f. */
public class AcceptanceState_2 {
	private String title;
	private String yes;
	private BodyBean body;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getYes() { return yes; }
	public void setYes(String yes) { this.yes = yes; }
	public BodyBean getBody() { return body; }
	public void setBody(BodyBean body) { this.body = body; }

	/**
	 * Static nested class, so it can be built without an outer instance. h, p and f are separate
	 * strings the reader combines.
	 */
	public static class BodyBean {
		private String h;
		private String p;
		private String f;

		public String getH() { return h; }
		public void setH(String h) { this.h = h; }
		public String getP() { return p; }
		public void setP(String p) { this.p = p; }
		public String getF() { return f; }
		public void setF(String f) { this.f = f; }
	}
}
