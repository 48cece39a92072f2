/*
 * Groups one item's spec data: specname and goodsColImg map strings to strings, specvalue maps a
 * string key to lists of GoodsSpec, and goodsSpecs lists GoodsSpecInfo entries. Accessors hand
 * back the stored maps and list themselves.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class GoodsSpecs implements Serializable {
	private HashMap<String, String> specname;
	/**
	 * Declared as HashMap, so setters accept only HashMap instances, not any Map.
	 */
	private HashMap<String, List<GoodsSpec>> specvalue;
	private List<GoodsSpecInfo> goodsSpecs;

	public HashMap<String, String> getSpecname() {
		return specname;
	}

	public void setSpecname(HashMap<String, String> specname) {
		this.specname = specname;
	}

	public HashMap<String, List<GoodsSpec>> getSpecvalue() {
		return specvalue;
	}

	public void setSpecvalue(HashMap<String, List<GoodsSpec>> specvalue) {
		this.specvalue = specvalue;
	}

	public List<GoodsSpecInfo> getGoodsSpecs() {
		return goodsSpecs;
	}

	public void setGoodsSpecs(List<GoodsSpecInfo> goodsSpecs) {
		this.goodsSpecs = goodsSpecs;
	}

	private HashMap<String, String> goodsColImg;

	public HashMap<String, String> getGoodsColImg() {
		return goodsColImg;
	}

	public void setGoodsColImg(HashMap<String, String> goodsColImg) {
		this.goodsColImg = goodsColImg;
	}

}
