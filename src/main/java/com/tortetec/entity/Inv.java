/*
 * Holds invoice settings: id, title and content, all as Strings.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 发票
 */
public class Inv implements Serializable {

	/**发票id*/
	private String invId;

	/**发票抬头*/
	private String invTitle;

	/**发票内容，"1"为不开发票*/
	private String invContent;

	public String getInvId() {
		return invId;
	}

	public void setInvId(String invId) {
		this.invId = invId;
	}

	public String getInvTitle() {
		return invTitle;
	}

	public void setInvTitle(String invTitle) {
		this.invTitle = invTitle;
	}

	/**
	 * Check with "1".equals(getInvContent()) before using invTitle, since that value means no
	 * invoice is issued.
	 */
	public String getInvContent() {
		return invContent;
	}

	public void setInvContent(String invContent) {
		this.invContent = invContent;
	}

}
