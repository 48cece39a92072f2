/*
 * Holds the price and stock of one spec combination, with the map naming which spec values make up
 * that combination.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 一种规格组合的库存与价格，specGoodsSpec 的键为组合中的规格值id
 */
public class GoodsSpecInfo implements Serializable {

	/**规格值id -> 规格值名称*/
	private HashMap<String, String> specGoodsSpec;

	/**价格*/
	private String specGoodsPrice;

	/**库存*/
	private String specGoodsStorage;

	/**
	 * The held map is returned, so changes made through it change this object; it is null until
	 * set.
	 */
	public HashMap<String, String> getSpecGoodsSpec() {
		return specGoodsSpec;
	}

	public void setSpecGoodsSpec(HashMap<String, String> specGoodsSpec) {
		this.specGoodsSpec = specGoodsSpec;
	}

	public String getSpecGoodsPrice() {
		return specGoodsPrice;
	}

	public void setSpecGoodsPrice(String specGoodsPrice) {
		this.specGoodsPrice = specGoodsPrice;
	}

	/**
	 * Stock as text; parse it with a guard before comparing it with a quantity.
	 */
	public String getSpecGoodsStorage() {
		return specGoodsStorage;
	}

	public void setSpecGoodsStorage(String specGoodsStorage) {
		this.specGoodsStorage = specGoodsStorage;
	}

}
