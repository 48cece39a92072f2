/*
 * One node of a region tree: id, name, parent id and the regions one level down. The tree is
 * linked both by the childern list and by areaParentId, and nothing here checks that the two
 * agree.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区（AreaJson.txt 与地区接口的节点），childern 为下一级
 */
public class City implements Serializable {

	/**区域id*/
	private String areaId;

	/**区域名称*/
	private String areaName;

	/**上级区域id*/
	private String areaParentId;

	/**下一级区域*/
	private List<City> childern;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAreaParentId() {
		return areaParentId;
	}

	public void setAreaParentId(String areaParentId) {
		this.areaParentId = areaParentId;
	}

	/**
	 * Null until setChildern runs; test for null before walking down a level.
	 */
	public List<City> getChildern() {
		return childern;
	}

	public void setChildern(List<City> childern) {
		this.childern = childern;
	}

}
