/*
 * Holds the name of one shipping company, null until setSeName runs.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 物流公司
 */
public class Express implements Serializable {

	/**物流公司名称*/
	private String seName;

	public String getSeName() {
		return seName;
	}

	public void setSeName(String seName) {
		this.seName = seName;
	}

}
