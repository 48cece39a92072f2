/*
 * Part of the shop server stand-in (see ShopServer): the catalogue. Classes, goods lists with
 * search, filter, sort and paging, filter rows and their values, goods detail, the member price
 * difference, hometown goods by province, recommendation floors and flagged goods.
 */
package com.tortetec.server;

import com.tortetec.server.ShopData.Comment;
import com.tortetec.server.ShopData.Floor;
import com.tortetec.server.ShopData.Goods;
import com.tortetec.server.ShopData.GoodsClass;
import com.tortetec.server.ShopData.Member;
import com.tortetec.server.ShopData.Sku;
import com.tortetec.server.ShopData.Spec;
import com.tortetec.server.ShopData.SpecValue;
import com.tortetec.server.ShopData.Store;
import com.tortetec.server.ShopServer.Request;
import com.tortetec.server.ShopServer.Route;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.tortetec.server.ShopServer.fail;
import static com.tortetec.server.ShopServer.ok;

/**
 * Answers the catalogue routes over the shared ShopData. Each handler reads its request
 * parameters, scans the in-memory lists, and builds its answer as LinkedHashMaps so that keys keep
 * their insertion order, then wraps it with ok or fail. search feeds both goodsList and
 * goodsFilter, so the goods list and its filter rows start from the same keyword or class match.
 * order is shared by goodsList, provinceGoodsList and flagged. goodsDetail is the only handler
 * that changes data: it raises the click count that the goodsClick sort reads.
 */
class CatalogueRoutes {

	/** The searchType of a class search: the keyword is then a class id. */
	static final String CLASS_SEARCH = "gcIdSearch";
	/** The filter row of brands; its values come from the brands, not from a spec. */
	static final String BRAND_ROW = "0000";

	/**
	 * The same ShopData that the other route classes use, so a click counted in goodsDetail shows
	 * in later sorts.
	 */
	private final ShopData data;
	private final Views views;

	CatalogueRoutes(ShopData data) {
		this.data = data;
		this.views = new Views(data);
	}

	/**
	 * Every path is bound to a method reference, so register must run before requests are routed;
	 * putting a path that is already in the map replaces its handler.
	 */
	void register(Map<String, Route> routes) {
		routes.put("/goods/api/classlist", this::classList);
		routes.put("/goods/api/goodslist", this::goodsList);
		routes.put("/goods/api/goodsfilter", this::goodsFilter);
		routes.put("/goods/api/specvalue", this::specValue);
		routes.put("/goods/api/goodsdetail", this::goodsDetail);
		routes.put("/goods/api/cosprice", this::cosPrice);
		routes.put("/goods/api/provinceGoodsList", this::provinceGoodsList);
		routes.put("/recommendGoodsApi/api/index", this::floors);
		routes.put("/recommendGoodsApi/api/Recommedgoodslist", this::flaggedGoods);
	}

	// ---------------------------------------------------------------- classes

	private List<GoodsClass> children(String parentId) {
		// Linear scan of every class for the given parent id; classList starts from parent "0"
		// when none is given.
		List<GoodsClass> list = new ArrayList<GoodsClass>();
		for (GoodsClass c : data.classes) {
			if (c.gcParentId.equals(parentId)) {
				list.add(c);
			}
		}
		return list;
	}

	/** parentId: the classes one level below it, as entity.GoodsClass. */
	private Object classList(Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (GoodsClass c : children(req.get("parentId", "0"))) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			// gcId is sent as a number, so a class id that is not all digits throws
			// NumberFormatException here.
			m.put("gcId", Integer.parseInt(c.gcId));
			m.put("gcName", c.gcName);
			m.put("gcParentId", c.gcParentId);
			m.put("gcpic", c.gcpic);
			// hasChild needs a second full scan for each class, so the cost grows with the square
			// of the class count.
			m.put("hasChild", children(c.gcId).isEmpty() ? 0 : 1);
			m.put("searchType", CLASS_SEARCH);
			list.add(m);
		}
		// A leaf or unknown parent answers fail rather than an empty list.
		if (list.isEmpty()) {
			return fail("暂无分类");
		}
		return ok("获取成功", list);
	}

	/** Whether class gcId is the class classId or lies below it. */
	private boolean inClass(String gcId, String classId) {
		// Walks up the parent chain until it meets classId, reaches root "0", or finds no class
		// with the current id (parent stays null). Example: class 12 under 3 under 0, asked for 3:
		// 12 does not match, its parent 3 does, so true.
		for (String id = gcId; id != null && !id.equals("0"); ) {
			if (id.equals(classId)) {
				return true;
			}
			String parent = null;
			// No break, so if two classes share an id, the parent of the last one is used.
			for (GoodsClass c : data.classes) {
				if (c.gcId.equals(id)) {
					parent = c.gcParentId;
				}
			}
			id = parent;
		}
		return false;
	}

	// ---------------------------------------------------------------- goods lists

	/** The goods on show that a keyword or class search finds. */
	private List<Goods> search(String keyword, String searchType) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : data.goods) {
			if (g.goodsShow != 1) {
				continue;
			}
			// In a class search the keyword is a class id and matches that class and every class
			// below it; an empty keyword lets every goods on show through.
			if (CLASS_SEARCH.equals(searchType) || "1".equals(searchType)) {
				if (!keyword.isEmpty() && !inClass(g.gcId, keyword)) {
					continue;
				}
			} else if (!keyword.isEmpty()) {
				// Case-insensitive substring match over the name and subtitle joined by a space,
				// so "TEA" finds "Green tea"; a missing subtitle counts as empty.
				String k = keyword.toLowerCase();
				String text = (g.goodsName + " " + (g.goodsSubtitle == null ? "" : g.goodsSubtitle)).toLowerCase();
				if (!text.contains(k)) {
					continue;
				}
			}
			list.add(g);
		}
		return list;
	}

	/** Whether some sku of the goods has each of the spec value ids. */
	private static boolean hasValues(Goods g, List<String> valueIds) {
		// Each value only has to occur in some sku, not all in one sku: values 101 and 402 pass
		// when one sku has 101 and another has 402. Goods without skus fail any non-empty filter.
		for (String v : valueIds) {
			boolean found = false;
			for (Sku s : g.skus) {
				found |= s.values.contains(v);
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	static Comparator<Goods> order(String sortField, String sortOrder) {
		Comparator<Goods> c;
		// Only the price field names are matched case-insensitively; an unknown or missing field
		// sorts by sales count.
		if ("goodsStorePrice".equalsIgnoreCase(sortField) || "goodsprice".equalsIgnoreCase(sortField)) {
			c = Comparator.comparingDouble(g -> g.goodsStorePrice);
		} else if ("goodsAddTime".equals(sortField)) {
			// A missing add time sorts as the empty string, so first when ascending.
			c = Comparator.comparing(g -> g.goodsAddTime == null ? "" : g.goodsAddTime);
		} else if ("goodsClick".equals(sortField)) {
			c = Comparator.comparingInt(g -> g.goodsClick);
		} else if ("evaluate".equals(sortField)) {
			c = Comparator.comparingDouble(Views::evaluate);
		} else {
			c = Comparator.comparingInt(g -> g.salenum);
		}
		// Any order other than "asc" (missing included) gives descending; List.sort is stable, so
		// ties keep the order of data.goods.
		return "asc".equalsIgnoreCase(sortOrder) ? c : c.reversed();
	}

	/**
	 * keyword, searchType, specFilter ("a,b"), brandId, storeType, areaId / areaId1 / cityId (a
	 * province, city or district: all must hold), sortField, sortOrder, pageNo, pageSize.
	 */
	private Object goodsList(Request req) {
		List<Goods> list = search(req.get("keyword", ""), req.get("searchType", ""));
		List<String> specFilter = ShopData.ids(req.get("specFilter"));
		String brandId = req.get("brandId", "");
		String storeType = req.get("storeType", "");
		// Up to three area ids; a store must lie in all of them, and with none given there is no
		// area filter.
		List<String> areaIds = new ArrayList<String>();
		for (String key : new String[] { "areaId", "areaId1", "cityId" }) {
			if (!req.get(key, "").isEmpty()) {
				areaIds.add(req.get(key));
			}
		}
		List<Goods> found = new ArrayList<Goods>();
		for (Goods g : list) {
			Store s = data.store(g.storeId);
			if (!specFilter.isEmpty() && !hasValues(g, specFilter)) {
				continue;
			}
			// An empty brand id or "all" lets every brand through.
			if (!brandId.isEmpty() && !"all".equals(brandId) && !brandId.equals(g.brandId)) {
				continue;
			}
			if (!storeType.isEmpty() && !storeType.equals(s.storeType)) {
				continue;
			}
			boolean inAreas = true;
			for (String a : areaIds) {
				inAreas &= ShopData.inArea(s, a);
			}
			if (inAreas) {
				found.add(g);
			}
		}
		// Sorting happens before paging, so a page holds the top goods of the whole match; the
		// default is most sold first.
		found.sort(order(req.get("sortField", "salenum"), req.get("sortOrder", "desc")));
		// Pages default to page 1 of 20 goods.
		return ok("获取成功", goodsItems(ShopData.page(found, req.getInt("pageNo", 1), req.getInt("pageSize", 20))));
	}

	private List<Map<String, Object>> goodsItems(List<Goods> goods) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Goods g : goods) {
			list.add(views.goodsItem(g));
		}
		return list;
	}

	/** keyword, searchType: the filter rows (brand, then each spec) of the goods found. */
	private Object goodsFilter(Request req) {
		// Only the keyword or class search is applied, so the rows reflect everything found, not
		// the goods left after filters.
		List<Goods> found = search(req.get("keyword", ""), req.get("searchType", ""));
		boolean brands = false;
		Set<String> specIds = new LinkedHashSet<String>();
		for (Goods g : found) {
			// The brand row appears when at least one found goods has a brand.
			brands |= g.brandId != null;
			// The set drops repeated spec ids and keeps the order in which they were first seen.
			specIds.addAll(g.specs);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (brands) {
			rows.add(row(BRAND_ROW, "品牌"));
		}
		for (String id : specIds) {
			rows.add(row(id, data.spec(id).spName));
		}
		// No rows still answers ok, only with a message and no data, unlike classList, which fails
		// when empty.
		if (rows.isEmpty()) {
			return ok("暂无筛选条件");
		}
		Map<String, Object> filter = new LinkedHashMap<String, Object>();
		filter.put("specList", rows);
		return ok("获取成功", filter);
	}

	private static Map<String, Object> row(String spId, String spName) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("spId", spId);
		m.put("spName", spName);
		return m;
	}

	/** spid: the brands of the goods on show (brand row) or the used values of one spec. */
	private Object specValue(Request req) {
		String spId = req.get("spid", "");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Any spid beginning with "0000" gets the brand list.
		if (spId.startsWith(BRAND_ROW)) {
			Set<String> used = new LinkedHashSet<String>();
			for (Goods g : data.goods) {
				if (g.goodsShow == 1 && g.brandId != null) {
					used.add(g.brandId);
				}
			}
			// Brands come out in the order of data.brands, limited to those some goods on show
			// carries.
			for (ShopData.Brand b : data.brands) {
				if (used.contains(b.brandId)) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("brandId", b.brandId);
					m.put("brandName", b.brandName);
					list.add(m);
				}
			}
			return ok("获取成功", list);
		}
		Spec spec = data.spec(spId);
		if (spec == null) {
			return fail("规格不存在");
		}
		// Used values are gathered from every goods on show, not from a search, so the list is the
		// same whatever the keyword.
		Set<String> used = new LinkedHashSet<String>();
		for (Goods g : data.goods) {
			if (g.goodsShow == 1) {
				for (Sku s : g.skus) {
					used.addAll(s.values);
				}
			}
		}
		// Values keep the order the spec defines, whatever order the skus use.
		for (SpecValue v : spec.values) {
			if (used.contains(v.spValueId)) {
				list.add(specValue(spec, v));
			}
		}
		return ok("获取成功", list);
	}

	/** entity.GoodsSpec. */
	private static Map<String, Object> specValue(Spec spec, SpecValue v) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("spId", spec.spId);
		m.put("spName", spec.spName);
		m.put("spValueId", v.spValueId);
		m.put("spValueName", v.spValueName);
		return m;
	}

	// ---------------------------------------------------------------- goods detail

	/** goodsId, memberId (for isFav), cityId: entity.GoodsDetails with specs, comments, store. */
	private Object goodsDetail(Request req) {
		Goods g = data.goods(req.get("goodsId", ""));
		if (g == null) {
			return fail("商品不存在");
		}
		// The click is counted before the answer is built and also for goods not on show;
		// goodsList can sort by this count.
		g.goodsClick++;
		Store s = data.store(g.storeId);
		String memberId = req.get("memberId", "");
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("goodsId", g.goodsId);
		d.put("goodsName", g.goodsName);
		d.put("goodsSubtitle", g.goodsSubtitle);
		d.put("goodsPrice", ShopData.money2(g.goodsPrice));
		d.put("goodsStorePrice", g.goodsStorePrice);
		d.put("goodsCallyList", g.goodsCallyList);
		d.put("minnum", g.minnum);
		d.put("salenum", String.valueOf(g.salenum));
		d.put("commentnum", String.valueOf(g.comments.size()));
		d.put("evaluate", String.valueOf(Views.evaluate(g)));
		d.put("promotionClass", g.promotionClass);
		d.put("goodsTotalStorage", String.valueOf(ShopData.totalStorage(g)));
		d.put("goodsShow", g.goodsShow);
		d.put("goodsTransfeeCharge", g.goodsTransfeeCharge);
		// Express price is "0" when the goods ships free or the store's express price is not
		// positive; otherwise the store's price with two decimals.
		d.put("kdPrice", g.goodsTransfeeCharge == 1 || s.kdPrice <= 0 ? "0" : ShopData.money2(s.kdPrice));
		// The cast drops the fraction: a free-shipping amount of 99.5 is sent as 99.
		d.put("transportPromotion", (int) s.transportPromotion);
		d.put("cityName", data.areaName(s.cityId));
		d.put("storeId", s.storeId);
		d.put("storeName", s.storeName);
		d.put("storeLabel", s.storeLabel);
		d.put("storeclassname", s.storeclassname);
		d.put("memberName", s.memberName);
		// The favourite check runs only with a member id, looking up type "1" favourites for this
		// goods.
		d.put("isFav", !memberId.isEmpty() && views.isFav(memberId, "1", g.goodsId) ? 1 : 0);
		// Goods without skus get neither key, not empty values.
		if (!g.skus.isEmpty()) {
			d.put("goodsSpecs", goodsSpecs(g));
			d.put("goodsSpecValueAll", specValues(g));
		}
		d.put("evaluateStore", evaluateStore(s));
		List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
		// Comments go out from the last in the list to the first.
		for (int i = g.comments.size() - 1; i >= 0; i--) {
			comments.add(comment(g.comments.get(i)));
		}
		d.put("evaluateGoodsList", comments);
		return ok("获取成功", d);
	}

	/** spId to the values this goods' skus use. */
	private Map<String, List<Map<String, Object>>> specValues(Goods g) {
		Map<String, List<Map<String, Object>>> values = new LinkedHashMap<String, List<Map<String, Object>>>();
		for (String spId : g.specs) {
			Spec spec = data.spec(spId);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Each value is listed once, even if several skus use it, and in the spec's order:
			// colours red, blue, green with skus using blue and red give red, blue.
			for (SpecValue v : spec.values) {
				for (Sku s : g.skus) {
					if (s.values.contains(v.spValueId)) {
						list.add(specValue(spec, v));
						break;
					}
				}
			}
			values.put(spId, list);
		}
		return values;
	}

	/** entity.GoodsSpecs: specname, specvalue and one GoodsSpecInfo per sku. */
	private Map<String, Object> goodsSpecs(Goods g) {
		Map<String, Object> specs = new LinkedHashMap<String, Object>();
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (String spId : g.specs) {
			names.put(spId, data.spec(spId).spName);
		}
		specs.put("specname", names);
		specs.put("specvalue", specValues(g));
		List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
		for (Sku s : g.skus) {
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			Map<String, String> spec = new LinkedHashMap<String, String>();
			for (String v : s.values) {
				// Each sku maps its value ids to their names, in the order the sku lists them.
				spec.put(v, data.specValue(v).spValueName);
			}
			info.put("specGoodsId", s.specGoodsId);
			info.put("goodsId", g.goodsId);
			info.put("specGoodsSpec", spec);
			info.put("specGoodsStorage", String.valueOf(s.storage));
			// A sku with price 0 or less falls back to the goods' store price.
			info.put("specGoodsPrice", ShopData.money2(s.price > 0 ? s.price : g.goodsStorePrice));
			infos.add(info);
		}
		specs.put("goodsSpecs", infos);
		return specs;
	}

	/** entity.EvaluateStore: the averages of the marks given to the store's goods. */
	private Map<String, Object> evaluateStore(Store s) {
		// Every comment on every goods of the store weighs the same; marks 5 and 4 average to 4.5.
		// A store with no comments gets "5.0" for each mark.
		double desc = 0, service = 0, delivery = 0;
		int n = 0;
		for (Goods g : data.goods) {
			if (g.storeId.equals(s.storeId)) {
				for (Comment c : g.comments) {
					desc += c.sevalDesccredit;
					service += c.sevalServicecredit;
					delivery += c.sevalDeliverycredit;
					n++;
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("storeId", s.storeId);
		m.put("storeDesccredit", n == 0 ? "5.0" : String.format("%.1f", desc / n));
		m.put("storeServicecredit", n == 0 ? "5.0" : String.format("%.1f", service / n));
		m.put("storeDeliverycredit", n == 0 ? "5.0" : String.format("%.1f", delivery / n));
		return m;
	}

	/** entity.EvaluateGoods. */
	private static Map<String, Object> comment(Comment c) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("gevalId", c.gevalId);
		// An anonymous comment sends no name.
		m.put("gevalFrommembername", c.anonymous == 1 ? null : c.memberName);
		m.put("gevalFrommemberAvatar", c.memberAvatar);
		m.put("gevalContent", c.content);
		m.put("gevalScore", String.valueOf(c.score));
		m.put("specInfo", c.specInfo);
		m.put("gevalAddTime", ShopData.millis(c.addTime));
		m.put("orderAddTime", ShopData.millis(c.orderAddTime));
		m.put("gevalImage", String.join(",", c.images));
		return m;
	}

	/** username, password (checked), goodsId: the member price against the market price. */
	private Object cosPrice(Request req) {
		// Members are matched by name with no break, so with duplicate names the last one is
		// checked.
		Member member = null;
		for (Member m : data.members) {
			if (m.memberName.equals(req.get("username", ""))) {
				member = m;
			}
		}
		// An unknown name and a wrong password get the same refusal.
		if (member == null || !member.password.equals(req.get("password", ""))) {
			return fail("登录密码错误");
		}
		Goods g = data.goods(req.get("goodsId", ""));
		if (g == null) {
			return fail("商品不存在");
		}
		Map<String, Object> answer = ok("获取成功");
		// data is a text of three lines: the market price, the member price and their difference,
		// each with two decimals; 120 and 99.5 give 120.00, 99.50 and 20.50. The difference turns
		// negative when the member price is higher.
		answer.put("data", String.format("市场价：￥%.2f\n会员价：￥%.2f\n差额：￥%.2f",
				g.goodsPrice, g.goodsStorePrice, g.goodsPrice - g.goodsStorePrice));
		return answer;
	}

	// ---------------------------------------------------------------- recommendations

	/** pageNo, pageSize: provinces with hometown goods, each with up to six of them. */
	private Object provinceGoodsList(Request req) {
		List<Map<String, Object>> provinces = new ArrayList<Map<String, Object>>();
		// Every area is tried, but only one that is the province of a store of type "3" with goods
		// on show gets an entry.
		for (ShopData.Area p : data.areas) {
			List<Goods> goods = new ArrayList<Goods>();
			for (Goods g : data.goods) {
				Store s = data.store(g.storeId);
				if (g.goodsShow == 1 && "3".equals(s.storeType) && p.areaId.equals(s.provinceId)) {
					goods.add(g);
				}
			}
			if (goods.isEmpty()) {
				continue;
			}
			// goodsNum counts all the province's goods, while goods holds only the six best sold.
			goods.sort(order("salenum", "desc"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("provinceId", p.areaId);
			m.put("provinceName", p.areaName);
			m.put("goodsNum", goods.size());
			m.put("goods", goodsItems(ShopData.page(goods, 1, 6)));
			provinces.add(m);
		}
		// Provinces are paged, three to a page unless pageSize says otherwise.
		return ok("获取成功", ShopData.page(provinces, req.getInt("pageNo", 1), req.getInt("pageSize", 3)));
	}

	/**
	 * A goods on show goes in once, however many of the flags it carries, because of the break;
	 * the result is sorted by sales, most first.
	 */
	private List<Goods> flagged(List<String> flags) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods g : data.goods) {
			if (g.goodsShow != 1) {
				continue;
			}
			for (String f : flags) {
				if (g.flags.contains(f)) {
					list.add(g);
					break;
				}
			}
		}
		list.sort(order("salenum", "desc"));
		return list;
	}

	/** The home floors (entity.IndexHomeGoods): each floor's flagged goods, then its store entries. */
	private Object floors(Request req) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Floor f : data.floors) {
			// A floor's goods are the six best sold of those flagged with the floor's name.
			List<Map<String, Object>> items = goodsItems(ShopData.page(flagged(java.util.Collections.singletonList(f.recommendName)), 1, 6));
			// Store entries go after the goods, in the floor's order.
			for (String storeId : f.storeIds) {
				Store s = data.store(storeId);
				Map<String, Object> entry = new LinkedHashMap<String, Object>();
				// A store entry: the floor opens the store with goodsId as the store id.
				entry.put("type", 1);
				entry.put("goodsId", s.storeId);
				entry.put("storeId", s.storeId);
				entry.put("storeName", s.storeName);
				entry.put("goodsImage", s.storeLogo);
				items.add(entry);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			// The floor id is sent as a number, so it must be all digits.
			m.put("reCommendid", Integer.parseInt(f.reCommendid));
			m.put("recommendName", f.recommendName);
			m.put("recommendInfo", f.recommendInfo);
			m.put("recommendUse", f.recommendUse);
			m.put("isDel", 0);
			m.put("recommendlist", items);
			list.add(m);
		}
		return ok("获取成功", list);
	}

	/** goodsflagsname ("a,b"), pageNo, pageSize: the goods with any of the flags. */
	private Object flaggedGoods(Request req) {
		// Fails when ShopData.ids yields no flag; otherwise goods matching any flag are listed.
		List<String> flags = ShopData.ids(req.get("goodsflagsname"));
		if (flags.isEmpty()) {
			return fail("推荐类型不能为空");
		}
		// Pages default to page 1 of 20 goods.
		return ok("获取成功", goodsItems(ShopData.page(flagged(flags), req.getInt("pageNo", 1), req.getInt("pageSize", 20))));
	}
}
