/*
 * Holds one goods category with its id, name, picture path, child count and the search type used
 * when searching by it.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 商品分类
 */
public class GoodsClass implements Serializable {

	/**分类id*/
	private int gcId;

	/**分类名称*/
	private String gcName;

	/**分类图片路径*/
	private String gcpic;

	/**子分类数，0为没有子分类*/
	private int hasChild;

	/**按此分类搜索商品时的搜索类型*/
	private String searchType;

	public int getGcId() {
		return gcId;
	}

	public void setGcId(int gcId) {
		this.gcId = gcId;
	}

	public String getGcName() {
		return gcName;
	}

	public void setGcName(String gcName) {
		this.gcName = gcName;
	}

	public String getGcpic() {
		return gcpic;
	}

	public void setGcpic(String gcpic) {
		this.gcpic = gcpic;
	}

	/**
	 * An int count, so hasChild > 0 means the category has sub-categories, and the default 0 means
	 * it has none.
	 */
	public int getHasChild() {
		return hasChild;
	}

	public void setHasChild(int hasChild) {
		this.hasChild = hasChild;
	}

	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

}
