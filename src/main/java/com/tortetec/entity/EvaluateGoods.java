/*
 * Holds one product review: reviewer avatar and name, text, score, review and purchase times and
 * the spec bought. Every field is a String, including the score and the two millisecond times, so
 * callers parse them before doing arithmetic or building dates.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 商品评价
 */
public class EvaluateGoods implements Serializable {

	/**评价人头像路径*/
	private String gevalFrommemberAvatar;

	/**评价人*/
	private String gevalFrommembername;

	/**评价内容*/
	private String gevalContent;

	/**评分*/
	private String gevalScore;

	/**评价时间（毫秒）*/
	private String gevalAddTime;

	/**购买时间（毫秒）*/
	private String orderAddTime;

	/**购买的规格*/
	private String specInfo;

	public String getGevalFrommemberAvatar() {
		return gevalFrommemberAvatar;
	}

	public void setGevalFrommemberAvatar(String gevalFrommemberAvatar) {
		this.gevalFrommemberAvatar = gevalFrommemberAvatar;
	}

	public String getGevalFrommembername() {
		return gevalFrommembername;
	}

	public void setGevalFrommembername(String gevalFrommembername) {
		this.gevalFrommembername = gevalFrommembername;
	}

	public String getGevalContent() {
		return gevalContent;
	}

	public void setGevalContent(String gevalContent) {
		this.gevalContent = gevalContent;
	}

	/**
	 * Score as text; Integer.parseInt and Float.parseFloat throw on null or non-numeric input, so
	 * guard before converting.
	 */
	public String getGevalScore() {
		return gevalScore;
	}

	public void setGevalScore(String gevalScore) {
		this.gevalScore = gevalScore;
	}

	/**
	 * Milliseconds as text; Long.parseLong gives the value for new Date(long) and throws
	 * NumberFormatException on null or empty text.
	 */
	public String getGevalAddTime() {
		return gevalAddTime;
	}

	public void setGevalAddTime(String gevalAddTime) {
		this.gevalAddTime = gevalAddTime;
	}

	public String getOrderAddTime() {
		return orderAddTime;
	}

	public void setOrderAddTime(String orderAddTime) {
		this.orderAddTime = orderAddTime;
	}

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

}
