/*
 * Holds one spec value as an id and a display name, both null until set.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 规格值
 */
public class GoodsSpec implements Serializable {

	/**规格值id*/
	private String spValueId;

	/**规格值名称*/
	private String spValueName;

	/**
	 * A String id, the same kind of key as those in GoodsSpecInfo.specGoodsSpec.
	 */
	public String getSpValueId() {
		return spValueId;
	}

	public void setSpValueId(String spValueId) {
		this.spValueId = spValueId;
	}

	public String getSpValueName() {
		return spValueName;
	}

	public void setSpValueName(String spValueName) {
		this.spValueName = spValueName;
	}

}
