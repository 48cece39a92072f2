/*
 * Holds only the payment number returned after placing an order, null until set.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 提交订单的结果
 */
public class Order_Save implements Serializable {

	/**支付单号*/
	private String paySn;

	public String getPaySn() {
		return paySn;
	}

	public void setPaySn(String paySn) {
		this.paySn = paySn;
	}

}
