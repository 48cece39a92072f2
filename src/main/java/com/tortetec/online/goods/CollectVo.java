/*
 * Result of a collect toggle; isfav carries the state after the call.
 */
package com.tortetec.online.goods;

import com.tortetec.entity.ResultVo;

/**
 * 收藏/取消收藏的结果：isfav 为1表示收藏后的状态是已收藏
 */
class CollectVo extends ResultVo<Object> {
	private static final long serialVersionUID = 1L;

	public int isfav;
}
