/*
 * Part of the shop server stand-in (see ShopServer): the JSON objects that several paths answer,
 * built from the state with the field names of the app's entities (com.tortetec.entity.*, which
 * Gson fills by field name). Times go out as milliseconds text, as the app parses them.
 */
package com.tortetec.server;

import com.tortetec.server.ShopData.Address;
import com.tortetec.server.ShopData.AfterSale;
import com.tortetec.server.ShopData.CartItem;
import com.tortetec.server.ShopData.Comment;
import com.tortetec.server.ShopData.Coupon;
import com.tortetec.server.ShopData.Favourite;
import com.tortetec.server.ShopData.Goods;
import com.tortetec.server.ShopData.Member;
import com.tortetec.server.ShopData.Order;
import com.tortetec.server.ShopData.OrderGoods;
import com.tortetec.server.ShopData.Store;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Views {

	private final ShopData data;

	Views(ShopData data) {
		this.data = data;
	}

	// ---------------------------------------------------------------- members

	/** entity.User, with the counts MeFragment shows. */
	Map<String, Object> user(Member m) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("memberId", m.memberId);
		u.put("memberName", m.memberName);
		u.put("memberType", m.memberType);
		u.put("memberMobile", m.memberMobile);
		u.put("memberTruename", m.memberTruename);
		u.put("memberSex", m.memberSex);
		u.put("memberBirthday", ShopData.millis(m.memberBirthday));
		u.put("memberAreainfo", m.memberAreainfo);
		u.put("memberAvatar", m.memberAvatar);
		u.put("myInvitationCode", m.myInvitationCode);
		u.put("availablePredeposit", ShopData.money2(m.availablePredeposit));
		u.put("memberPoints", String.valueOf(m.memberPoints));
		int goodsFav = 0, storeFav = 0;
		for (Favourite f : data.favourites) {
			if (f.memberId.equals(m.memberId)) {
				if ("1".equals(f.favType)) {
					goodsFav++;
				} else {
					storeFav++;
				}
			}
		}
		u.put("favGoodsCount", String.valueOf(goodsFav));
		u.put("favStoreCount", String.valueOf(storeFav));
		int[] byState = new int[5];
		for (Order o : data.orders) {
			if (o.memberId.equals(m.memberId)) {
				int i = "10".equals(o.orderState) ? 1 : "20".equals(o.orderState) ? 2
						: "30".equals(o.orderState) ? 3 : "40".equals(o.orderState) ? 4 : 0;
				byState[i]++;
			}
		}
		u.put("noPayOrder", String.valueOf(byState[1]));
		u.put("noFilledOrder", String.valueOf(byState[2]));
		u.put("noReceiveOrder", String.valueOf(byState[3]));
		u.put("finishOrder", String.valueOf(byState[4]));
		return u;
	}

	// ---------------------------------------------------------------- catalogue

	/** Average score of a goods' comments, 5 when it has none. */
	static double evaluate(Goods g) {
		if (g.comments.isEmpty()) {
			return 5;
		}
		double sum = 0;
		for (Comment c : g.comments) {
			sum += c.score;
		}
		return ShopData.money(sum / g.comments.size());
	}

	/** entity.Goods (also read as HomeBean and AreaMoreBean). */
	Map<String, Object> goodsItem(Goods g) {
		Store s = data.store(g.storeId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("goodsId", g.goodsId);
		m.put("goodsName", g.goodsName);
		m.put("goodsSubtitle", g.goodsSubtitle);
		m.put("goodsImage", g.goodsImage);
		m.put("goodsPrice", ShopData.money2(g.goodsPrice));
		m.put("goodsStorePrice", g.goodsStorePrice);
		m.put("salenum", g.salenum);
		m.put("commentnum", g.comments.size());
		m.put("evaluate", String.valueOf(evaluate(g)));
		m.put("goodsCollect", favCount("1", g.goodsId));
		m.put("storeId", g.storeId);
		m.put("type", 0);
		if (s != null) {
			// In lists this is the freight charged: "0" for free shipping.
			m.put("goodsTransfeeCharge", g.goodsTransfeeCharge == 1 ? "0" : ShopData.money2(s.kdPrice));
			m.put("storeName", s.storeName);
			m.put("cityId", s.cityId);
			m.put("cityName", data.areaName(s.cityId));
			m.put("provinceId", s.provinceId);
			m.put("provinceName", data.areaName(s.provinceId));
		}
		return m;
	}

	/** How many members keep this goods ("1") or store ("2") as a favourite. */
	int favCount(String type, String id) {
		int n = 0;
		for (Favourite f : data.favourites) {
			if (f.favType.equals(type) && f.favId.equals(id)) {
				n++;
			}
		}
		return n;
	}

	boolean isFav(String memberId, String type, String id) {
		for (Favourite f : data.favourites) {
			if (f.favType.equals(type) && f.favId.equals(id) && f.memberId.equals(memberId)) {
				return true;
			}
		}
		return false;
	}

	/** entity.Store; isFav for the member asking (may be null). */
	Map<String, Object> store(Store s, String memberId) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("storeId", s.storeId);
		m.put("storeName", s.storeName);
		m.put("memberName", s.memberName);
		m.put("storeclassname", s.storeclassname);
		m.put("storeLogo", s.storeLogo);
		m.put("storeLabel", s.storeLabel);
		m.put("storeBanner", s.storeBanner);
		m.put("storeTel", s.storeTel);
		m.put("storeAddress", s.storeAddress);
		m.put("storeDescription", s.storeDescription);
		m.put("provinceId", s.provinceId);
		m.put("cityId", s.cityId);
		m.put("areaInfo", data.areaName(s.provinceId) + " " + data.areaName(s.cityId) + " " + data.areaName(s.areaId));
		int count = 0, sales = 0;
		for (Goods g : data.goods) {
			if (g.storeId.equals(s.storeId) && g.goodsShow == 1) {
				count++;
				sales += g.salenum;
			}
		}
		m.put("storeGoodsCount", String.valueOf(count));
		m.put("storeSales", String.valueOf(sales));
		m.put("storeCollect", String.valueOf(favCount("2", s.storeId)));
		m.put("isFav", memberId != null && isFav(memberId, "2", s.storeId) ? 1 : 0);
		return m;
	}

	// ---------------------------------------------------------------- member lists

	/** entity.Address. */
	static Map<String, Object> address(Address a) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("addressId", a.addressId);
		m.put("memberId", a.memberId);
		m.put("trueName", a.trueName);
		m.put("mobPhone", a.mobPhone);
		m.put("telPhone", a.telPhone);
		m.put("provinceId", a.provinceId);
		m.put("cityId", a.cityId);
		m.put("areaId", a.areaId);
		m.put("areaInfo", a.areaInfo);
		m.put("address", a.address);
		m.put("zipCode", a.zipCode);
		m.put("isDefault", a.isDefault);
		return m;
	}

	/** Whether a coupon's end date has passed. */
	static boolean expired(Coupon c) {
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd").parse(c.couponEndDate);
			return end.getTime() + 24L * 3600 * 1000 <= System.currentTimeMillis();
		} catch (ParseException e) {
			return false;
		}
	}

	/** entity.Coupon; timeLimit is the days left, "0" once it has expired. */
	Map<String, Object> coupon(Coupon c) {
		Store s = data.store(c.storeId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("couponId", c.couponId);
		m.put("couponTitle", c.couponTitle);
		m.put("couponPrice", c.couponPrice);
		m.put("couponLimit", c.couponLimit);
		m.put("couponEndDate", c.couponEndDate);
		m.put("couponIsUser", c.couponIsUser);
		long left = 0;
		if (!expired(c)) {
			try {
				long end = new SimpleDateFormat("yyyy-MM-dd").parse(c.couponEndDate).getTime() + 24L * 3600 * 1000;
				left = Math.max(1, (end - System.currentTimeMillis()) / (24L * 3600 * 1000));
			} catch (ParseException e) {
				left = 1;
			}
		}
		m.put("timeLimit", String.valueOf(left));
		m.put("storeId", c.storeId);
		if (s != null) {
			m.put("storeName", s.storeName);
			m.put("storeLabel", s.storeLabel);
		}
		return m;
	}

	// ---------------------------------------------------------------- cart

	/** entity.SC_Goods. */
	Map<String, Object> cartGoods(CartItem c) {
		Goods g = data.goods(c.goodsId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cartId", c.cartId);
		m.put("goodsId", c.goodsId);
		m.put("storeId", g.storeId);
		m.put("goodsName", g.goodsName);
		m.put("goodsImages", g.goodsImage);
		m.put("goodsPrice", ShopData.price(g, c.specId));
		m.put("goodsNum", c.goodsNum);
		m.put("specId", c.specId);
		m.put("specInfo", data.specInfo(c.specId));
		m.put("minnum", g.minnum);
		m.put("goodsStorage", ShopData.storage(g, c.specId));
		m.put("goodsShow", String.valueOf(g.goodsShow));
		return m;
	}

	/** The cart items grouped by store, as entity.SC_Shop in the items' order. */
	List<Map<String, Object>> cartShops(List<CartItem> items) {
		Map<String, List<CartItem>> byStore = new LinkedHashMap<String, List<CartItem>>();
		for (CartItem c : items) {
			String storeId = data.goods(c.goodsId).storeId;
			if (!byStore.containsKey(storeId)) {
				byStore.put(storeId, new ArrayList<CartItem>());
			}
			byStore.get(storeId).add(c);
		}
		List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, List<CartItem>> e : byStore.entrySet()) {
			Store s = data.store(e.getKey());
			Map<String, Object> shop = new LinkedHashMap<String, Object>();
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			StringBuilder ids = new StringBuilder();
			int num = 0;
			double total = 0;
			for (CartItem c : e.getValue()) {
				list.add(cartGoods(c));
				ids.append(ids.length() == 0 ? "" : ",").append(c.cartId);
				num += c.goodsNum;
				total += ShopData.price(data.goods(c.goodsId), c.specId) * c.goodsNum;
			}
			shop.put("storeId", e.getKey());
			shop.put("storeName", s == null ? "" : s.storeName);
			shop.put("cartIds", ids.toString());
			shop.put("goodsNum", String.valueOf(num));
			shop.put("goodsTotalPrice", ShopData.money2(total));
			shop.put("list", list);
			shops.add(shop);
		}
		return shops;
	}

	// ---------------------------------------------------------------- orders

	/** entity.OrderGoods. */
	static Map<String, Object> orderGoods(Order o, OrderGoods og) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("recId", og.recId);
		m.put("orderId", o.orderId);
		m.put("goodsId", og.goodsId);
		m.put("goodsName", og.goodsName);
		m.put("goodsImage", og.goodsImage);
		m.put("goodsPrice", ShopData.money2(og.goodsPrice));
		m.put("goodsNum", og.goodsNum);
		m.put("specId", og.specId);
		m.put("specInfo", og.specInfo);
		m.put("evaluationStatus", og.evaluationStatus);
		m.put("goodsReturnStatus", og.goodsReturnStatus);
		m.put("goodsBarterStatus", og.goodsBarterStatus);
		return m;
	}

	/** entity.Order, with its goods and receiving address. */
	Map<String, Object> order(Order o) {
		Store s = data.store(o.storeId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("orderId", o.orderId);
		m.put("orderSn", o.orderSn);
		m.put("paySn", o.paySn);
		m.put("memberId", o.memberId);
		m.put("storeId", o.storeId);
		m.put("storeName", s == null ? "" : s.storeName);
		m.put("orderState", o.orderState);
		m.put("refundState", o.refundState);
		m.put("lockState", o.lockState);
		m.put("evaluationStatus", o.evaluationStatus);
		m.put("balanceState", o.balanceState);
		m.put("goodsAmount", ShopData.money2(o.goodsAmount));
		m.put("shippingFee", ShopData.money2(o.shippingFee));
		m.put("couponPrice", o.couponPrice);
		m.put("predepositAmount", o.predepositAmount);
		m.put("orderAmount", o.orderAmount);
		m.put("paymentName", o.paymentName);
		m.put("paymentCode", o.paymentCode);
		m.put("orderMessage", o.orderMessage);
		m.put("createTime", ShopData.millis(o.createTime));
		m.put("paymentTime", ShopData.millis(o.paymentTime));
		m.put("shippingCode", o.shippingCode);
		m.put("shippingExpressCode", o.shippingExpressCode);
		m.put("invoiceId", o.invoiceId);
		if (o.address != null) {
			m.put("address", address(o.address));
		}
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		for (OrderGoods og : o.goods) {
			goods.add(orderGoods(o, og));
		}
		m.put("orderGoodsList", goods);
		return m;
	}

	/** entity.RefundBean, for refunds, returns and exchanges alike. */
	Map<String, Object> afterSale(AfterSale a) {
		Order o = data.order(a.orderId);
		Store s = o == null ? null : data.store(o.storeId);
		OrderGoods og = null;
		if (o != null) {
			for (OrderGoods x : o.goods) {
				if (x.recId.equals(a.recId) || (a.recId == null && og == null)) {
					og = x;
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if ("3".equals(a.type)) {
			m.put("barterId", a.id);
			m.put("barterSn", a.sn);
		} else {
			m.put("refundId", a.id);
			m.put("refundSn", a.sn);
			m.put("refundType", Integer.parseInt(a.type));
		}
		m.put("orderId", a.orderId);
		m.put("orderSn", o == null ? "" : o.orderSn);
		m.put("storeId", o == null ? "" : o.storeId);
		m.put("storeName", s == null ? "" : s.storeName);
		if (og != null) {
			m.put("orderGoodsId", og.recId);
			m.put("goodsId", og.goodsId);
			m.put("goodsName", og.goodsName);
			m.put("goodsImage", og.goodsImage);
		}
		m.put("goodsNum", a.goodsNum);
		m.put("refundAmount", a.refundAmount);
		m.put("buyerMessage", a.buyerMessage);
		m.put("sellerMessage", a.sellerMessage);
		m.put("sellerState", a.sellerState);
		m.put("refundState", a.refundState);
		m.put("goodsState", a.goodsState);
		m.put("picInfo", String.join(",", a.pics));
		m.put("createTime", ShopData.millis(a.createTime));
		m.put("createTimeStr", a.createTime);
		return m;
	}
}
