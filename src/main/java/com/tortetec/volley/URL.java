/*
 * Builds the string-to-string parameter maps that the app's server requests send, covering login,
 * goods and store listings, cart, addresses, orders, payment, reviews, invoices and refunds. Each
 * static method makes a new HashMap, fills it from its arguments and sometimes from the member id
 * of SystemEnv's current user, and returns it, so every caller owns its own map. Most builders
 * also print the finished map to standard output. The many getGoodsListParams overloads all lead
 * into the eleven-argument version, which applies the defaults. The class keeps no state apart
 * from the static addressId field.
 */
package com.tortetec.volley;

import android.text.TextUtils;

import com.tortetec.entity.Address;
import com.tortetec.online.ActBase;
import com.tortetec.online.SystemEnv;

import java.util.HashMap;
import java.util.Map;

public class URL {

	/**
	 * Static, so one value is shared by every caller in the process. It is written by
	 * getDeleteAddressParams, which sets it to the id of the most recent deletion request.
	 */
	private static String addressId;

	/**
	 * 登入所需的参数
	 * 
	 * @param remember_me
	 * @param username
	 * @param password
	 * @return
	 */
	public static Map<String, String> getLoginParams(String remember_me,
			String username, String password) {
		// Values go in unchanged, and a null argument is stored as a null value because HashMap
		// accepts null. Unlike most builders here, this one does not print the map, so the
		// password never reaches the console through it.
		Map<String, String> map = new HashMap<String, String>();
		map.put("remember_me", remember_me);
		map.put("password", password);
		map.put("username", username);
		return map;
	}

	/**
	 * 第三方登录参数
	 * 
	 * @param openId
	 * @param type
	 * @param sex
	 * @param userName
	 * @return
	 */
	public static Map<String, String> getThirdLoginParams(String openId,
			String type, String sex, String userName) {
		// A fixed four-key map with no defaults or filtering. Any argument may arrive as null and
		// is stored as null.
		Map<String, String> map = new HashMap<String, String>();
		map.put("openId", openId);
		map.put("type", type);
		map.put("sex", sex);
		map.put("userName", userName);
		return map;
	}

	public static Map<String, String> getGoodsListParams(String storeType,
			String areaId1) {
		// Asks for page 1 with an empty keyword and searchType. Through the five-argument overload
		// and the full builder this yields sortOrder "desc", sortField "salenum", pageSize "20"
		// and pageNo "1", and it leaves out specFilter and brandId.
		return getGoodsListParams(1, "", "", storeType, areaId1);
	}

	public static Map<String, String> getGoodsListParams(int pageNo,
			String storeType, String areaId1) {
		// Fixes the page size at "20" and passes on to the four-argument overload, which supplies
		// no keyword or search type.
		return getGoodsListParams(pageNo, "20", storeType, areaId1);
	}

	public static Map<String, String> getGoodsListParams(int pageNo,
			String pageSize, String storeType, String areaId1) {
		// Empty strings for sortOrder, sortField, areaId, brandId, keyword, searchType and
		// specFilter tell the full builder to use its defaults or to omit the key. Only pageSize,
		// pageNo, storeType and areaId1 come from the caller.
		return getGoodsListParams("", "", "", pageSize, "", pageNo, "", "",
				"", storeType, areaId1);
	}

	public static Map<String, String> getGoodsListParams(int pageNo,
			String keyword, String searchType, String storeType, String areaId1) {
		// Keyword search with the page size fixed at "20". sortOrder and sortField fall back to
		// "desc" and "salenum" in the full builder.
		return getGoodsListParams("", "", "", "20", "", pageNo, keyword,
				searchType, "", storeType, areaId1);
	}

	public static Map<String, String> getGoodsListParams(String sortOrder,
			String sortField, String areaId, String brandId, int pageNo,
			String keyword, String searchType, String specFilter) {
		// Passes an empty pageSize, which the full builder turns into "20". Empty storeType and
		// areaId1 mean neither key is written.
		return getGoodsListParams(sortOrder, sortField, areaId, "", brandId,
				pageNo, keyword, searchType, specFilter, "", "");
	}

	public static Map<String, String> getGoodsListParams(String sortOrder,
			String sortField, String areaId, String brandId, int pageNo,
			String keyword, String searchType, String specFilter,
			String storeType) {
		// Same as the eight-argument overload but forwards storeType. areaId1 is still empty, so
		// it is never sent from this path.
		return getGoodsListParams(sortOrder, sortField, areaId, "", brandId,
				pageNo, keyword, searchType, specFilter, storeType, "");
	}

	public static Map<String, String> getGoodsListParams(String sortOrder,
			String sortField, String areaId, String pageSize, String brandId,
			int pageNo, String keyword, String searchType, String specFilter,
			String storeType, String areaId1) {
		// Every getGoodsListParams overload ends here, and it is the only one that builds the map.
		// Changing a default here changes it for all of them.
		Map<String, String> map = new HashMap<String, String>();
		// TextUtils.isEmpty treats null and "" alike, so either one gives "desc".
		map.put("sortOrder", TextUtils.isEmpty(sortOrder) ? "desc" : sortOrder);// sortOrder://排序方式(值为：desc,asc)
		// A null or empty sortField falls back to "salenum".
		map.put("sortField", TextUtils.isEmpty(sortField) ? "salenum"
				: sortField);// sortField://排序字段(值为：goodsprice 价格，salenum 销量，color
		// areaId is always written. Null becomes "", but an empty string is still sent as an empty
		// value rather than being dropped.
		map.put("areaId", (areaId == null) ? "" : areaId);
		// An empty or null page size becomes "20". For example, pageSize null with pageNo 3 sends
		// pageSize "20" and pageNo "3".
		if (!TextUtils.isEmpty(pageSize)) {
			map.put("pageSize", pageSize);
		} else {
			map.put("pageSize", "20");
		}
		// The int is turned into its decimal string. No range check is made, so 0 or a negative
		// page number is sent as it is.
		map.put("pageNo", "" + pageNo);
		// keyword and searchType are always present, with null mapped to "", so the server always
		// receives both keys.
		map.put("keyword", (keyword == null) ? "" : keyword);
		map.put("searchType", (searchType == null) ? "" : searchType);
		// The four optional filters below are added only when non-empty. A caller cannot send them
		// as empty values.
		if (!TextUtils.isEmpty(specFilter)) {
			map.put("specFilter", specFilter);
		}
		if (!TextUtils.isEmpty(brandId)) {
			map.put("brandId", brandId);
		}
		if (!TextUtils.isEmpty(storeType)) {
			map.put("storeType", storeType);
		}
		if (!TextUtils.isEmpty(areaId1)) {
			map.put("areaId1", areaId1);
		}
		// Prints the whole map without the "params:" prefix that the other builders use.
		System.out.println(map);
		return map;

	}

	// 获取商品分类
	public static Map<String, String> getGoodsClassParams(String parentId) {
		// parentId is stored as given, null included.
		Map<String, String> map = new HashMap<String, String>();
		map.put("parentId", parentId);
		return map;
	}

	// 获取广告图片
	public static Map<String, String> getADV(String apKey) {
		Map<String, String> map = new HashMap<String, String>();
		// One-key map. getADV_HomeTown below builds the same map.
		map.put("apKey", apKey);
		return map;
	}

	// 根据用户的id获取当前用户的所有收货地址

	public static Map<String, String> getAddressListParams(String memberId) {
		// Only the caller's memberId is used here. SystemEnv is not consulted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getSetDefaultParams(String memberId,
			String addressId) {
		// Both ids come from the caller, so this works for whatever member id is passed, not only
		// the current user.
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		map.put("addressId", addressId);
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getDeleteAddressParams(String addressId) {
		// Records the id in the shared static field before the map is built. Concurrent callers
		// overwrite each other's value.
		URL.addressId = addressId;
		Map<String, String> map = new HashMap<String, String>();
		map.put("addressId", addressId);
		System.out.println("params:" + map);
		return map;
	}

	// 获取购物车列表
	public static Map<String, String> getCartList() {
		Map<String, String> map = new HashMap<String, String>();
		// The member id is read from SystemEnv's current user each time this is called, so the
		// result follows whoever is logged in at that moment.
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	// 修改购物车数量
	public static Map<String, String> getUpdateCarCount(int count,
			String cartId, String storeId, String specId) {
		Map<String, String> map = new HashMap<String, String>();
		// The int count becomes a decimal string, so 3 is sent as "3".
		map.put("count", count + "");
		map.put("cartId", cartId);
		map.put("storeId", storeId);
		map.put("specId", specId);
		System.out.println("params:" + map);
		return map;
	}

	// 删除购物车
	public static Map<String, String> getDeleteCart(String cartId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cartId", cartId);
		System.out.println("params:" + map);
		return map;
	}

	// 加入购物车

	public static Map<String, String> getAddCart(String goodsId, String specId,
			String count, int saveType) {
		Map<String, String> map = new HashMap<String, String>();
		// The member id comes from SystemEnv, while the goods, spec and count come from the
		// caller. count is already a string, but saveType is converted from an int.
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("specId", specId);
		map.put("goodsId", goodsId);
		map.put("count", count);
		map.put("saveType", saveType + "");
		System.out.println("params:" + map);
		return map;

	}

	/** 批量加入购物车 */
	public static Map<String, String> getAddCartBatch(String goodsId,
			String specCountList, int saveType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// The whole batch travels as a single specCountList string in whatever format the caller
		// built, and there is no separate count key.
		map.put("specCountList", specCountList);
		map.put("goodsId", goodsId);
		map.put("saveType", saveType + "");
		System.out.println("params:" + map);
		return map;
	}

	// 清空购物车
	public static Map<String, String> getDeleteAllCart() {
		Map<String, String> map = new HashMap<String, String>();
		// Clears by member only, so the map carries no cart id.
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}

	// 获取商品详情
	public static Map<String, String> getGoodsDetails(String memberId,
			String goodsId) {
		// Passes -1 as cityId, which is not positive, so the three-argument version leaves cityId
		// out.
		return getGoodsDetails(memberId, goodsId, -1);
	}

	// 获取超值版APP信息
	public static Map<String, String> getGoodsCosprice(String username,
			String password, String goodsId) {
		Map<String, String> map = new HashMap<String, String>();
		// username and password go out with the goodsId in one map, and this map is not printed.
		map.put("username", username);
		map.put("password", password);
		map.put("goodsId", goodsId);
		return map;
	}

	/**
	 * 获取商品详情
	 * 
	 * @param memberId
	 * @param goodsId
	 * @param cityId
	 *            详情是否支持配送到某区域
	 * @return
	 */
	public static Map<String, String> getGoodsDetails(String memberId,
			String goodsId, int cityId) {
		Map<String, String> map = new HashMap<String, String>();
		// memberId is optional. Null or "" omits the key, so a logged-out request can still ask
		// for details.
		if (!TextUtils.isEmpty(memberId)) {
			map.put("memberId", memberId);
		}
		map.put("goodsId", goodsId);
		// Only positive city ids are sent. Both -1 and 0 leave the key out.
		if (cityId > 0) {
			map.put("cityId", cityId + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	// 收藏店铺

	public static Map<String, String> getStoreCollect(String favType,
			String goodsId, String memberId, String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("favType", favType); // favType :收藏类型 0 代表服务站 1 代表商品
		// goodsId and storeId are both always written, whichever favType is chosen. The field the
		// server ignores may be null.
		map.put("goodsId", goodsId);
		map.put("memberId", memberId);
		map.put("storeId", storeId);
		System.out.println("params:" + map);
		return map;
	}

	// 获取店铺下商品

	public static Map<String, String> getStoreGoods(String pageno,
			String storeId, String goodsName) {
		Map<String, String> map = new HashMap<String, String>();
		// These keys are the lowercase "pagesize" and "pageno", unlike the camel-case pageSize and
		// pageNo used elsewhere, and the page size is fixed at "20".
		map.put("pagesize", "20");
		map.put("pageno", pageno);
		map.put("storeId", storeId);
		// goodsName narrows the listing only when it is non-empty.
		if (!TextUtils.isEmpty(goodsName)) {
			map.put("goodsName", goodsName);
		}
		System.out.println("params:" + map);
		return map;
	}

	// 获取店铺详情,包含位置信息

	public static Map<String, String> getStoreDetails(String memberId,
			String storeId) {
		Map<String, String> map = new HashMap<String, String>();
		// Both ids come from the caller and are stored without checks.
		map.put("memberId", memberId);
		map.put("storeId", storeId);
		System.out.println("params:" + map);
		return map;
	}

	// 购物车提交订单
	public static Map<String, String> getSubCartToOrder(String cartIds) {
		Map<String, String> map = new HashMap<String, String>();
		// cartIds is one caller-formatted string holding every selected cart id.
		map.put("cartIds", cartIds);
		System.out.println("params:" + map);
		return map;
	}

	// 提交订单
	public static Map<String, String> getSubToOrder(String cartId) {
		Map<String, String> map = new HashMap<String, String>();
		// The member comes from SystemEnv and only the cart id from the caller.
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("cartId", cartId);
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getAddShipping(String cartIds,
			Address address, String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cartIds", cartIds);
		// cityId and areaId are added only when there is an address with a non-null cityId. areaId
		// is then copied even if it is null.
		if (address != null && address.getCityId() != null) {
			map.put("cityId", address.getCityId());
			map.put("areaId", address.getAreaId());
		}
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getPrice(String cityId, String areaId,
			String freight, String couponId, String cartIds, String isPd) {
		Map<String, String> map = new HashMap<String, String>();
		// The member comes from SystemEnv, and isPd and cartIds go in unchanged.
		String memberId = SystemEnv.getUser().getMemberId();
		map.put("memberId", memberId);
		map.put("isPd", isPd);
		// cityId, areaId, freight and couponId each pass through ActBase.getUnNullString with ""
		// as the second argument before they are stored.
		map.put("cityId", ActBase.getUnNullString(cityId, ""));
		map.put("areaId", ActBase.getUnNullString(areaId, ""));

		map.put("freight", ActBase.getUnNullString(freight, ""));
		map.put("couponId", ActBase.getUnNullString(couponId, ""));
		map.put("cartIds", cartIds); // 勾选的购物车id
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getMyCollect(String type, int pageno,
			String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		// type goes through ActBase.getUnNullString with an "" fallback argument, and the page
		// size is fixed at "20" under the camel-case key.
		map.put("type", ActBase.getUnNullString(type, ""));
		map.put("pageSize", "20");
		// This key is the lowercase "pageno", while the page size key is camel-case "pageSize".
		map.put("pageno", pageno + "");
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getSaveOrder(String invoiceId,
			String isPd, String couponId, String freight, String paytype,
			String addressId, String cartIds, String storeMessages) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("couponId", ActBase.getUnNullString(couponId, ""));
		// The key is the lowercase "memberid", unlike the "memberId" used by most other builders
		// here.
		String memberid = SystemEnv.getUser().getMemberId();
		map.put("memberid", memberid);
		// invoiceId and storeMessages are sent only when non-empty. Every other order field is
		// always written, even if null.
		if (!TextUtils.isEmpty(invoiceId)) {
			map.put("invoiceId", invoiceId);
		}
		map.put("isPd", isPd);// 是否使用余额支付
		map.put("freight", freight);// 运费
		map.put("paytype", paytype);// 付款方式
		map.put("addressId", addressId);// 购买地址Id
		map.put("cartIds", cartIds);// 购物车id
		if (!TextUtils.isEmpty(storeMessages)) {
			map.put("storeMessages", storeMessages);
		}
		System.out.println("params:" + map);
		return map;
	}

	// 获取个人信息

	public static Map<String, String> getMemberDetail(String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	// 新建地址

	public static Map<String, String> saveAddress(String addressId,
			String mobPhone, String telPhone, String address, String areaInfo,
			String cityId, String areaId, String trueName, String memberId,
			String zipCode, String provinceId) {
		Map<String, String> map = new HashMap<String, String>();
		// "-1" for addressId means no id is sent, so the map describes a new address. Null does
		// not equal "-1", so a null id is stored as a null value.
		if (!"-1".equals(addressId)) {
			map.put("addressId", addressId);
		}
		map.put("telPhone", telPhone);
		map.put("mobPhone", mobPhone);
		map.put("address", address);

		map.put("areaInfo", areaInfo);
		map.put("cityId", cityId);
		map.put("areaId", areaId);
		map.put("trueName", trueName);
		map.put("memberId", memberId);
		map.put("zipCode", zipCode);
		map.put("provinceId", provinceId);
		System.out.println("params:" + map);
		return map;
	}

	// 意见反馈
	public static Map<String, String> feedback(String phone, String content) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		map.put("phone", phone);
		// The same phone value goes under both "phone" and "email". The user gives no separate
		// email through this builder.
		map.put("email", phone);
		// phoneType is fixed at "2" and the title is a fixed Android feedback string, so only
		// content and phone vary.
		map.put("phoneType", "2");
		map.put("title", "Android意见反馈");
		System.out.println("params:" + map);
		return map;
	}

	// 目录检索 商品

	public static Map<String, String> goodsFilter(String keyword,
			String searchType) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("searchType", searchType); // 根据物品类型又商品名称进行过滤 0 代表商品 1 代表分类
		map.put("keyword", keyword);
		System.out.println("params:" + map);
		return map;
	}

	// 规格

	public static Map<String, String> specValue(String spid) {
		Map<String, String> map = new HashMap<String, String>();
		// spid is sent under the same short key and is not checked.
		map.put("spid", spid);
		System.out.println("params:" + map);
		return map;
	}

	// 品牌列表

	public static Map<String, String> getBrandList(String classid) {
		Map<String, String> map = new HashMap<String, String>();
		// classid is stored as given, null included.
		map.put("classid", classid);
		System.out.println("params:" + map);
		return map;
	}

	// 获取我的优惠券

	public static Map<String, String> getcouponMemberList() {
		Map<String, String> map = new HashMap<String, String>();
		// No arguments are needed, because the member is taken from SystemEnv when the call is
		// made.
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getAddCouponMember(String cartIds) {
		Map<String, String> map = new HashMap<String, String>();
		// Pairs the current member with the selected cart ids, in the same format as getPrice's
		// cartIds.
		map.put("memberId", SystemEnv.getUser().getMemberId());
		map.put("cartIds", cartIds);
		System.out.println("params:" + map);
		return map;
	}

	// 微信支付
	public static Map<String, String> getPay(String orderCode) {
		Map<String, String> map = new HashMap<String, String>();
		// The one-key map holds only the order code.
		map.put("orderCode", orderCode);
		System.out.println("params:" + map);
		return map;
	}

	/*
	 * 易宝支付
	 */
	public static Map<String, String> getYeePay(String orderCode, String orderSn) {
		Map<String, String> map = new HashMap<String, String>();
		// orderCode goes under the key "paySn". orderSn is an optional second identifier, sent
		// only when non-empty.
		map.put("paySn", orderCode);// 单号
		if (!TextUtils.isEmpty(orderSn)) {
			map.put("orderSn", orderSn);
		}
		System.out.println("params:" + map);
		return map;
	}

	/*
	 * 订单付款
	 */
	public static Map<String, String> getOrderPay(String paySn) {
		Map<String, String> map = new HashMap<String, String>();
		// paySn is stored under its own name here, unlike getYeePay and getVerify_Order, which map
		// other names to it.
		map.put("paySn", paySn);
		System.out.println("params:" + map);
		return map;
	}

	/*
	 * 订单列表
	 */
	public static Map<String, String> getOrderList(String status, int pageNo) {
		Map<String, String> map = new HashMap<String, String>();
		// An empty or null status omits the key. Going by the inline comment, that returns every
		// order rather than one status bucket.
		if (!TextUtils.isEmpty(status)) { // status参数 Order_ALL = 0 待付款 = 10待发货
			map.put("status", status); // = 20 待收货 = 30 完成 = 40
		} // 无需设置
		map.put("pageSize", "20");
		map.put("pageNo", pageNo + "");

		// The member comes from SystemEnv, while status and page come from the caller.
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}

	/*
	 * 取消订单
	 */
	public static Map<String, String> getCancleOrder(String ordersn) {
		Map<String, String> map = new HashMap<String, String>();
		// The lowercase key "ordersn" is written as is.
		map.put("ordersn", ordersn);
		System.out.println("params:" + map);
		return map;
	}

	// 修改密码

	public static Map<String, String> modifyPwd(String newpassword,
			String password, String memberid) {
		Map<String, String> map = new HashMap<String, String>();
		// Old and new password travel together with the lowercase "memberid" key, and this map is
		// not printed.
		map.put("newpassword", newpassword);
		map.put("password", password);
		map.put("memberid", memberid);
		return map;
	}

	// 找回密码

	public static Map<String, String> findPwd(String newpassword,
			String memberMobile) {
		Map<String, String> map = new HashMap<String, String>();
		// No old password or member id is sent, only the new password and the mobile number.
		map.put("newpassword", newpassword);
		map.put("memberMobile", memberMobile);
		return map;
	}

	// 签到及签到信息

	public static Map<String, String> getSign() {
		Map<String, String> map = new HashMap<String, String>();
		// The member id from SystemEnv is the only parameter.
		map.put("memberId", SystemEnv.getUser().getMemberId());
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 获取推荐商品列表
	 * 
	 * @param goodsflagsname
	 *            为必需参数，为字符串，多个值使用（,）分割（goodsflagshomepageshow 首页推荐
	 *            goodsflagstypespecial 特产 goodsflagstypeselfsupport 自营
	 *            goodsflagstypegroupon 团购 goodsflagsplatformwide 全平台
	 *            goodsflagschain 连锁
	 * @param pageNo
	 *            page
	 * @param pageSize
	 *            可选参数，为每页访问商品数量，不大于0时不传
	 * @return
	 */
	public static Map<String, String> getRecommedgoodslist(
			String goodsflagsname, int pageNo, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsflagsname", goodsflagsname);
		map.put("pageNo", pageNo + "");
		// A pageSize of 0 or below leaves the key out, so the server uses its own page size.
		if (pageSize > 0) {
			map.put("pageSize", pageSize + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 获取推荐商品列表
	 * 
	 * @param goodsflagsname
	 *            为必需参数，为字符串，多个值使用（,）分割（goodsflagshomepageshow 首页推荐
	 *            goodsflagstypespecial 特产 goodsflagstypeselfsupport 自营
	 *            goodsflagstypegroupon 团购 goodsflagsplatformwide 全平台
	 *            goodsflagschain 连锁
	 * @param pageNo
	 *            page
	 * 
	 * @return
	 */
	public static Map<String, String> getRecommedgoodslist(
			String goodsflagsname, int pageNo) {
		// Always asks for 20 items per page.
		return getRecommedgoodslist(goodsflagsname, pageNo, 20);
	}

	// 获取订单详情

	public static Map<String, String> getOrderDetail(String orderid) {
		Map<String, String> map = new HashMap<String, String>();
		// The lowercase "orderid" is written as given.
		map.put("orderid", orderid);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 发送注册验证码
	 * 
	 * @param mobile
	 * @return
	 */
	public static Map<String, String> getSendCode(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		// One key, the mobile number.
		map.put("mobile", mobile);
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getRegisterParams(String name,
			String password, String invitationCode, String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		// invitationCode is stored even when null or empty, so the key is always present.
		map.put("name", name);
		map.put("password", password);
		map.put("invitationCode", invitationCode);
		map.put("mobile", mobile);
		return map;
	}

	public static Map<String, String> getUpdateMemberParams(String areaInfo,
			String sex, String nichen, String birthday, String memberId) {
		Map<String, String> map = new HashMap<String, String>();
		// The key "nichen" is spelled as it stands. All five values are written without checks.
		map.put("areaInfo", areaInfo);
		map.put("sex", sex);
		map.put("nichen", nichen);
		map.put("birthday", birthday);
		map.put("memberId", memberId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 保存评价
	 * 
	 * @param gevalIsAnonymous
	 *            0匿名1不匿名
	 * @param gevalContent
	 * @param gevalScore
	 * @param sevalDeliverycredit
	 * @param sevalServicecredit
	 * @param sevalDesccredit
	 * @param recId
	 * @param orderSn
	 * @param specInfo
	 * @return
	 */
	public static Map<String, String> getSaveReview(int gevalIsAnonymous,
			String gevalContent, String gevalScore,
			String sevalDeliverycredit, String sevalServicecredit,
			String sevalDesccredit, String recId, String orderSn,
			String specInfo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// The int flag becomes "0" or "1" as a string. Going by the javadoc, 0 is anonymous.
		map.put("gevalIsAnonymous", gevalIsAnonymous + "");
		map.put("gevalContent", gevalContent);
		map.put("gevalScore", gevalScore);
		map.put("sevalDeliverycredit", sevalDeliverycredit);
		map.put("sevalServicecredit", sevalServicecredit);
		map.put("sevalDesccredit", sevalDesccredit);
		map.put("recId", recId);
		map.put("orderSn", orderSn);
		map.put("specInfo", specInfo);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 添加个人发票信息, invState 固定为 1
	 * 
	 * @param invContent
	 *            详情信息
	 * @param invTitle
	 *            公司发票抬头
	 * 
	 * @return
	 */
	public static Map<String, String> getSaveInv(String invContent,
			String invTitle) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("memberId", SystemEnv.getUser().getMemberId());
		// invState is always "1", so only the content and title vary.
		map.put("invState", "1");
		map.put("invContent", invContent);
		map.put("invTitle", invTitle);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 获取定位信息;
	 * 
	 * @param cityName
	 * @param countyName
	 * @return
	 */
	public static Map<String, String> getCityArea(String cityName,
			String countyName) {

		Map<String, String> map = new HashMap<String, String>();
		// Both names are written even when null.
		map.put("cityName", cityName);
		map.put("countyName", countyName);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 公司列表
	 * 
	 * @param keyword
	 * @param pageNo
	 * @param pageSize
	 * @param sortField
	 * @param sortOrder
	 * @return
	 */
	public static Map<String, String> getStore_List(String keyword,
			int pageNo, String pageSize, String sortField, String sortOrder,
			String areaId, String storeType, String areaId1) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("keyword", keyword);
		map.put("pageNo", pageNo + "");
		// Unlike getGoodsListParams, there are no defaults here. keyword, pageSize, sortField,
		// sortOrder and areaId go in as given, and only storeType and areaId1 are skipped when
		// empty.
		map.put("pageSize", pageSize);
		map.put("sortField", sortField);
		map.put("sortOrder", sortOrder);
		map.put("areaId", areaId);
		if (!TextUtils.isEmpty(storeType)) {
			map.put("storeType", storeType);
		}
		if (!TextUtils.isEmpty(areaId1)) {
			map.put("areaId1", areaId1);
		}
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 扫描之后 判断这个二维码 是否能领取商品);
	 * 
	 * @param paySn
	 * @return
	 */

	public static Map<String, String> getVerify_Order(String paySn) {
		Map<String, String> map = new HashMap<String, String>();
		// The argument is stored under the plural key "paySnList", so a caller sending several
		// values must join them into this one string first.
		map.put("paySnList", paySn);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 退款操作
	 * 
	 * @param orderId
	 *            订单id(必填)
	 * @param refundAmount
	 *            退款金额(必填)
	 * @param buyerMessage
	 *            退款理由(可选)
	 * @return
	 */
	public static Map<String, String> getRefund_Order(String orderId,
			String refundAmount, String buyerMessage) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("refundAmount", refundAmount);
		// buyerMessage is optional per the javadoc but is always written, so a null becomes a null
		// value.
		map.put("buyerMessage", buyerMessage);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 3.9 退货操作 orderId[退款产品的订单id]，
	 * buyerMessage[用户留言描述]，orderGoodsId[退款的商品id]
	 * ，goodsNum[退货的商品数量，可选字段，缺省值为1，暂只支持都为1] ;
	 * 
	 * @param orderId
	 * @param buyerMessage
	 * @param goodsNum
	 * @return
	 */

	public static Map<String, String> Refund_Return(String orderId,
			String buyerMessage, String orderGoodsId, String goodsNum) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("orderId", orderId);
		map.put("buyerMessage", buyerMessage);
		map.put("orderGoodsId", orderGoodsId);

		// goodsNum is written as given, with no default of 1 applied on this side.
		map.put("goodsNum", goodsNum);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 3.14 获取产品的可操作订单、物流的列表接口 response
	 * 返回值：orderList[订单列表] 订单列表属性：orderId[产品订单id]，orderNo[产品订单编号]，
	 * orderDate[产品订单日期] ，refundid[退款编号(不为null则表示该订单有在处理的退款)]，
	 * reason[产品物流信息];
	 * 
	 * @param userId
	 * @return
	 */
	public static Map<String, String> Support_Barter(String userId) {
		Map<String, String> map = new HashMap<String, String>();
		// The key is "userId", not the "memberId" used elsewhere.
		map.put("userId", userId);
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 3.10 获取查询特定状态的退款退货列表接口 response
	 * 返回值：refundList[退款退货列表] 退款退货列表属性：id[退款编号]，orderId[退款产品的订单id]，
	 * orderNo[退款产品的订单编号]，orderDate[退款产品的订单日期]，
	 * type[类型1 仅退款 2 退货退款] ，status[状态0 买家申请退货 1卖家同意 2 卖家不同意]，
	 * storeName[退款所属的商铺名称，页面提示用]， sellerId[退款所属的商铺Id]，buyerId[
	 * 退款所属的用户Id，页面提示用]，buyerMessage[用户留言描述]，adminMessage[管理员留言
	 * 与页面上的storeMessage不同]， refundAmount[退款金额]，
	 * employeeName[退款所属的管理员名称]，
	 * employeeId[退款所属的管理员id]，employeeMessage[管理员留言] total[个数];
	 * 
	 * @param userId
	 * @return
	 */
	public static Map<String, String> Support_Refund(String userId,
			String refundType, int pageNo, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);
		map.put("refundType", refundType);
		map.put("pageNo", pageNo + "");
		// A pageSize of 0 or below omits the key, the same as in getRecommedgoodslist.
		if (pageSize > 0) {
			map.put("pageSize", pageSize + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	// 首页老家特产广告
	public static Map<String, String> getADV_HomeTown(String apKey) {
		Map<String, String> map = new HashMap<String, String>();
		// Builds the same one-key apKey map as getADV.
		map.put("apKey", apKey);
		return map;
	}

	/**
	 * 获取老家特产列表
	 * 
	 * @param goodsflagsname
	 *            为必需参数，为字符串，多个值使用（,）分割（goodsflagshomepageshow 首页推荐
	 *            goodsflagstypespecial 特产 goodsflagstypeselfsupport 自营
	 *            goodsflagstypegroupon 团购 goodsflagsplatformwide 全平台
	 *            goodsflagschain 连锁
	 * @param pageNo
	 *            page
	 * @param pageSize
	 *            可选参数，为每页访问商品数量，不大于0时不传
	 * @return
	 */
	public static Map<String, String> getHomeTownList(String goodsflagsname,
			int pageNo, int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("goodsflagsname", goodsflagsname);
		map.put("pageNo", pageNo + "");
		// A pageSize of 0 or below is left out of the request.
		if (pageSize > 0) {
			map.put("pageSize", pageSize + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	/**
	 * 获取老家特产;
	 * 
	 * @param goodsflagsname
	 *            为必需参数，为字符串，多个值使用（,）分割（goodsflagshomepageshow 首页推荐
	 *            goodsflagstypespecial 特产 goodsflagstypeselfsupport 自营
	 *            goodsflagstypegroupon 团购 goodsflagsplatformwide 全平台
	 *            goodsflagschain 连锁
	 * @param pageNo
	 *            page
	 * 
	 * @return
	 */
	public static Map<String, String> getHomeTownList(String goodsflagsname,
			int pageNo) {
		// Calls getRecommedgoodslist rather than the three-argument getHomeTownList. Both write
		// the same keys, so the result is identical, with a page size of 20.
		return getRecommedgoodslist(goodsflagsname, pageNo, 20);
	}

	// 优品专区_全部商品列表

	public static Map<String, String> getProvinceGoodsList(int pageNo,
			int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		// Only paging keys are sent. A pageSize of 0 or below omits the page size entirely.
		if (pageSize > 0) {
			map.put("pageSize", pageSize + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	// 首页推荐商品鼓楼，洪武路等

	public static Map<String, String> getHomeRecommlist(String areaId,
			String storeType, String sortField, String sortOrder, int pageNo,
			int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		// Sort and filter values go in unchanged with no defaults, and null is kept as null.
		map.put("areaId", areaId);
		map.put("storeType", storeType);
		map.put("sortField", sortField);
		map.put("sortOrder", sortOrder);
		map.put("pageNo", pageNo + "");
		if (pageSize > 0) {
			map.put("pageSize", pageSize + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	public static Map<String, String> getHomeAreaPoslist(String cityId,
			String storeType, String sortField, String sortOrder, int pageNo,
			int pageSize) {
		Map<String, String> map = new HashMap<String, String>();
		// Same as getHomeRecommlist but filters by cityId instead of areaId.
		map.put("cityId", cityId);
		map.put("storeType", storeType);
		map.put("sortField", sortField);
		map.put("sortOrder", sortOrder);
		map.put("pageNo", pageNo + "");
		if (pageSize > 0) {
			map.put("pageSize", pageSize + "");
		}
		System.out.println("params:" + map);
		return map;
	}

	// 获取首页 周边优选 商品列表

	public static Map<String, String> getHomeGoodsList(String sortOrder,
			String sortField, String cityId, String pageSize, String brandId,
			int pageNo, String storeType) {
		Map<String, String> map = new HashMap<String, String>();
		// Unlike getGoodsListParams, sortOrder and sortField get no fallback here, so a null is
		// sent as null.
		map.put("sortOrder", sortOrder);// sortOrder://排序方式(值为：desc,asc)
		map.put("sortField", sortField);// sortField://排序字段(值为：goodsprice
										// 价格，salenum 销量，color
		map.put("cityId", cityId);

		// pageSize is a string with no default. brandId and storeType are the only keys skipped
		// when empty.
		map.put("pageSize", pageSize);
		map.put("pageNo", pageNo + "");
		if (!TextUtils.isEmpty(brandId)) {
			map.put("brandId", brandId);
		}

		if (!TextUtils.isEmpty(storeType)) {
			map.put("storeType", storeType);
		}
		// Prints the bare map without the "params:" prefix.
		System.out.println(map);
		return map;
	}

}
