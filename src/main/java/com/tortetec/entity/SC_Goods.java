/*
 * Holds one cart line: cart, store and goods ids, name, image, unit price, quantity, minimum
 * quantity, spec id and text, listing state and a checked flag. Unlike OrderGoods, the price here
 * is a double, so line totals use floating point. isChecked starts true, so every newly built line
 * counts as selected until it is cleared.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 购物车中的一件商品
 */
public class SC_Goods implements Serializable {

	/**购物车id*/
	private String cartId;

	/**店铺id*/
	private String storeId;

	/**商品id*/
	private String goodsId;

	/**商品名称*/
	private String goodsName;

	/**商品图片路径*/
	private String goodsImages;

	/**单价*/
	private double goodsPrice;

	/**件数*/
	private int goodsNum;

	/**起售数量*/
	private int minnum;

	/**规格id*/
	private String specId;

	/**规格*/
	private String specInfo;

	/**商品状态：1上架，0下架*/
	private String goodsShow;

	/**是否选中，新建时为选中*/
	private boolean isChecked = true;

	public String getCartId() {
		return cartId;
	}

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImages() {
		return goodsImages;
	}

	public void setGoodsImages(String goodsImages) {
		this.goodsImages = goodsImages;
	}

	/**
	 * A double, so sums can pick up rounding error, for example 0.1 + 0.2 gives
	 * 0.30000000000000004; round the total before showing it.
	 */
	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	/**
	 * Defaults to 0 until set, and with 0 the test goodsNum >= minnum holds for any non-negative
	 * count.
	 */
	public int getMinnum() {
		return minnum;
	}

	public void setMinnum(int minnum) {
		this.minnum = minnum;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	public String getGoodsShow() {
		return goodsShow;
	}

	public void setGoodsShow(String goodsShow) {
		this.goodsShow = goodsShow;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
