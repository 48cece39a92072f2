/*
 * Generic response wrapper holding a result code, a message, a list of T and an optional express
 * list. Subclasses such as CarCountVO fix T to one element type.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 接口返回的结果：result 为1表示成功，msg 为提示，list 为数据.
 * The order detail also carries the express companies in express.
 */
public class ResultVo<T> implements Serializable {

	/**
	 * Defaults to 0 until set, which is not the success value 1.
	 */
	private int result;

	private String msg;

	/**
	 * Null, not empty, when absent; check before indexing.
	 */
	private List<T> list;

	/**物流公司（订单详情）*/
	private List<Express> express;

	private static final long serialVersionUID = 1L;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public List<Express> getExpress() {
		return express;
	}

	public void setExpress(List<Express> express) {
		this.express = express;
	}

}
