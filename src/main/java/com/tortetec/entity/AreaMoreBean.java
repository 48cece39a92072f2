/*
 * Holds one goods entry for a listing, joining the item's name, image, prices, sales, rating and
 * collect count with its store and its province and city. Each setter stores its value unchanged
 * and each getter returns it unchanged, so no field is derived from another. Because the class is
 * Serializable with no declared serialVersionUID, the JVM computes one from the class shape, and
 * adding or removing fields here makes earlier serialized instances unreadable.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 功能描述：首页-----------更多列表
 */
public class AreaMoreBean implements Serializable {

    /**
     * cityId is an int here while provinceId below is a String, so code that copies location
     * fields to or from HomeBean or Goods (both with int provinceId) needs a conversion.
     */
    private int cityId;
    private String cityName;
    private int commentnum;
    /**
     * Rating is a double here, but Goods and GoodsDetails keep evaluate as a String, so moving it
     * between those beans needs a parse or a format step.
     */
    private double evaluate;
    private int goodsCollect;
    private String goodsId;
    private String goodsImage;
    private String goodsName;
    /**
     * goodsPrice is text while goodsStorePrice is a double, so arithmetic has to use
     * goodsStorePrice or parse goodsPrice first.
     */
    private String goodsPrice;
    /**
     * As a binary double this cannot hold most decimal prices exactly; for example, 19.9 is stored
     * as the nearest binary value, unlike the BigDecimal used for the same field in Goods.
     */
    private double goodsStorePrice;
    private String goodsSubtitle;
    /**
     * Kept as a String here but as an int in GoodsDetails, so the two beans do not share one
     * representation of this charge.
     */
    private String goodsTransfeeCharge;
    private String provinceId;
    private String provinceName;
    /**
     * salenum is a String while commentnum is an int, and HomeBean keeps both as ints, so totals
     * across these beans need a parse.
     */
    private String salenum;
    /**
     * Primitive ids default to 0 when never set, so a 0 storeId cannot be told apart from a
     * missing value.
     */
    private int storeId;
    private String storeName;



    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setEvaluate(double evaluate) {
        this.evaluate = evaluate;
    }

    public double getEvaluate() {
        return evaluate;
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

    public void setSalenum(String salenum) {
        this.salenum = salenum;
    }

    public String getSalenum() {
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

    public void setGoodsSubtitle(String goodsSubtitle) {
        this.goodsSubtitle = goodsSubtitle;
    }

    public String getGoodsSubtitle() {
        return goodsSubtitle;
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

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
