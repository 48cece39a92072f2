/*
 * Holds one recommendation entry: a numeric id plus name, info and use text, with plain accessors.
 */
package com.tortetec.entity;

import java.io.Serializable;

public class GoodsType implements Serializable {

	/**
	 * The capital C carries into getReCommendid and setReCommendid, so JavaBeans-style property
	 * lookup sees the name reCommendid.
	 */
	private int reCommendid;
	private String recommendInfo;
	private String recommendName;
    private String recommendUse;

	public String getRecommendInfo() {
		return recommendInfo;
	}

	public void setRecommendInfo(String recommendInfo) {
		this.recommendInfo = recommendInfo;
	}

	public int getReCommendid() {
		return reCommendid;
	}

	public void setReCommendid(int reCommendid) {
		this.reCommendid = reCommendid;
	}

	public String getRecommendUse() {
		return recommendUse;
	}

	public void setRecommendUse(String recommendUse) {
		this.recommendUse = recommendUse;
	}

	public String getRecommendName() {
		return recommendName;
	}

	public void setRecommendName(String recommendName) {
		this.recommendName = recommendName;
	}


	

}
