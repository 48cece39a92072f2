/*
 * Holds a store's three shipping prices and which option is chosen, with type selecting among free
 * shipping and the three priced options.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 店铺的运费选项：平邮、快递、EMS 的价格及当前选中的运送方式
 */
public class AddShippingType implements Serializable {

	/**平邮价格*/
	private double py;

	/**快递价格*/
	private double kd;

	/**EMS价格*/
	private double es;

	/**选中的运送方式：0免运费，1平邮，2快递，3EMS*/
	private int type;

	public double getPy() {
		return py;
	}

	public void setPy(double py) {
		this.py = py;
	}

	public double getKd() {
		return kd;
	}

	public void setKd(double kd) {
		this.kd = kd;
	}

	public double getEs() {
		return es;
	}

	public void setEs(double es) {
		this.es = es;
	}

	/**
	 * Defaults to 0, the free-shipping value, until setType is called.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
