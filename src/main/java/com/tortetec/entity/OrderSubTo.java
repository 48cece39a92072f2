/*
 * Holds the data for the order confirmation step: cart goods grouped per store as SC_Shop, the
 * addresses to choose from, the spendable balance and the coupon count.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单页的数据：按店铺分组的购物车商品、收货地址、可用余额和可用优惠券数
 */
public class OrderSubTo implements Serializable {

	private List<SC_Shop> cartVoList;

	/**
	 * Null until set; check both for null and with isEmpty before picking an entry.
	 */
	private List<Address> addressList;

	/**可用余额*/
	private String memberAvailable;

	/**可用优惠券张数*/
	private int couponCount;

	public List<SC_Shop> getCartVoList() {
		return cartVoList;
	}

	public void setCartVoList(List<SC_Shop> cartVoList) {
		this.cartVoList = cartVoList;
	}

	public List<Address> getAddressList() {
		return addressList;
	}

	public void setAddressList(List<Address> addressList) {
		this.addressList = addressList;
	}

	/**
	 * Balance as text; parse it before comparing it with an order total.
	 */
	public String getMemberAvailable() {
		return memberAvailable;
	}

	public void setMemberAvailable(String memberAvailable) {
		this.memberAvailable = memberAvailable;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

}
