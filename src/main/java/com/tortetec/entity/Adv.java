/*
 * Holds one ad: the image to show and the link to open on tap, both Strings that stay null until
 * set.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 广告
 */
public class Adv implements Serializable {

	/**图片路径*/
	private String resUrl;

	/**点击跳转的地址*/
	private String advUrl;

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

}
