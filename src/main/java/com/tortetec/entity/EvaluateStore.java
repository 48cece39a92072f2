/*
 * Holds a store's three rating scores, for description match, service and delivery, each kept as a
 * String.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 店铺评分
 */
public class EvaluateStore implements Serializable {

	/**描述相符*/
	private String storeDesccredit;

	/**服务态度*/
	private String storeServicecredit;

	/**发货速度*/
	private String storeDeliverycredit;

	/**
	 * No range or format is checked here and any text passes through, so parse with a guard before
	 * showing it as a number.
	 */
	public String getStoreDesccredit() {
		return storeDesccredit;
	}

	public void setStoreDesccredit(String storeDesccredit) {
		this.storeDesccredit = storeDesccredit;
	}

	public String getStoreServicecredit() {
		return storeServicecredit;
	}

	public void setStoreServicecredit(String storeServicecredit) {
		this.storeServicecredit = storeServicecredit;
	}

	public String getStoreDeliverycredit() {
		return storeDeliverycredit;
	}

	public void setStoreDeliverycredit(String storeDeliverycredit) {
		this.storeDeliverycredit = storeDeliverycredit;
	}

}
