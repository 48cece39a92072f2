/*
 * Holds one goods entry for display, with location, store, price, sales, comment count, rating,
 * freight charge and an extra int type. All accessors store and return values as given. Unlike the
 * other goods beans in this package it does not implement Serializable, so standard Java
 * serialization of a Goods, or of an object graph holding one, throws NotSerializableException.
 */
package com.tortetec.entity;

import java.math.BigDecimal;

	/**
	 * Package-level visibility of sibling classes aside, instances of this type can only cross a
	 * serialization boundary if it is converted to another bean first.
	 */
	public class Goods {
	
	
	    private int cityId;
	    private String cityName;
	    private int goodsCollect;
	    /**
	     * Uses BigDecimal for the store price, where AreaMoreBean and HomeBean use double;
	     * BigDecimal keeps the exact decimal value and scale, so new BigDecimal("19.90") stays
	     * 19.90 with two places.
	     */
	    private BigDecimal goodsStorePrice;
	    /**
	     * Rating is text here but a double in AreaMoreBean.
	     */
	    private String evaluate;
	    private String goodsId;
	    private String goodsName;
	    private String goodsSubtitle;
	    private int storeId;
	    private String storeName;
	    private String goodsImage;
	    private String goodsPrice;
	    /**
	     * Comment count is a String here while AreaMoreBean and HomeBean use int.
	     */
	    private String commentnum;
	    /**
	     * provinceId is an int here but a String in AreaMoreBean.
	     */
	    private int provinceId;
	    private String provinceName;
	    private String salenum;
	    /**
	     * Freight charge as a String; GoodsDetails holds the same name as an int.
	     */
	    private String goodsTransfeeCharge;

		/**
		 * An int with no setter checks; it reads 0 when never set, and this class gives its values
		 * no meaning.
		 */
		private int  type;

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setGoodsTransfeeCharge(String goodsTransfeeCharge) {
		this.goodsTransfeeCharge = goodsTransfeeCharge;
	}

	public String getGoodsTransfeeCharge() {
		return goodsTransfeeCharge;
	}


	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setStoreId(int storeId) {
		this.storeId = storeId;
	}

	public int getStoreId() {
		return storeId;
	}

	public void setGoodsCollect(int goodsCollect) {
		this.goodsCollect = goodsCollect;
	}

	public int getGoodsCollect() {
		return goodsCollect;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSalenum() {
		return salenum;
	}

	public void setSalenum(String salenum) {
		this.salenum = salenum;
	}

	public String getCityName() {
		return cityName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getEvaluate() {
			return evaluate;
		}

	public void setEvaluate(String evaluate) {
			this.evaluate = evaluate;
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

	public String getGoodsSubtitle() {
			return goodsSubtitle;
		}

	public void setGoodsSubtitle(String goodsSubtitle) {
			this.goodsSubtitle = goodsSubtitle;
		}

	public BigDecimal getGoodsStorePrice() {
			return goodsStorePrice;
		}

	/**
	 * Accepts null, and the getter then returns null, so callers doing arithmetic must check for
	 * it.
	 */
	public void setGoodsStorePrice(BigDecimal goodsStorePrice) {
			this.goodsStorePrice = goodsStorePrice;
		}

	public String getGoodsImage() {
			return goodsImage;
		}

	public void setGoodsImage(String goodsImage) {
			this.goodsImage = goodsImage;
		}

	public String getCommentnum() {
			return commentnum;
		}

	public void setCommentnum(String commentnum) {
			this.commentnum = commentnum;
		}

	public String getGoodsPrice() {
			return goodsPrice;
		}

	public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}

	}
