/*
 * Part of the shop server stand-in (see ShopServer): a member's lists. Addresses (list, save
 * new or edited, delete, choose the one default), favourite goods or stores, coupons.
 */
package com.tortetec.server;

import com.tortetec.server.ShopData.Address;
import com.tortetec.server.ShopData.Area;
import com.tortetec.server.ShopData.Coupon;
import com.tortetec.server.ShopData.Favourite;
import com.tortetec.server.ShopData.Goods;
import com.tortetec.server.ShopData.Member;
import com.tortetec.server.ShopData.Store;
import com.tortetec.server.ShopServer.Request;
import com.tortetec.server.ShopServer.Route;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.tortetec.server.ShopServer.fail;
import static com.tortetec.server.ShopServer.ok;

class MemberListRoutes {

	private final ShopData data;
	private final Views views;
	/**
	 * Used only for addressesOf. It is a separate CartRoutes over the same ShopData, so it sees
	 * the same addresses.
	 */
	private final CartRoutes cart;

	MemberListRoutes(ShopData data) {
		this.data = data;
		this.views = new Views(data);
		this.cart = new CartRoutes(data);
	}

	void register(Map<String, Route> routes) {
		routes.put("/address/api/addressList", this::addressList);
		routes.put("/address/api/saveAddress", this::saveAddress);
		routes.put("/address/api/delAddress", this::deleteAddress);
		routes.put("/address/api/updateAddressDef", this::setDefault);
		routes.put("/memberapi/memberfavotites", this::favourites);
		routes.put("/couponApi/couponMemberList", this::coupons);
	}

	// ---------------------------------------------------------------- addresses

	/** memberId: the member's addresses, the default first. */
	private Object addressList(Request req) {
		if (data.member(req.get("memberId", "")) == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Address a : cart.addressesOf(req.get("memberId"))) {
			list.add(Views.address(a));
		}
		return ok("获取成功", list);
	}

	/**
	 * memberId, addressId (absent for a new one), trueName, mobPhone, telPhone, provinceId,
	 * cityId, areaId (a district of that city of that province), areaInfo, address, zipCode.
	 */
	private Object saveAddress(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		if (req.get("trueName", "").isEmpty()) {
			return fail("收货人姓名不能为空");
		}
		// The mobile number must be exactly 11 digits with a leading 1, and the zip code exactly 6
		// digits; anything longer or shorter is refused.
		if (!req.get("mobPhone", "").matches("1\\d{10}")) {
			return fail("手机号不合法");
		}
		if (!req.get("zipCode", "").matches("\\d{6}")) {
			return fail("邮编不合法");
		}
		if (req.get("address", "").isEmpty()) {
			return fail("地址不能为空");
		}
		Area province = data.area(req.get("provinceId", ""));
		Area city = data.area(req.get("cityId", ""));
		Area district = data.area(req.get("areaId", ""));
		// The three areas must form one chain. The city's parent must be the very province object
		// looked up above, and the district's parent the very city, compared by identity with !=.
		if (province == null || city == null || district == null
				|| data.parentArea(city.areaId) != province || data.parentArea(district.areaId) != city) {
			return fail("所在地区不正确");
		}
		Address a;
		String id = req.get("addressId", "");
		if (id.isEmpty()) {
			a = new Address();
			a.addressId = data.newId();
			a.memberId = m.memberId;
			// Worked out before the add, so the new address is not counted. A member's first
			// address becomes the default ("1"), and any later new one gets "0".
			a.isDefault = cart.addressesOf(m.memberId).isEmpty() ? "1" : "0";
			data.addresses.add(a);
		} else {
			// Editing needs an address of this member. The fields below overwrite it in place, and
			// its isDefault stays as it was.
			a = data.address(id);
			if (a == null || !a.memberId.equals(m.memberId)) {
				return fail("地址不存在");
			}
		}
		a.trueName = req.get("trueName");
		a.mobPhone = req.get("mobPhone");
		a.telPhone = req.get("telPhone", "");
		a.provinceId = province.areaId;
		a.cityId = city.areaId;
		a.areaId = district.areaId;
		// When areaInfo is not sent, it is the three area names joined by commas, province first.
		a.areaInfo = req.get("areaInfo", province.areaName + "," + city.areaName + "," + district.areaName);
		a.address = req.get("address");
		a.zipCode = req.get("zipCode");
		return ok("保存成功", Views.address(a));
	}

	/** addressId. */
	private Object deleteAddress(Request req) {
		Address a = data.address(req.get("addressId", ""));
		if (a == null) {
			return fail("地址不存在");
		}
		data.addresses.remove(a);
		// The address is removed before addressesOf runs, so rest holds none marked default. If
		// the removed address was the default, the first remaining address in data order takes its
		// place; a member left with no addresses simply has no default.
		if ("1".equals(a.isDefault)) {
			List<Address> rest = cart.addressesOf(a.memberId);
			if (!rest.isEmpty()) {
				rest.get(0).isDefault = "1";
			}
		}
		return ok("删除成功");
	}

	/** memberId, addressId: that address becomes the one default. */
	private Object setDefault(Request req) {
		String memberId = req.get("memberId", "");
		Address a = data.address(req.get("addressId", ""));
		if (a == null || !a.memberId.equals(memberId)) {
			return fail("地址不存在");
		}
		for (Address x : data.addresses) {
			if (x.memberId.equals(memberId)) {
				// Every other address of the member gets "0", so after this call the chosen
				// address is the member's only default.
				x.isDefault = x == a ? "1" : "0";
			}
		}
		return ok("设置成功", Views.address(a));
	}

	// ---------------------------------------------------------------- favourites, coupons

	/** memberId, type (1 goods, 2 stores), pageno, pageSize: entity.GoodsCollect, newest first. */
	private Object favourites(Request req) {
		String memberId = req.get("memberId", "");
		if (data.member(memberId) == null) {
			return fail("请先登录");
		}
		String type = req.get("type", "1");
		List<Favourite> found = new ArrayList<Favourite>();
		for (Favourite f : data.favourites) {
			if (f.memberId.equals(memberId) && f.favType.equals(type)) {
				found.add(f);
			}
		}
		// Sorted with b before a, so the latest favTime comes first; pageno defaults to 1 and
		// pageSize to 20.
		found.sort((a, b) -> b.favTime.compareTo(a.favTime));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Favourite f : ShopData.page(found, req.getInt("pageno", 1), req.getInt("pageSize", 20))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("favId", f.favId);
			m.put("favType", f.favType);
			m.put("memberId", f.memberId);
			m.put("favTime", ShopData.millis(f.favTime));
			// Type "1", also the default, reads favId as a goods id; any other type reads it as a
			// store id.
			if ("1".equals(type)) {
				Goods g = data.goods(f.favId);
				m.put("goods", views.goodsItem(g));
			} else {
				Store s = data.store(f.favId);
				m.put("store", views.store(s, memberId));
			}
			list.add(m);
		}
		return ok("获取成功", list);
	}

	/** memberId: all the member's coupons, usable, used and expired. */
	private Object coupons(Request req) {
		String memberId = req.get("memberId", "");
		if (data.member(memberId) == null) {
			return fail("请先登录");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Unlike CartRoutes.usable, there is no filter on couponIsUser or expiry here.
		for (Coupon c : data.coupons) {
			if (c.memberId.equals(memberId)) {
				list.add(views.coupon(c));
			}
		}
		return ok("获取成功", list);
	}
}
