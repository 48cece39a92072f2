/*
 * Collects the data of one refund or return request: the order and order line it concerns, the
 * goods, buyer and store, money amounts, both parties' messages, three express ids, barter fields
 * and several state strings. Each accessor reads or writes one field directly, so the object never
 * checks that related fields match or computes one field from another. No serialVersionUID is
 * declared, so Java derives one from the class structure, and adding, removing or retyping a field
 * changes it.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 退货记录相关信息
 */
public class RefundBean implements Serializable {

	private String sellerMessage;

	private String goodsImage;

	private int goodsId;

	/**
	 * Money is held as double, so a value such as 0.1 is not stored exactly; callers that compare
	 * or sum amounts must round themselves.
	 */
	private double refundAmount;

	/**
	 * An int, so a fractional rate cannot be stored here.
	 */
	private int commisRate;

	private double predepositAmount;

	private String refundSn;

	private String orderSn;

	/**
	 * Not tied to refundAmount; a partial quantity does not rescale the amount unless the caller
	 * sets both.
	 */
	private int goodsNum;

	/**
	 * refundType and returnType are separate ints that both default to 0, so 0 cannot be told
	 * apart from unset.
	 */
	private int refundType;

	private String storeId;

	private String goodsName;

	/**
	 * Independent of buyerExpressId and sellerExpressId; setting one leaves the other two
	 * unchanged, at 0 by default.
	 */
	private int expressId;

	private String createTime;

	private String payCode;

	private int reasonId;

	private int orderLock;

	private int orderGoodsId;

	private int isDel;

	/**
	 * A String although goodsId, orderGoodsId, refundId and buyerId are ints, so matching it
	 * against an int id needs an explicit conversion.
	 */
	private String orderId;

	private String storeName;

	private String buyerMessage;

	private int buyerId;

	private String buyerName;

	private String picInfo;

	private int returnType;

	/**
	 * sellerState, refundState and goodsState are plain strings with no set of values enforced
	 * here.
	 */
	private String sellerState;

	private String refundState;

	private int refundId;

	private int orderGoodsType;

	private String reasonInfo;

	/**
	 * Neither this nor createTime is derived from the other, and both are Strings, so each must be
	 * filled on its own.
	 */
	private String createTimeStr;

	private int buyerExpressId;

	private int sellerExpressId;

	private int barterId;

	private String barterSn;

	private String goodsState;

	public String getSellerMessage() {
		return sellerMessage;
	}

	public void setSellerMessage(String sellerMessage) {
		this.sellerMessage = sellerMessage;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setRefundAmount(double refundAmount) {
		this.refundAmount = refundAmount;
	}

	public double getRefundAmount() {
		return refundAmount;
	}

	public void setCommisRate(int commisRate) {
		this.commisRate = commisRate;
	}

	public int getCommisRate() {
		return commisRate;
	}

	public void setPredepositAmount(double predepositAmount) {
		this.predepositAmount = predepositAmount;
	}

	public double getPredepositAmount() {
		return predepositAmount;
	}

	public void setRefundSn(String refundSn) {
		this.refundSn = refundSn;
	}

	public String getRefundSn() {
		return refundSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setRefundType(int refundType) {
		this.refundType = refundType;
	}

	public int getRefundType() {
		return refundType;
	}

	public void setCreateTimeStr(String createTimeStr) {
		this.createTimeStr = createTimeStr;
	}

	public String getCreateTimeStr() {
		return createTimeStr;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setExpressId(int expressId) {
		this.expressId = expressId;
	}

	public int getExpressId() {
		return expressId;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setReasonId(int reasonId) {
		this.reasonId = reasonId;
	}

	public int getReasonId() {
		return reasonId;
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

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	public int getIsDel() {
		return isDel;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setBuyerMessage(String buyerMessage) {
		this.buyerMessage = buyerMessage;
	}

	public String getBuyerMessage() {
		return buyerMessage;
	}

	public void setBuyerId(int buyerId) {
		this.buyerId = buyerId;
	}

	public int getBuyerId() {
		return buyerId;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setPicInfo(String picInfo) {
		this.picInfo = picInfo;
	}

	public String getPicInfo() {
		return picInfo;
	}

	public void setReturnType(int returnType) {
		this.returnType = returnType;
	}

	public int getReturnType() {
		return returnType;
	}

	public void setSellerState(String sellerState) {
		this.sellerState = sellerState;
	}

	public String getSellerState() {
		return sellerState;
	}

	public void setRefundState(String refundState) {
		this.refundState = refundState;
	}

	public String getRefundState() {
		return refundState;
	}

	public void setRefundId(int refundId) {
		this.refundId = refundId;
	}

	public int getRefundId() {
		return refundId;
	}

	public void setOrderGoodsType(int orderGoodsType) {
		this.orderGoodsType = orderGoodsType;
	}

	public int getOrderGoodsType() {
		return orderGoodsType;
	}

	public void setReasonInfo(String reasonInfo) {
		this.reasonInfo = reasonInfo;
	}

	public String getReasonInfo() {
		return reasonInfo;
	}

	/**
	 * From here on the getter comes before the setter; the behaviour is the same as the pairs
	 * above.
	 */
	public int getBuyerExpressId() {
		return buyerExpressId;
	}

	public void setBuyerExpressId(int buyerExpressId) {
		this.buyerExpressId = buyerExpressId;
	}

	public String getBarterSn() {
		return barterSn;
	}

	public void setBarterSn(String barterSn) {
		this.barterSn = barterSn;
	}

	public String getGoodsState() {
		return goodsState;
	}

	public void setGoodsState(String goodsState) {
		this.goodsState = goodsState;
	}

	public int getBarterId() {
		return barterId;
	}

	public void setBarterId(int barterId) {
		this.barterId = barterId;
	}

	public int getSellerExpressId() {
		return sellerExpressId;
	}

	public void setSellerExpressId(int sellerExpressId) {
		this.sellerExpressId = sellerExpressId;
	}
}
