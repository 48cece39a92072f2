/*
 * Part of the shop server stand-in (see ShopServer): the cart and the order preview. Adding
 * (one spec or a batch), counting, listing by store, changing a count against the stock,
 * deleting; then the preview of chosen items, each store's shipping options, the price, and the
 * coupons usable on the chosen items. The pricing here is also what saveorder charges.
 */
package com.tortetec.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortetec.server.ShopData.Address;
import com.tortetec.server.ShopData.CartItem;
import com.tortetec.server.ShopData.Coupon;
import com.tortetec.server.ShopData.Goods;
import com.tortetec.server.ShopData.Member;
import com.tortetec.server.ShopData.Store;
import com.tortetec.server.ShopServer.Request;
import com.tortetec.server.ShopServer.Route;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.tortetec.server.ShopServer.fail;
import static com.tortetec.server.ShopServer.ok;

class CartRoutes {

	private final ShopData data;
	private final Views views;

	CartRoutes(ShopData data) {
		this.data = data;
		this.views = new Views(data);
	}

	void register(Map<String, Route> routes) {
		routes.put("/cartapi/addCart", this::addCart);
		routes.put("/cartapi/addCartBatch", this::addCartBatch);
		routes.put("/cartapi/cartCount", this::cartCount);
		routes.put("/cartapi/cartList", this::cartList);
		routes.put("/cartapi/updateCartCount", this::updateCount);
		routes.put("/cartapi/deleteCart", this::deleteCart);
		routes.put("/cartapi/deleteAllCart", this::deleteAll);
		routes.put("/cartapi/subToOrder", this::subToOrder);
		routes.put("/cartapi/addShipping", this::addShipping);
		routes.put("/cartapi/getPrice", this::getPrice);
		routes.put("/cartapi/addCouponMember", this::usableCoupons);
	}

	// ---------------------------------------------------------------- adding

	/**
	 * Puts count of goods (spec values "a,b") into the member's cart: added to the row of the
	 * same goods and spec, or, to buy now (saveType 1), that row set to count. Answers the row's
	 * id, or null with the refusal in error[0].
	 */
	private String put(Member m, Goods g, String specId, int count, boolean buyNow, String[] error) {
		specId = String.join(",", ShopData.ids(specId));
		if (g.goodsShow != 1) {
			error[0] = "商品已下架";
			return null;
		}
		if (!g.skus.isEmpty() && ShopData.sku(g, specId) == null) {
			error[0] = "请选择商品规格";
			return null;
		}
		// One spelling per sku, so that "402,101" and "101,402" find the same row.
		specId = g.skus.isEmpty() ? "" : String.join(",", ShopData.sku(g, specId).values);
		if (count < 1) {
			error[0] = "购买数量不正确";
			return null;
		}
		CartItem row = null;
		for (CartItem c : data.cart) {
			if (c.memberId.equals(m.memberId) && c.goodsId.equals(g.goodsId) && c.specId.equals(specId)) {
				row = c;
			}
		}
		int total = buyNow || row == null ? count : row.goodsNum + count;
		if (total > ShopData.storage(g, specId)) {
			error[0] = "库存不足";
			return null;
		}
		if (row == null) {
			row = new CartItem();
			row.cartId = data.newId();
			row.memberId = m.memberId;
			row.goodsId = g.goodsId;
			row.specId = specId;
			data.cart.add(row);
		}
		row.goodsNum = total;
		return row.cartId;
	}

	private static Map<String, Object> cartIds(String ids) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("cartIds", ids);
		return m;
	}

	/** memberId, goodsId, specId, count, saveType (1 = buy now). */
	private Object addCart(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		Goods g = data.goods(req.get("goodsId", ""));
		if (g == null) {
			return fail("商品不存在");
		}
		String[] error = new String[1];
		String id = put(m, g, req.get("specId", ""), req.getInt("count", 1), "1".equals(req.get("saveType")), error);
		if (id == null) {
			return fail(error[0]);
		}
		return ok("添加成功", cartIds(id));
	}

	/** memberId, goodsId, specCountList ({"data":[{specId, specName, count}]}), saveType. */
	private Object addCartBatch(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		Goods g = data.goods(req.get("goodsId", ""));
		if (g == null) {
			return fail("商品不存在");
		}
		JsonArray specs;
		try {
			JsonElement list = JsonParser.parseString(req.get("specCountList", "")).getAsJsonObject().get("data");
			specs = list.getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("请选择商品规格");
		}
		if (specs.size() == 0) {
			return fail("请选择商品规格");
		}
		boolean buyNow = "1".equals(req.get("saveType"));
		// Checks every spec before anything is put in the cart.
		for (JsonElement e : specs) {
			JsonObject o = e.getAsJsonObject();
			String specId = o.has("specId") ? o.get("specId").getAsString() : "";
			int count = o.has("count") ? o.get("count").getAsInt() : 0;
			if (!g.skus.isEmpty() && ShopData.sku(g, specId) == null) {
				return fail("请选择商品规格");
			}
			if (count > ShopData.storage(g, specId)) {
				return fail(data.specInfo(specId) + "库存不足");
			}
		}
		StringBuilder ids = new StringBuilder();
		String[] error = new String[1];
		for (JsonElement e : specs) {
			JsonObject o = e.getAsJsonObject();
			String id = put(m, g, o.has("specId") ? o.get("specId").getAsString() : "", o.get("count").getAsInt(), buyNow, error);
			if (id == null) {
				return fail(error[0]);
			}
			ids.append(ids.length() == 0 ? "" : ",").append(id);
		}
		return ok("添加成功", cartIds(ids.toString()));
	}

	// ---------------------------------------------------------------- the cart

	private List<CartItem> cartOf(String memberId) {
		List<CartItem> list = new ArrayList<CartItem>();
		for (CartItem c : data.cart) {
			if (c.memberId.equals(memberId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** memberId (in the query string): the number of rows in the cart. */
	private Object cartCount(Request req) {
		if (data.member(req.get("memberId", "")) == null) {
			return fail("请先登录");
		}
		Map<String, Object> count = new LinkedHashMap<String, Object>();
		count.put("cartCount", String.valueOf(cartOf(req.get("memberId")).size()));
		return ok("获取成功", count);
	}

	/** memberId: the cart grouped by store (entity.SC_Shop). */
	private Object cartList(Request req) {
		if (data.member(req.get("memberId", "")) == null) {
			return fail("请先登录");
		}
		return ok("获取成功", views.cartShops(cartOf(req.get("memberId"))));
	}

	/** cartId, count, storeId, specId: the count is checked against the stock. */
	private Object updateCount(Request req) {
		CartItem c = data.cartItem(req.get("cartId", ""));
		if (c == null) {
			return fail("购物车商品不存在");
		}
		int count = req.getInt("count", 0);
		Goods g = data.goods(c.goodsId);
		if (count < 1) {
			return fail("购买数量不正确");
		}
		if (count > ShopData.storage(g, c.specId)) {
			return fail("库存不足");
		}
		c.goodsNum = count;
		return ok("修改成功");
	}

	/** cartId ("1" or "1,2"). */
	private Object deleteCart(Request req) {
		List<String> ids = ShopData.ids(req.get("cartId"));
		int removed = 0;
		for (Iterator<CartItem> it = data.cart.iterator(); it.hasNext(); ) {
			if (ids.contains(it.next().cartId)) {
				it.remove();
				removed++;
			}
		}
		return removed == 0 ? fail("购物车商品不存在") : ok("删除成功");
	}

	/** memberId. */
	private Object deleteAll(Request req) {
		String memberId = req.get("memberId", "");
		data.cart.removeIf(c -> c.memberId.equals(memberId));
		return ok("购物车已清空");
	}

	// ---------------------------------------------------------------- pricing

	/** The member's cart rows with these ids, or null when one is not there. */
	List<CartItem> chosen(String memberId, String cartIds) {
		List<String> ids = ShopData.ids(cartIds);
		List<CartItem> list = new ArrayList<CartItem>();
		for (String id : ids) {
			CartItem c = data.cartItem(id);
			if (c == null || !c.memberId.equals(memberId)) {
				return null;
			}
			list.add(c);
		}
		return list.isEmpty() ? null : list;
	}

	double goodsTotal(List<CartItem> items, String storeId) {
		double total = 0;
		for (CartItem c : items) {
			Goods g = data.goods(c.goodsId);
			if (storeId == null || g.storeId.equals(storeId)) {
				total += ShopData.price(g, c.specId) * c.goodsNum;
			}
		}
		return ShopData.money(total);
	}

	/**
	 * Store id to its shipping options {py, kd, es} for these items: all 0 (free) when every
	 * goods ships free or the store's free-shipping amount is reached.
	 */
	Map<String, double[]> shipping(List<CartItem> items) {
		Map<String, double[]> byStore = new LinkedHashMap<String, double[]>();
		Map<String, Boolean> allFree = new LinkedHashMap<String, Boolean>();
		for (CartItem c : items) {
			Goods g = data.goods(c.goodsId);
			Boolean free = allFree.get(g.storeId);
			allFree.put(g.storeId, (free == null || free) && g.goodsTransfeeCharge == 1);
		}
		for (Map.Entry<String, Boolean> e : allFree.entrySet()) {
			Store s = data.store(e.getKey());
			boolean free = e.getValue()
					|| (s.transportPromotion > 0 && goodsTotal(items, s.storeId) >= s.transportPromotion);
			byStore.put(s.storeId, free ? new double[3] : new double[] { s.pyPrice, s.kdPrice, s.esPrice });
		}
		return byStore;
	}

	/** The freight of each store chosen by "py|12,kd|15"; stores not named ship free. */
	Map<String, Double> freight(List<CartItem> items, String choice) {
		Map<String, double[]> options = shipping(items);
		Map<String, Double> fees = new LinkedHashMap<String, Double>();
		for (String storeId : options.keySet()) {
			fees.put(storeId, 0.0);
		}
		for (String part : ShopData.ids(choice)) {
			String[] kv = part.split("\\|");
			double[] o = kv.length == 2 ? options.get(kv[1]) : null;
			if (o != null) {
				int i = "py".equals(kv[0]) ? 0 : "kd".equals(kv[0]) ? 1 : "es".equals(kv[0]) ? 2 : -1;
				if (i >= 0) {
					fees.put(kv[1], o[i]);
				}
			}
		}
		return fees;
	}

	/** The member's coupons usable on these items: unused, not expired, of a store whose goods reach the limit. */
	List<Coupon> usable(String memberId, List<CartItem> items) {
		List<Coupon> list = new ArrayList<Coupon>();
		for (Coupon c : data.coupons) {
			if (c.memberId.equals(memberId) && c.couponIsUser == 0 && !Views.expired(c)) {
				double total = goodsTotal(items, c.storeId);
				if (total > 0 && total >= c.couponLimit) {
					list.add(c);
				}
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- preview

	List<Address> addressesOf(String memberId) {
		List<Address> list = new ArrayList<Address>();
		for (Address a : data.addresses) {
			if (a.memberId.equals(memberId)) {
				if ("1".equals(a.isDefault)) {
					list.add(0, a);
				} else {
					list.add(a);
				}
			}
		}
		return list;
	}

	/** memberId, cartId ("1,2"): entity.OrderSubTo for the chosen items. */
	private Object subToOrder(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		List<CartItem> items = chosen(m.memberId, req.get("cartId"));
		if (items == null) {
			return fail("购物车商品不存在");
		}
		List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
		for (Address a : addressesOf(m.memberId)) {
			addresses.add(Views.address(a));
		}
		Map<String, Object> sub = new LinkedHashMap<String, Object>();
		sub.put("cartVoList", views.cartShops(items));
		sub.put("addressList", addresses);
		sub.put("memberAvailable", ShopData.money2(m.availablePredeposit));
		sub.put("couponCount", usable(m.memberId, items).size());
		return ok("获取成功", sub);
	}

	/** cartIds, memberId, cityId, areaId: {storeId: entity.AddShippingType} for the items. */
	private Object addShipping(Request req) {
		List<CartItem> items = chosen(req.get("memberId", ""), req.get("cartIds"));
		if (items == null) {
			return fail("购物车商品不存在");
		}
		if (!req.get("cityId", "").isEmpty() && data.area(req.get("cityId")) == null) {
			return fail("收货地区不存在");
		}
		Map<String, Object> byStore = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, double[]> e : shipping(items).entrySet()) {
			Map<String, Object> t = new LinkedHashMap<String, Object>();
			t.put("py", e.getValue()[0]);
			t.put("kd", e.getValue()[1]);
			t.put("es", e.getValue()[2]);
			t.put("type", 0);
			byStore.put(e.getKey(), t);
		}
		return ok("获取成功", byStore);
	}

	/** The whole price of chosen items, as getPrice answers it and saveorder charges it. */
	static class Price {
		double goods, freight, coupon, condition, predeposit, total;
		Coupon usedCoupon;
		Map<String, Double> fees;
	}

	/** null with the refusal in error[0] when the coupon cannot be used. */
	Price price(Member m, List<CartItem> items, String freightChoice, String couponId, boolean usePredeposit, String[] error) {
		Price p = new Price();
		p.goods = goodsTotal(items, null);
		p.fees = freight(items, freightChoice);
		for (double f : p.fees.values()) {
			p.freight += f;
		}
		if (couponId != null && !couponId.isEmpty()) {
			for (Coupon c : usable(m.memberId, items)) {
				if (c.couponId.equals(couponId)) {
					p.usedCoupon = c;
				}
			}
			if (p.usedCoupon == null) {
				error[0] = "优惠券不可用";
				return null;
			}
			p.coupon = p.usedCoupon.couponPrice;
			p.condition = p.usedCoupon.couponLimit;
		}
		double due = Math.max(0, p.goods + p.freight - p.coupon);
		p.predeposit = usePredeposit ? Math.min(m.availablePredeposit, due) : 0;
		p.total = ShopData.money(due - p.predeposit);
		p.freight = ShopData.money(p.freight);
		p.predeposit = ShopData.money(p.predeposit);
		return p;
	}

	/** memberId, cartIds, freight ("py|12,kd|15"), couponId, isPd (1 = pay from the balance), cityId, areaId. */
	private Object getPrice(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		List<CartItem> items = chosen(m.memberId, req.get("cartIds"));
		if (items == null) {
			return fail("购物车商品不存在");
		}
		String[] error = new String[1];
		Price p = price(m, items, req.get("freight"), req.get("couponId"), "1".equals(req.get("isPd")), error);
		if (p == null) {
			return fail(error[0]);
		}
		Map<String, Object> vo = new LinkedHashMap<String, Object>();
		vo.put("totalGoodsPrice", p.goods);
		vo.put("totalFreight", p.freight);
		vo.put("couponPrice", p.coupon);
		vo.put("conditionPrice", p.condition);
		vo.put("predepositAmount", p.predeposit);
		vo.put("totalPrice", p.total);
		return ok("获取成功", vo);
	}

	/** memberId, cartIds: the coupons (entity.Coupon) usable on these items. */
	private Object usableCoupons(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		List<CartItem> items = chosen(m.memberId, req.get("cartIds"));
		if (items == null) {
			return fail("购物车商品不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Coupon c : usable(m.memberId, items)) {
			list.add(views.coupon(c));
		}
		return ok("获取成功", list);
	}
}
