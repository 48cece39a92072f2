/*
 * Wraps the list of ads shown in one ad slot.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一个广告位下的广告
 */
public class AdvResult implements Serializable {

	/**
	 * Null until set, not an empty list; check before iterating.
	 */
	private List<Adv> advList;

	public List<Adv> getAdvList() {
		return advList;
	}

	public void setAdvList(List<Adv> advList) {
		this.advList = advList;
	}

}
