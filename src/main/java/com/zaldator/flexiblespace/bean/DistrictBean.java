/*
 * Three-level area tree: a province holds cities, and each city holds districts. The nested static
 * classes mirror that nesting, so one array can fill the whole tree. The lists are null, not
 * empty, until set.
 */
package com.zaldator.flexiblespace.bean;

import java.util.List;

/** A province of the ORDER area tree, with its cities and their districts. */
public class DistrictBean {
	private String provinceName;
	private List<CitysBean> citys;

	public String getProvinceName() { return provinceName; }
	public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
	public List<CitysBean> getCitys() { return citys; }
	public void setCitys(List<CitysBean> citys) { this.citys = citys; }

	/**
	 * Only the city level carries an id. Provinces and districts have names alone.
	 */
	public static class CitysBean {
		private String id;
		/**
		 * The accessors are getName_android and setName_android, matching the field name exactly.
		 */
		private String name_android;
		private List<DistrictsBean> districts;

		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
		public String getName_android() { return name_android; }
		public void setName_android(String name_android) { this.name_android = name_android; }
		public List<DistrictsBean> getDistricts() { return districts; }
		public void setDistricts(List<DistrictsBean> districts) { this.districts = districts; }

		public static class DistrictsBean {
			private String districtName;

			public String getDistrictName() { return districtName; }
			public void setDistrictName(String districtName) { this.districtName = districtName; }
		}
	}
}
