/*
 * Describes one region node in a tree: areaParentId links up to the parent, childern holds nested
 * Area children, and countChildren is kept separately from that list's size.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

public class Area  implements Serializable {

	private int areaId;      	//区域ID
	private int areaDeep;    	//区域深度
	private String areaName;    //区域名称
	private int areaParentId;   //上级区域id
	private int areaSort;       //排序
	private int isDel;      //删除状态
	private String areaInitial;
	private int countChildren;       //孩子数
	private java.lang.Long createdTime;
	private java.lang.Long updatedTime;
	private List<Area> childern;

	/**
	 * A Boolean rather than boolean, so it stays null until something sets it.
	 */
	private Boolean  isChecked;


}
