/*
 * Holds one spec combination with its quantity as a plain Serializable bean, filled and read
 * through its accessors.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 购物车中的一种规格组合及其件数（多规格加入购物车时提交）
 */
public class AddCarSpec implements Serializable {

	/**规格值id，多个用逗号分隔*/
	private String specId;

	/**规格名称，如 "红色/XL"*/
	private String specName;

	/**件数*/
	private int count;

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	/**
	 * Zero until set, since int fields default to 0.
	 */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
