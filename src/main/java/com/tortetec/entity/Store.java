/*
 * Describes one store as a serializable holder of forty properties, all Strings except the int
 * isFav. Fields are declared among and after their accessors, which Java allows for instance
 * fields, and each accessor reads or writes one field with no conversion or check. Ratings, counts
 * and ids are kept as text, so callers parse them before doing arithmetic or numeric comparison,
 * and any String property that was never set reads as null. No serialVersionUID is declared, so
 * changing the field set changes the derived version id and breaks reading older serialized
 * stores.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * store的实体类.
 *
 */
public class Store implements Serializable {

	private String scId;

	/**
	 * A String like the credit fields, so a value such as "98.5" must be parsed before comparing
	 * or averaging.
	 */
	private String praiseRate;

	private String storeDomainTimes;
	/**发货评分*/
	private String storeDeliverycredit;

	/**综合评分*/
	private String storeCredit;

	private String storeZy;

	/**店铺地址*/
	private String storeAddress;


	private String storeOwnerCard;

	private String storeTheme;

	/**店铺名字*/
	private String storeName;

	/**店铺ID*/
	private String storeId;



	private String memberName;
	/**
	 * cityId, provinceId and gradeId are Strings, so ids that differ only in formatting, such as
	 * "07" and "7", compare as different.
	 */
	private String cityId;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * Reads provinceId, which is declared further down; declaration order does not affect access
	 * from a method.
	 */
	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	private String provinceId;

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	private String gradeId;


	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	/**
	 * memberId and memberName are stored separately; nothing here keeps them consistent.
	 */
	private String memberId;

	/**
	 * 是否收藏
	 */
	private int isFav;

	private String nameAuth;

	public int getIsFav() {
		return isFav;
	}

	public void setIsFav(int isFav) {
		this.isFav = isFav;
	}

	public String getNameAuth() {
		return nameAuth;
	}

	public void setNameAuth(String nameAuth) {
		this.nameAuth = nameAuth;
	}

	public String getStoreImage1() {
		return storeImage1;
	}

	public void setStoreImage1(String storeImage1) {
		this.storeImage1 = storeImage1;
	}

	/**
	 * Separate from storeImage, storeLogo and storeBanner; setting one leaves the others
	 * unchanged.
	 */
	private String storeImage1;


	/**
	 * storeSales, storeGoodsCount and storeClick are Strings, so changing a count means parsing
	 * it, adding and writing back a new string.
	 */
	private String storeSales;

	public String getStoreState() {
		return storeState;
	}

	public void setStoreState(String storeState) {
		this.storeState = storeState;
	}

	private String storeState;

	public String getStoreAuth() {
		return storeAuth;
	}

	public void setStoreAuth(String storeAuth) {
		this.storeAuth = storeAuth;
	}

	private String storeAuth;

	/**店铺关键字*/
	private String storeKeywords;

	public String getStoreDescription() {
		return storeDescription;
	}

	public void setStoreDescription(String storeDescription) {
		this.storeDescription = storeDescription;
	}

	private String storeDescription;

	private String areaInfo;

	/**店铺营业地点区域*/
	public String getAreaInfo() { return areaInfo; }

	public void setAreaInfo(String areaInfo) { this.areaInfo = areaInfo; }
	/**店铺的收藏*/
	private String storeCollect;

	private String storeGoodsCount;


	public String getStoreTel() {
		return storeTel;
	}

	public void setStoreTel(String storeTel) {
		this.storeTel = storeTel;
	}

	private String storeTel;

	public String getStoreCollect() {
		return storeCollect;
	}

	public void setStoreCollect(String storeCollect) {
		this.storeCollect = storeCollect;
	}







	/**
	 * A String, as storeId also is in SC_Shop and RefundBean, so the value can be passed between
	 * these holders without conversion.
	 */
	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}




	public String getStoreSales() {
		return storeSales;
	}

	public void setStoreSales(String storeSales) {
		this.storeSales = storeSales;
	}

	public String getStoreKeywords() {
		return storeKeywords;
	}

	public void setStoreKeywords(String storeKeywords) {
		this.storeKeywords = storeKeywords;
	}

	public String getStoreGoodsCount() {
		return storeGoodsCount;
	}

	public void setStoreGoodsCount(String storeGoodsCount) {
		this.storeGoodsCount = storeGoodsCount;
	}


	private String storeSms;

	private String storeRecommend;


	public String getStoreSms() {
		return storeSms;
	}

	public void setStoreSms(String storeSms) {
		this.storeSms = storeSms;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}




	/**邮编*/
	private String storeZip;


	public String getStoreZip() {
		return storeZip;
	}

	public void setStoreZip(String storeZip) {
		this.storeZip = storeZip;
	}

	public String getStoreOwnerCard() {
		return storeOwnerCard;
	}

	public void setStoreOwnerCard(String storeOwnerCard) {
		this.storeOwnerCard = storeOwnerCard;
	}

	public String getStoreDomainTimes() {
		return storeDomainTimes;
	}

	public void setStoreDomainTimes(String storeDomainTimes) {
		this.storeDomainTimes = storeDomainTimes;
	}

	/**店铺用户名*/
	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	/**
	 * A String, so in natural String order "10" sorts before "9" unless the value is parsed first.
	 */
	private String storeSort;

	/**店铺排序*/
	public String getStoreSort() {
		return storeSort;
	}

	public void setStoreSort(String storeSort) {
		this.storeSort = storeSort;
	}


	public String getStoreDesccredit() {
		return storeDesccredit;
	}

	public void setStoreDesccredit(String storeDesccredit) {
		this.storeDesccredit = storeDesccredit;
	}

	private String storeDesccredit;

	/**点击量*/
	private String storeClick;

	public String getStoreClick() {
		return storeClick;
	}

	public void setStoreClick(String storeClick) {
		this.storeClick = storeClick;
	}

	private String storeImage;
	public String getStoreImage() {
		return storeImage;
	}
	public void setStoreImage(String storeImage) {
		this.storeImage = storeImage;
	}

	private String storeCode;
	public String getStoreCode() {
		return storeCode;
	}
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}


	public String getScId() {
		return scId;
	}

	public void setScId(String scId) {
		this.scId = scId;
	}


	public String getStoreTheme() {
		return storeTheme;
	}

	public void setStoreTheme(String storeTheme) {
		this.storeTheme = storeTheme;
	}

	private String storeBanner;

	public String getStoreBanner() {
		return storeBanner;
	}

	public void setStoreBanner(String storeBanner) {
		this.storeBanner = storeBanner;
	}



	private String storeLogo;

	public String getStoreLogo() {
		return storeLogo;
	}

	public void setStoreLogo(String storeLogo) {
		this.storeLogo = storeLogo;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}


	public String getPraiseRate() { return praiseRate; }

	public void setPraiseRate(String praiseRate) { this.praiseRate = praiseRate; }


	public String getStoreZy() {
		return storeZy;
	}

	public void setStoreZy(String storeZy) {
		this.storeZy = storeZy;
	}

	public String getStoreCredit() {
		return storeCredit;
	}

	public void setStoreCredit(String storeCredit) {
		this.storeCredit = storeCredit;
	}


	public String getStoreDeliverycredit() {
		return storeDeliverycredit;
	}

	public void setStoreDeliverycredit(String storeDeliverycredit) {
		this.storeDeliverycredit = storeDeliverycredit;
	}


	public String getStoreRecommend() {
		return storeRecommend;
	}

	public void setStoreRecommend(String storeRecommend) {
		this.storeRecommend = storeRecommend;
	}

	/**
	 * storeServicecredit, storeDesccredit, storeDeliverycredit and storeCredit are four
	 * independent Strings; storeCredit is not computed from the other three here.
	 */
	private String storeServicecredit;

	public String getStoreServicecredit() {
		return storeServicecredit;
	}

	public void setStoreServicecredit(String storeServicecredit) {
		this.storeServicecredit = storeServicecredit;
	}

	private String storeclassname;

	/**
	 * The accessors use the all-lowercase name, so the bean property is storeclassname rather than
	 * storeClassName.
	 */
	public String getStoreclassname()
	{
		return this.storeclassname;
	}

	public void setStoreclassname(String storeclassname)
	{
		this.storeclassname = storeclassname;
	}



}
