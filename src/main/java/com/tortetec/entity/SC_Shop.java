/*
 * Gathers one store's part of a cart: store id and name, cart ids, the list of SC_Goods, a goods
 * count, price and freight totals, a buyer message, a selection flag and shipping add-on data.
 * Every accessor copies a field directly, so totals and counts are never recomputed from the list.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车内商品信息（商品信息区分商店和商品）
 */

public class SC_Shop implements Serializable {

	private String cartIds;

	private String storeId;

	/**
	 * Fixed explicitly, so serialized instances stay readable after compatible field changes;
	 * change it only when the serialized form must break.
	 */
	private static final long serialVersionUID = 1012327187131867040L;

	private String storeName;

	/**
	 * Freight, price and count are Strings, so any arithmetic on them needs parsing by the caller
	 * first.
	 */
	private String goodsTotalFreight;

	private List<SC_Goods> list;

	private String goodsNum;

	private String goodsTotalPrice;

	private String message;

	/**
	 * Starts true, so a newly built group counts as selected until setChecked(false) is called.
	 */
	private boolean isChecked = true;

	private AddShippingType addShipping;

	/**
	 * Separate from addShipping: it is read by isAddShipping() and written by setIsAddShipping(),
	 * and neither touches the AddShippingType object.
	 */
	private boolean isAddShipping;

	public boolean isAddShipping() {
		return isAddShipping;
	}

	public void setIsAddShipping(boolean isAddShipping) {
		this.isAddShipping = isAddShipping;
	}

	public AddShippingType getAddShipping() {
		return addShipping;
	}

	public void setAddShipping(AddShippingType addShipping) {
		this.addShipping = addShipping;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getCartIds() {
		return cartIds;
	}

	public void setCartIds(String cartIds) {
		this.cartIds = cartIds;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getGoodsTotalFreight() {
		return goodsTotalFreight;
	}

	public void setGoodsTotalFreight(String goodsTotalFreight) {
		this.goodsTotalFreight = goodsTotalFreight;
	}

	public List<SC_Goods> getList() {
		return list;
	}

	public void setList(List<SC_Goods> list) {
		this.list = list;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsTotalPrice() {
		return goodsTotalPrice;
	}

	public void setGoodsTotalPrice(String goodsTotalPrice) {
		this.goodsTotalPrice = goodsTotalPrice;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
