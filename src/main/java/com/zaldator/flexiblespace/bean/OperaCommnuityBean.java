/*
 * Two-level list: each operator holds its own community stores. The nested static class mirrors
 * that nesting. The community list is null until set.
 */
package com.zaldator.flexiblespace.bean;

import java.util.List;

/** An operator of OPERANDCOMM with its community stores. */
public class OperaCommnuityBean {
	private String id;
	private String operator_name;
	private List<CommunityBean> community;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getOperator_name() { return operator_name; }
	public void setOperator_name(String operator_name) { this.operator_name = operator_name; }
	public List<CommunityBean> getCommunity() { return community; }
	public void setCommunity(List<CommunityBean> community) { this.community = community; }

	/**
	 * Both levels have a field named id, so take care which level an id is read from.
	 */
	public static class CommunityBean {
		private String id;
		private String store_name;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getStore_name() { return store_name; }
		public void setStore_name(String store_name) { this.store_name = store_name; }
	}
}
