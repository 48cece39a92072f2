/*
 * Carries one return or exchange record: its own id and serial, the buyer and store involved, the
 * order and order line it refers to, the goods and quantity, both parties' messages, states,
 * express ids and a reason. Every accessor is a plain store or read of one field with no checks or
 * conversions, so consistency between related fields rests with whoever fills the bean. Primitive
 * int fields read as 0 until set and String fields as null.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 功能描述：退换货列表
 */
public class BarterBean implements Serializable {

    /**
     * barterId and barterSn are separate fields: one numeric, one text, set independently.
     */
    private int barterId;
    private String barterSn;
    private int buyerId;
    private String buyerName;
    private int storeId;
    private String storeName;
    private String goodsName;
    private String picInfo;
    /**
     * orderGoodsId points at a single order line, while orderId and orderSn identify the whole
     * order; nothing here checks that they refer to the same order.
     */
    private int orderGoodsId;
    private int orderId;
    private String orderSn;
    /**
     * Quantity being returned or exchanged; as an int it defaults to 0 and has no bounds check, so
     * negative values are stored as given.
     */
    private int goodsNum;
    private int goodsId;
    private String buyerMessage;
    private String sellerMessage;
    /**
     * Stored as a String, so no date parsing or validation happens in this bean.
     */
    private String createTime;//申请时间
    /**
     * A second time field set independently of createTime; neither setter updates the other, so
     * they can disagree.
     */
    private String createTimeStr;
    /**
     * goodsState and sellerState are free strings; this class defines no allowed values for them.
     */
    private String goodsState;
    private String sellerState;
    /**
     * An int flag with no constraint here; its default when unset is 0.
     */
    private int orderLock;
    /**
     * Buyer and seller shipments each get their own express id, and either stays 0 until set.
     */
    private int buyerExpressId;
    private int sellerExpressId;
    /**
     * Deletion marker stored as an int; the bean does not filter or act on it.
     */
    private int isDel;
    /**
     * reasonId and reasonInfo are set separately, so the text is not looked up from the id.
     */
    private int reasonId;
    private String reasonInfo;
    /**
     * An int category of the order line, defaulting to 0; the bean gives the values no meaning.
     */
    private int orderGoodsType;

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public int getReasonId() {
        return reasonId;
    }

    public void setBuyerExpressId(int buyerExpressId) {
        this.buyerExpressId = buyerExpressId;
    }

    public int getBuyerExpressId() {
        return buyerExpressId;
    }

    public void setBarterSn(String barterSn) {
        this.barterSn = barterSn;
    }

    public String getBarterSn() {
        return barterSn;
    }

    public void setOrderLock(int orderLock) {
        this.orderLock = orderLock;
    }

    public int getOrderLock() {
        return orderLock;
    }

    public void setOrderGoodsId(int orderGoodsId) {
        this.orderGoodsId = orderGoodsId;
    }

    public int getOrderGoodsId() {
        return orderGoodsId;
    }

    public void setGoodsState(String goodsState) {
        this.goodsState = goodsState;
    }

    public String getGoodsState() {
        return goodsState;
    }

    public void setSellerMessage(String sellerMessage) {
        this.sellerMessage = sellerMessage;
    }

    public String getSellerMessage() {
        return sellerMessage;
    }

    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public int getIsDel() {
        return isDel;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setBarterId(int barterId) {
        this.barterId = barterId;
    }

    public int getBarterId() {
        return barterId;
    }

    public void setBuyerMessage(String buyerMessage) {
        this.buyerMessage = buyerMessage;
    }

    public String getBuyerMessage() {
        return buyerMessage;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public void setPicInfo(String picInfo) {
        this.picInfo = picInfo;
    }

    public String getPicInfo() {
        return picInfo;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setSellerState(String sellerState) {
        this.sellerState = sellerState;
    }

    public String getSellerState() {
        return sellerState;
    }

    public void setSellerExpressId(int sellerExpressId) {
        this.sellerExpressId = sellerExpressId;
    }

    public int getSellerExpressId() {
        return sellerExpressId;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setReasonInfo(String reasonInfo) {
        this.reasonInfo = reasonInfo;
    }

    public String getReasonInfo() {
        return reasonInfo;
    }

    public void setOrderGoodsType(int orderGoodsType) {
        this.orderGoodsType = orderGoodsType;
    }

    public int getOrderGoodsType() {
        return orderGoodsType;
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
