/*
 * Wraps a list of AddCarSpec items in one serializable holder; the constructor and setter keep the
 * given list reference itself.
 */
package com.tortetec.entity;

import java.io.Serializable;
import java.util.List;

public class AddCarSpecList implements Serializable {
	List<AddCarSpec> data;
	public AddCarSpecList(List<AddCarSpec> data) {
		this.data=data;
	}
	public List<AddCarSpec> getData() {
		return data;
	}
	public void setData(List<AddCarSpec> data) {
		this.data = data;
	}
}
