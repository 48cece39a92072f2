/*
 * Holds one coupon: id, face value, used flag, validity flag, expiry text and the issuing store's
 * name and icon path. The two flags keep different types, couponIsUser an int and timeLimit a
 * String, so one is tested with an int comparison and the other with String equals.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 优惠券
 */
public class Coupon implements Serializable {

	/**优惠券id*/
	private int couponId;

	/**面额*/
	private BigDecimal couponPrice;

	/**是否已使用：0未使用，1已使用*/
	private int couponIsUser;

	/**是否在有效期内，"0"为已过期*/
	private String timeLimit;

	/**过期时间*/
	private String couponEndDate;

	/**店铺名称*/
	private String storeName;

	/**店铺图标路径*/
	private String storeLabel;

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	/**
	 * Kept as BigDecimal so amounts stay exact; the held instance is returned, not a copy.
	 */
	public BigDecimal getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(BigDecimal couponPrice) {
		this.couponPrice = couponPrice;
	}

	public int getCouponIsUser() {
		return couponIsUser;
	}

	public void setCouponIsUser(int couponIsUser) {
		this.couponIsUser = couponIsUser;
	}

	/**
	 * Compare with "0".equals(getTimeLimit()) so a null value is not read as expired.
	 */
	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getCouponEndDate() {
		return couponEndDate;
	}

	public void setCouponEndDate(String couponEndDate) {
		this.couponEndDate = couponEndDate;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreLabel() {
		return storeLabel;
	}

	public void setStoreLabel(String storeLabel) {
		this.storeLabel = storeLabel;
	}

}
