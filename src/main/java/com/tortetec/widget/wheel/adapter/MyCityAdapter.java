/*
 * Wraps a list of City for WheelView. The count is the list size, or 0 for a null list. Text and
 * tag read the area name and area id at an index, and out-of-range indices give an empty string;
 * the Context argument is not kept.
 */
package com.tortetec.widget.wheel.adapter;

import android.content.Context;

import com.tortetec.entity.City;

import java.util.List;

/**
 * 省市区滚轮的适配器: 每项显示地区名称, 标签为地区 id. 超出范围的位置返回空字符串.
 */
public class MyCityAdapter {

	private List<City> citys;

	public MyCityAdapter(Context context, List<City> citys) {
		this.citys = citys;
	}

	public int getItemsCount() {
		return citys == null ? 0 : citys.size();
	}

	/** 地区名称 */
	public CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? citys.get(index).getAreaName() : "";
	}

	/** 地区 id (String) */
	public Object getItemTag(int index) {
		return index >= 0 && index < getItemsCount() ? citys.get(index).getAreaId() : "";
	}
}
