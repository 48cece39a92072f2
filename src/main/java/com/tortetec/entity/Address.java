/*
 * Plain Serializable bean for one delivery address: recipient, phone, region ids at three levels
 * plus their combined text, street detail, postal code and the default flag. All fields are
 * Strings with no initial values, so each getter returns null until its setter runs.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

	/**地址id*/
	private String addressId;

	/**收货人*/
	private String trueName;

	/**手机号*/
	private String mobPhone;

	/**省id*/
	private String provinceId;

	/**市id*/
	private String cityId;

	/**区id*/
	private String areaId;

	/**省市区*/
	private String areaInfo;

	/**详细地址*/
	private String address;

	/**邮编*/
	private String zipCode;

	/**是否默认地址，"1"为默认*/
	private String isDefault;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobPhone() {
		return mobPhone;
	}

	public void setMobPhone(String mobPhone) {
		this.mobPhone = mobPhone;
	}

	/**
	 * The three region ids are kept apart from areaInfo, and nothing here keeps them in step, so
	 * setting one does not update the others.
	 */
	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(String areaInfo) {
		this.areaInfo = areaInfo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * A String flag; test it with "1".equals(getIsDefault()) so that a null value reads as not
	 * default.
	 */
	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

}
