/*
 * Holds one goods entry for a full goods listing, with name, image, prices, sales and comment
 * counts, and the store, province and city it belongs to. Each setter stores its value unchanged
 * and each getter returns it, with no field derived from another. Compared with AreaMoreBean, the
 * counts and provinceId are ints here, and unlike Goods the store price is a double, so copying
 * between these beans needs conversions.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 功能描述：首页 ---查询全部商品列表
 */
public class HomeBean implements Serializable {

    private int cityId;
    private String cityName;
    /**
     * Both counts are ints here, where AreaMoreBean keeps salenum as a String and Goods keeps both
     * as Strings.
     */
    private int commentnum;
    private String goodsId;
    private String goodsImage;
    private String goodsName;
    /**
     * Display price as text; arithmetic belongs on goodsStorePrice.
     */
    private String goodsPrice;
    /**
     * A binary double, so decimal prices are stored approximately, for example 19.9 becomes the
     * nearest representable value.
     */
    private double goodsStorePrice;
    /**
     * An int here, where AreaMoreBean stores the same field as a String.
     */
    private int provinceId;
    private String provinceName;
    private int salenum;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from a missing store.
     */
    private int storeId;
    private String storeName;

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setSalenum(int salenum) {
        this.salenum = salenum;
    }

    public int getSalenum() {
        return salenum;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setCommentnum(int commentnum) {
        this.commentnum = commentnum;
    }

    public int getCommentnum() {
        return commentnum;
    }

    public void setGoodsStorePrice(double goodsStorePrice) {
        this.goodsStorePrice = goodsStorePrice;
    }

    public double getGoodsStorePrice() {
        return goodsStorePrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
