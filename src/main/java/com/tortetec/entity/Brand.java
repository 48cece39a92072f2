/*
 * Holds a brand's id and name, built either empty or with both values at once.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 品牌
 */
public class Brand implements Serializable {

	/**品牌id*/
	private String brandId;

	/**品牌名称*/
	private String brandName;

	/**
	 * Leaves both fields null for the setters to fill later.
	 */
	public Brand() {
	}

	public Brand(String brandId, String brandName) {
		this.brandId = brandId;
		this.brandName = brandName;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

}
