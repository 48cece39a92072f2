/*
 * Groups one province's id and name with a list of Goods and a separate goods count, as a
 * serializable holder whose accessors read and write the fields directly.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

public class HomeProvinceBean implements Serializable{
	
	private String provinceId;
	
	
	/**
	 * Stored by reference, so changes the caller later makes to this list show through getGoods().
	 */
	private List<Goods> goods;
	
	private String provinceName;
	
	/**
	 * Not derived from the size of goods, so the count and the list only agree if the caller sets
	 * both; it reads 0 when never set.
	 */
	private int goodsNum;

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getGoodsNum() {
		return goodsNum;
	}
	
	
	

}
