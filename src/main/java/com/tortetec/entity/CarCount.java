/*
 * Holds the cart count as a public String field that callers read directly.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 购物车商品数
 */
public class CarCount implements Serializable {

	public String cartCount;
}
