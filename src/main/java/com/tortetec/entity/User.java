/*
 * Holds a member's profile and counters, plus five static fields for the chosen region and the
 * located city and district. The instance fields are all Strings and belong to one member. The
 * static fields are shared across the whole process, so a write from anywhere changes what every
 * reader sees, and Java serialization does not write them with a User. Counts and points are text
 * and must be parsed before arithmetic.
 */
package com.tortetec.entity;

import java.io.Serializable;

/**
 * 会员
 */
public class User implements Serializable {

	/**会员id*/
	private String memberId;

	/**用户名*/
	private String memberName;

	/**会员类型*/
	private String memberType;

	/**真实姓名*/
	private String memberTruename;

	/**性别，"1"为男*/
	private String memberSex;

	/**生日（毫秒）*/
	private String memberBirthday;

	/**所在地*/
	private String memberAreainfo;

	/**头像路径*/
	private String memberAvatar;

	/**积分*/
	private String memberPoints;

	/**代金券余额*/
	private String availablePredeposit;

	/**邀请码*/
	private String myInvitationCode;

	/**收藏的商品数*/
	private String favGoodsCount;

	/**收藏的店铺数*/
	private String favStoreCount;

	/**待付款订单数*/
	private String noPayOrder;

	/**待发货订单数*/
	private String noFilledOrder;

	/**待收货订单数*/
	private String noReceiveOrder;

	/**已完成订单数*/
	private String finishOrder;

	/**当前选择的地区名称*/
	public static String localCityAreaName;

	/**当前选择的地区id，未选择时为0*/
	public static int areaId;

	/**当前选择的地区的上级id*/
	public static int areaParentId;

	/**定位得到的城市*/
	public static String LocalCity;

	/**定位得到的区县*/
	public static String LocalDistrict;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getMemberTruename() {
		return memberTruename;
	}

	public void setMemberTruename(String memberTruename) {
		this.memberTruename = memberTruename;
	}

	/**
	 * Compare with "1".equals(getMemberSex()) so a null value does not throw and reads as not "1".
	 */
	public String getMemberSex() {
		return memberSex;
	}

	public void setMemberSex(String memberSex) {
		this.memberSex = memberSex;
	}

	/**
	 * Milliseconds as text; Long.parseLong gives the value for java.util.Date and throws on null.
	 */
	public String getMemberBirthday() {
		return memberBirthday;
	}

	public void setMemberBirthday(String memberBirthday) {
		this.memberBirthday = memberBirthday;
	}

	public String getMemberAreainfo() {
		return memberAreainfo;
	}

	public void setMemberAreainfo(String memberAreainfo) {
		this.memberAreainfo = memberAreainfo;
	}

	public String getMemberAvatar() {
		return memberAvatar;
	}

	public void setMemberAvatar(String memberAvatar) {
		this.memberAvatar = memberAvatar;
	}

	/**
	 * Points as text; Integer.parseInt throws NumberFormatException on null or empty text, so
	 * guard before adding.
	 */
	public String getMemberPoints() {
		return memberPoints;
	}

	public void setMemberPoints(String memberPoints) {
		this.memberPoints = memberPoints;
	}

	/**
	 * Balance as text; new BigDecimal(getAvailablePredeposit()) keeps it exact when comparing it
	 * with an amount.
	 */
	public String getAvailablePredeposit() {
		return availablePredeposit;
	}

	public void setAvailablePredeposit(String availablePredeposit) {
		this.availablePredeposit = availablePredeposit;
	}

	public String getMyInvitationCode() {
		return myInvitationCode;
	}

	public void setMyInvitationCode(String myInvitationCode) {
		this.myInvitationCode = myInvitationCode;
	}

	/**
	 * Counts are held as text; parse them before any arithmetic, such as adding the goods and
	 * store favourite counts.
	 */
	public String getFavGoodsCount() {
		return favGoodsCount;
	}

	public void setFavGoodsCount(String favGoodsCount) {
		this.favGoodsCount = favGoodsCount;
	}

	public String getFavStoreCount() {
		return favStoreCount;
	}

	public void setFavStoreCount(String favStoreCount) {
		this.favStoreCount = favStoreCount;
	}

	/**
	 * The four order counters are separate Strings, and nothing here keeps them consistent with
	 * any list of orders.
	 */
	public String getNoPayOrder() {
		return noPayOrder;
	}

	public void setNoPayOrder(String noPayOrder) {
		this.noPayOrder = noPayOrder;
	}

	public String getNoFilledOrder() {
		return noFilledOrder;
	}

	public void setNoFilledOrder(String noFilledOrder) {
		this.noFilledOrder = noFilledOrder;
	}

	public String getNoReceiveOrder() {
		return noReceiveOrder;
	}

	public void setNoReceiveOrder(String noReceiveOrder) {
		this.noReceiveOrder = noReceiveOrder;
	}

	public String getFinishOrder() {
		return finishOrder;
	}

	public void setFinishOrder(String finishOrder) {
		this.finishOrder = finishOrder;
	}

}
