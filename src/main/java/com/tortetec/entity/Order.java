/*
 * Holds one order: ids and numbers, store, several status codes, money amounts, payment and
 * message text, times, the delivery address and the goods lines. Status codes are Strings and
 * amounts are BigDecimal, so status checks use String equals and money uses BigDecimal arithmetic.
 * The nested Address and OrderGoods list are both Serializable, so the whole order serializes as
 * one object graph as long as those element types stay Serializable.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

	/**订单id*/
	private String orderId;

	/**订单编号*/
	private String orderSn;

	/**支付单号*/
	private String paySn;

	/**店铺id*/
	private String storeId;

	/**店铺名称*/
	private String storeName;

	/**订单状态：0已取消，10待付款，20待发货，30待收货，40已完成*/
	private String orderState;

	/**退款状态，"0"为无退款*/
	private String refundState;

	/**锁定状态，"1"为退款处理中*/
	private String lockState;

	/**评价状态，"1"为已评价*/
	private String evaluationStatus;

	/**结算状态，"0"为未结算*/
	private String balanceState;

	/**物流单号*/
	private String shippingCode;

	/**物流公司编码*/
	private String shippingExpressCode;

	/**订单金额*/
	private BigDecimal orderAmount;

	/**代金券金额*/
	private BigDecimal predepositAmount;

	/**运费*/
	private BigDecimal shippingFee;

	/**商品总价*/
	private BigDecimal goodsAmount;

	/**支付方式*/
	private String paymentName;

	/**买家留言*/
	private String orderMessage;

	/**创建时间（毫秒）*/
	private String createTime;

	/**支付时间（毫秒）*/
	private String paymentTime;

	/**收货地址*/
	private Address address;

	/**订单商品*/
	private List<OrderGoods> orderGoodsList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderSn() {
		return orderSn;
	}

	public void setOrderSn(String orderSn) {
		this.orderSn = orderSn;
	}

	public String getPaySn() {
		return paySn;
	}

	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	/**
	 * A code held as text such as "10", so compare with "10".equals(getOrderState()) rather than
	 * ==, which tests identity and can fail for equal strings.
	 */
	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getRefundState() {
		return refundState;
	}

	public void setRefundState(String refundState) {
		this.refundState = refundState;
	}

	public String getLockState() {
		return lockState;
	}

	public void setLockState(String lockState) {
		this.lockState = lockState;
	}

	public String getEvaluationStatus() {
		return evaluationStatus;
	}

	public void setEvaluationStatus(String evaluationStatus) {
		this.evaluationStatus = evaluationStatus;
	}

	public String getBalanceState() {
		return balanceState;
	}

	public void setBalanceState(String balanceState) {
		this.balanceState = balanceState;
	}

	/**
	 * shippingCode and shippingExpressCode are set separately, and nothing here ties one to the
	 * other.
	 */
	public String getShippingCode() {
		return shippingCode;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public String getShippingExpressCode() {
		return shippingExpressCode;
	}

	public void setShippingExpressCode(String shippingExpressCode) {
		this.shippingExpressCode = shippingExpressCode;
	}

	/**
	 * Compare amounts with compareTo, since BigDecimal.equals also compares scale, for example 1.0
	 * and 1.00 are not equal under equals.
	 */
	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(BigDecimal orderAmount) {
		this.orderAmount = orderAmount;
	}

	public BigDecimal getPredepositAmount() {
		return predepositAmount;
	}

	public void setPredepositAmount(BigDecimal predepositAmount) {
		this.predepositAmount = predepositAmount;
	}

	public BigDecimal getShippingFee() {
		return shippingFee;
	}

	public void setShippingFee(BigDecimal shippingFee) {
		this.shippingFee = shippingFee;
	}

	public BigDecimal getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(BigDecimal goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getPaymentName() {
		return paymentName;
	}

	public void setPaymentName(String paymentName) {
		this.paymentName = paymentName;
	}

	public String getOrderMessage() {
		return orderMessage;
	}

	public void setOrderMessage(String orderMessage) {
		this.orderMessage = orderMessage;
	}

	/**
	 * A millisecond count kept as text; Long.parseLong turns it into a value for java.util.Date
	 * and throws on null or empty input.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPaymentTime() {
		return paymentTime;
	}

	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}

	/**
	 * Null until set; the held Address is returned, so edits to it change this order.
	 */
	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Null until set rather than empty; the list itself is returned, not a copy.
	 */
	public List<OrderGoods> getOrderGoodsList() {
		return orderGoodsList;
	}

	public void setOrderGoodsList(List<OrderGoods> orderGoodsList) {
		this.orderGoodsList = orderGoodsList;
	}

}
