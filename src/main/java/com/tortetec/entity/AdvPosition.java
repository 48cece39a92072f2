/*
 * Holds only the key naming an ad slot; apKey is null until setApKey runs.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 广告位
 */
public class AdvPosition implements Serializable {

	/**广告位标识，如 "topbanner"*/
	private String apKey;

	public String getApKey() {
		return apKey;
	}

	public void setApKey(String apKey) {
		this.apKey = apKey;
	}

}
