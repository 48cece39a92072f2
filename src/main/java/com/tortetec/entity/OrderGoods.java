/*
 * Holds one line of an order: record id, order id, goods id, name, image path, unit price,
 * quantity, spec text, review flag and return and exchange states. The goods id and quantity are
 * ints while the price and order id are Strings, so a line total needs the price parsed first.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 订单中的商品
 */
public class OrderGoods implements Serializable {

	/**订单商品id*/
	private int recId;

	/**订单id*/
	private String orderId;

	/**商品id*/
	private int goodsId;

	/**商品名称*/
	private String goodsName;

	/**商品图片路径*/
	private String goodsImage;

	/**单价*/
	private String goodsPrice;

	/**件数*/
	private int goodsNum;

	/**规格*/
	private String specInfo;

	/**评价状态：0未评价，1已评价*/
	private int evaluationStatus;

	/**退货状态*/
	private String goodsReturnStatus;

	/**换货状态*/
	private String goodsBarterStatus;

	public int getRecId() {
		return recId;
	}

	public void setRecId(int recId) {
		this.recId = recId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsImage() {
		return goodsImage;
	}

	public void setGoodsImage(String goodsImage) {
		this.goodsImage = goodsImage;
	}

	/**
	 * Price as text. A line total is new BigDecimal(getGoodsPrice()) multiplied by goodsNum, so
	 * "12.50" and 3 give 37.50. The BigDecimal constructor throws on null or non-numeric text.
	 */
	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getSpecInfo() {
		return specInfo;
	}

	public void setSpecInfo(String specInfo) {
		this.specInfo = specInfo;
	}

	/**
	 * An int here, unlike the String evaluationStatus on Order, so compare with 1, not "1".
	 */
	public int getEvaluationStatus() {
		return evaluationStatus;
	}

	public void setEvaluationStatus(int evaluationStatus) {
		this.evaluationStatus = evaluationStatus;
	}

	public String getGoodsReturnStatus() {
		return goodsReturnStatus;
	}

	public void setGoodsReturnStatus(String goodsReturnStatus) {
		this.goodsReturnStatus = goodsReturnStatus;
	}

	public String getGoodsBarterStatus() {
		return goodsBarterStatus;
	}

	public void setGoodsBarterStatus(String goodsBarterStatus) {
		this.goodsBarterStatus = goodsBarterStatus;
	}

}
