/*
 * The shop server stand-in's state (see ShopServer): members, the area tree, catalogue, stores,
 * ads, carts, orders, after-sales, addresses, favourites, coupons. Seeded from seed.json beside
 * this class and then changed only by requests. Field names here are the seed's keys; what the
 * app reads is built from them by the route classes. The seed's area tree is the one of
 * src/main/assets/AreaJson.txt (same ids and names): keep the two alike.
 */
package com.tortetec.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopData {

	// ---------------------------------------------------------------- model

	public static class Member {
		public String memberId, memberName, password, memberMobile, memberType;
		public String memberTruename, memberSex, memberBirthday, memberAreainfo, memberAvatar;
		public String myInvitationCode, invitationCode, openId, openType, createTime;
		public double availablePredeposit;
		public int memberPoints;
	}

	public static class Area {
		public String areaId, areaName;
		public List<Area> childern = new ArrayList<Area>();
	}

	public static class GoodsClass {
		public String gcId, gcName, gcParentId, gcpic;
	}

	public static class Brand {
		public String brandId, brandName;
	}

	public static class Spec {
		public String spId, spName;
		public List<SpecValue> values = new ArrayList<SpecValue>();
	}

	public static class SpecValue {
		public String spValueId, spValueName;
	}

	public static class Store {
		public String storeId, storeName, storeType, memberName, storeclassname;
		public String storeLabel, storeLogo, storeBanner, storeTel, storeAddress, storeDescription;
		public String provinceId, cityId, areaId;
		/** Freight of one order by post, express and EMS; free from transportPromotion up. */
		public double pyPrice, kdPrice, esPrice, transportPromotion;
	}

	public static class Sku {
		public String specGoodsId;
		/** One spec value id per spec the goods has. */
		public List<String> values = new ArrayList<String>();
		public int storage;
		public double price;
	}

	public static class Comment {
		public String gevalId, memberName, memberAvatar, content, specInfo, addTime, orderAddTime;
		public int score, anonymous;
		/** The store's marks given with the comment: description, service, delivery. */
		public int sevalDesccredit = 5, sevalServicecredit = 5, sevalDeliverycredit = 5;
		public List<String> images = new ArrayList<String>();
	}

	public static class Goods {
		public String goodsId, goodsName, goodsSubtitle, gcId, brandId, storeId, goodsImage;
		public String goodsAddTime, promotionClass;
		public double goodsPrice, goodsStorePrice;
		public int salenum, goodsClick, goodsShow = 1, minnum = 1, goodsTransfeeCharge;
		/** Stock of goods without specs; goods with specs keep it per sku. */
		public int storage;
		public List<String> goodsCallyList = new ArrayList<String>();
		public List<String> flags = new ArrayList<String>();
		/** Ids of the specs (Spec.spId) the skus choose values of, in order. */
		public List<String> specs = new ArrayList<String>();
		public List<Sku> skus = new ArrayList<Sku>();
		public List<Comment> comments = new ArrayList<Comment>();
	}

	public static class Floor {
		public String reCommendid, recommendName, recommendInfo, recommendUse;
		/** Store entries shown after the floor's goods. */
		public List<String> storeIds = new ArrayList<String>();
	}

	public static class AdPosition {
		public String apId, apKey, apName;
		public List<Ad> advList = new ArrayList<Ad>();
	}

	public static class Ad {
		public String advId, advTitle, resUrl, advUrl;
	}

	public static class Coupon {
		public String couponId, memberId, storeId, couponTitle, couponEndDate;
		public double couponPrice, couponLimit;
		public int couponIsUser;
	}

	public static class Address {
		public String addressId, memberId, trueName, mobPhone, telPhone;
		public String provinceId, cityId, areaId, areaInfo, address, zipCode, isDefault;

		/** A copy, as an order keeps the address it was sent to. */
		Address copy() {
			Address a = new Address();
			a.addressId = addressId;
			a.memberId = memberId;
			a.trueName = trueName;
			a.mobPhone = mobPhone;
			a.telPhone = telPhone;
			a.provinceId = provinceId;
			a.cityId = cityId;
			a.areaId = areaId;
			a.areaInfo = areaInfo;
			a.address = address;
			a.zipCode = zipCode;
			a.isDefault = isDefault;
			return a;
		}
	}

	public static class CartItem {
		public String cartId, memberId, goodsId, specId;
		public int goodsNum;
	}

	public static class OrderGoods {
		public String recId, goodsId, goodsName, goodsImage, specId, specInfo;
		public double goodsPrice;
		public int goodsNum, evaluationStatus;
		public String goodsReturnStatus = "0", goodsBarterStatus = "0";
	}

	public static class Order {
		public String orderId, orderSn, paySn, memberId, storeId;
		public String orderState, refundState = "0", lockState = "0", evaluationStatus = "0", balanceState = "0";
		public double goodsAmount, shippingFee, couponPrice, predepositAmount, orderAmount;
		public String shippingType, couponId, invoiceId, paymentName, paymentCode, orderMessage;
		public String createTime, paymentTime, shippingCode, shippingExpressCode, expressName;
		public Address address;
		public List<OrderGoods> goods = new ArrayList<OrderGoods>();
	}

	/** A refund (type "1"), a return (type "2") or an exchange (type "3") request. */
	public static class AfterSale {
		public String id, sn, type, memberId, orderId, recId;
		public int goodsNum;
		public double refundAmount;
		public String buyerMessage, sellerMessage, sellerState, refundState, goodsState, createTime;
		public List<String> pics = new ArrayList<String>();
	}

	public static class Favourite {
		/** "1" goods, "2" store. */
		public String memberId, favType, favId, favTime;
	}

	public static class Feedback {
		public String content, phone, email, phoneType, title, time;
	}

	public static class Invoice {
		public String invId, memberId, invState, invTitle, invContent;
	}

	/** What the agent-shopping page uploaded: the order info text or an order id. */
	public static class AgentOrder {
		public String memberId, kind, content, time;
	}

	// ---------------------------------------------------------------- state

	public List<Member> members = new ArrayList<Member>();
	public List<Area> areas = new ArrayList<Area>();
	public List<GoodsClass> classes = new ArrayList<GoodsClass>();
	public List<Brand> brands = new ArrayList<Brand>();
	public List<Spec> specs = new ArrayList<Spec>();
	public List<Store> stores = new ArrayList<Store>();
	public List<Goods> goods = new ArrayList<Goods>();
	public List<Floor> floors = new ArrayList<Floor>();
	public List<AdPosition> ads = new ArrayList<AdPosition>();
	public List<Coupon> coupons = new ArrayList<Coupon>();
	public List<Address> addresses = new ArrayList<Address>();
	public List<CartItem> cart = new ArrayList<CartItem>();
	public List<Order> orders = new ArrayList<Order>();
	public List<AfterSale> afterSales = new ArrayList<AfterSale>();
	public List<Favourite> favourites = new ArrayList<Favourite>();
	public List<Feedback> feedbacks = new ArrayList<Feedback>();
	public List<Invoice> invoices = new ArrayList<Invoice>();
	public List<AgentOrder> agentOrders = new ArrayList<AgentOrder>();
	/** The last code sent to each mobile by findCode. */
	public Map<String, String> codes = new HashMap<String, String>();
	/** New ids count up from here; the seed's ids stay below it. */
	public long lastId = 1000;

	static ShopData load() {
		InputStream in = ShopServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			throw new IllegalStateException("seed.json is not on the class path beside ShopServer");
		}
		ShopData d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ShopData.class);
		if (d.codes == null) {
			d.codes = new HashMap<String, String>();
		}
		return d;
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	// ---------------------------------------------------------------- look-ups

	Member member(String id) {
		for (Member m : members) {
			if (m.memberId.equals(id)) {
				return m;
			}
		}
		return null;
	}

	Goods goods(String id) {
		for (Goods g : goods) {
			if (g.goodsId.equals(id)) {
				return g;
			}
		}
		return null;
	}

	Store store(String id) {
		for (Store s : stores) {
			if (s.storeId.equals(id)) {
				return s;
			}
		}
		return null;
	}

	Spec spec(String id) {
		for (Spec s : specs) {
			if (s.spId.equals(id)) {
				return s;
			}
		}
		return null;
	}

	SpecValue specValue(String id) {
		for (Spec s : specs) {
			for (SpecValue v : s.values) {
				if (v.spValueId.equals(id)) {
					return v;
				}
			}
		}
		return null;
	}

	Brand brand(String id) {
		for (Brand b : brands) {
			if (b.brandId.equals(id)) {
				return b;
			}
		}
		return null;
	}

	Order order(String id) {
		for (Order o : orders) {
			if (o.orderId.equals(id)) {
				return o;
			}
		}
		return null;
	}

	Order orderBySn(String sn) {
		for (Order o : orders) {
			if (o.orderSn.equals(sn)) {
				return o;
			}
		}
		return null;
	}

	CartItem cartItem(String id) {
		for (CartItem c : cart) {
			if (c.cartId.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Address address(String id) {
		for (Address a : addresses) {
			if (a.addressId.equals(id)) {
				return a;
			}
		}
		return null;
	}

	Coupon coupon(String id) {
		for (Coupon c : coupons) {
			if (c.couponId.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** A province, city or district of the tree, or null. */
	Area area(String id) {
		return area(areas, id);
	}

	private static Area area(List<Area> level, String id) {
		if (id == null || level == null) {
			return null;
		}
		for (Area a : level) {
			if (a.areaId.equals(id)) {
				return a;
			}
			Area found = area(a.childern, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The parent of an area of the tree, or null for a province. */
	Area parentArea(String id) {
		for (Area p : areas) {
			for (Area c : p.childern) {
				if (c.areaId.equals(id)) {
					return p;
				}
				for (Area d : c.childern) {
					if (d.areaId.equals(id)) {
						return c;
					}
				}
			}
		}
		return null;
	}

	String areaName(String id) {
		Area a = area(id);
		return a == null ? "" : a.areaName;
	}

	/** Whether a store lies in the province, city or district with this id. */
	static boolean inArea(Store s, String areaId) {
		return areaId.equals(s.provinceId) || areaId.equals(s.cityId) || areaId.equals(s.areaId);
	}

	/** The sku of a goods chosen by the spec value ids "a,b" (in any order), or null. */
	static Sku sku(Goods g, String specId) {
		if (g.skus.isEmpty() || specId == null || specId.isEmpty()) {
			return null;
		}
		List<String> wanted = ids(specId);
		for (Sku s : g.skus) {
			if (s.values.size() == wanted.size() && s.values.containsAll(wanted)) {
				return s;
			}
		}
		return null;
	}

	/** Stock of a goods, of one sku when it has specs. */
	static int storage(Goods g, String specId) {
		if (g.skus.isEmpty()) {
			return g.storage;
		}
		Sku s = sku(g, specId);
		return s == null ? 0 : s.storage;
	}

	static int totalStorage(Goods g) {
		if (g.skus.isEmpty()) {
			return g.storage;
		}
		int n = 0;
		for (Sku s : g.skus) {
			n += s.storage;
		}
		return n;
	}

	static double price(Goods g, String specId) {
		Sku s = sku(g, specId);
		return s == null || s.price <= 0 ? g.goodsStorePrice : s.price;
	}

	/** "黑色/128G" for the spec value ids "101,202". */
	String specInfo(String specId) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids(specId)) {
			SpecValue v = specValue(id);
			if (v != null) {
				sb.append(sb.length() == 0 ? "" : "/").append(v.spValueName);
			}
		}
		return sb.toString();
	}

	/** "1,2,,3" as [1, 2, 3]. */
	static List<String> ids(String joined) {
		List<String> list = new ArrayList<String>();
		if (joined != null) {
			for (String s : joined.split(",")) {
				if (!s.trim().isEmpty()) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- values

	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}

	/** The seed's "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-dd") as milliseconds text, as the app reads times. */
	static String millis(String time) {
		if (time == null || time.isEmpty()) {
			return null;
		}
		try {
			String pattern = time.length() > 10 ? TIME : "yyyy-MM-dd";
			return String.valueOf(new SimpleDateFormat(pattern).parse(time).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String money2(double v) {
		return String.format("%.2f", v);
	}

	/** The page (1-based) of a list, or an empty list past its end. */
	static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		if (pageNo < 1) {
			pageNo = 1;
		}
		if (pageSize < 1) {
			pageSize = 20;
		}
		int from = (pageNo - 1) * pageSize;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}
}
