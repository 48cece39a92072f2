/*
 * Binds ResultVo to CarCount, so getList yields CarCount entries.
 */
package com.tortetec.entity;

/**
 * 购物车商品数接口的结果
 */
public class CarCountVO extends ResultVo<CarCount> {

	private static final long serialVersionUID = 1L;
}
