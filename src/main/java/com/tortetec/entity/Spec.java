/*
 * One row of a filter: the spec id and name plus the chosen value, if any.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 筛选条件的一行：规格（spId 以 "0000" 开头的是品牌）及选中的规格值
 */
public class Spec implements Serializable {

	/**规格id*/
	private String spId;

	/**规格名称*/
	private String spName;

	/**选中的规格值，未选为null*/
	private GoodsSpec goodsSpec;

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	/**
	 * Null means nothing is chosen for this row; test for null before reading the value id.
	 */
	public GoodsSpec getGoodsSpec() {
		return goodsSpec;
	}

	public void setGoodsSpec(GoodsSpec goodsSpec) {
		this.goodsSpec = goodsSpec;
	}

}
