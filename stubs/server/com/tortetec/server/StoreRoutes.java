/*
 * Part of the shop server stand-in (see ShopServer): stores, areas and ads. Store lists and
 * search, a store's goods and detail, goods and store favourites, the area looked up by name,
 * the province/city/district tree, and the ads of a position.
 */
package com.tortetec.server;

import com.tortetec.server.ShopData.Ad;
import com.tortetec.server.ShopData.AdPosition;
import com.tortetec.server.ShopData.Area;
import com.tortetec.server.ShopData.Favourite;
import com.tortetec.server.ShopData.Goods;
import com.tortetec.server.ShopData.Store;
import com.tortetec.server.ShopServer.Request;
import com.tortetec.server.ShopServer.Route;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.tortetec.server.ShopServer.fail;
import static com.tortetec.server.ShopServer.ok;

class StoreRoutes {

	private final ShopData data;
	private final Views views;

	StoreRoutes(ShopData data) {
		this.data = data;
		this.views = new Views(data);
	}

	void register(Map<String, Route> routes) {
		routes.put("/storeapi/storelist", this::storeList);
		routes.put("/storeapi/storeSearch", this::storeList);
		routes.put("/storeapi/storegoods", this::storeGoods);
		routes.put("/storeapi/storedetail", this::storeDetail);
		routes.put("/storeapi/storecollection", this::collect);
		routes.put("/area/api/queryAreaInfoByName", this::areaByName);
		routes.put("/area/api/arealist", this::areaList);
		routes.put("/advApi/adv", this::ads);
	}

	// ---------------------------------------------------------------- stores

	/** keyword, storeType, areaId / areaId1 (province, city or district), sortField, sortOrder, pageNo, pageSize. */
	private Object storeList(Request req) {
		String keyword = req.get("keyword", "");
		String storeType = req.get("storeType", "");
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Store s : data.stores) {
			if (!keyword.isEmpty() && !s.storeName.contains(keyword)) {
				continue;
			}
			if (!storeType.isEmpty() && !storeType.equals(s.storeType)) {
				continue;
			}
			if (!req.get("areaId", "").isEmpty() && !ShopData.inArea(s, req.get("areaId"))) {
				continue;
			}
			if (!req.get("areaId1", "").isEmpty() && !ShopData.inArea(s, req.get("areaId1"))) {
				continue;
			}
			found.add(views.store(s, req.get("memberId")));
		}
		String field = req.get("sortField", "storeSales");
		if (!"storeCollect".equals(field) && !"storeGoodsCount".equals(field)) {
			field = "storeSales";
		}
		final String key = field;
		Comparator<Map<String, Object>> c = Comparator.comparingInt(m -> Integer.parseInt((String) m.get(key)));
		found.sort("asc".equalsIgnoreCase(req.get("sortOrder", "")) ? c : c.reversed());
		return ok("获取成功", ShopData.page(found, req.getInt("pageNo", 1), req.getInt("pageSize", 20)));
	}

	/** storeId, goodsName, pageno, pagesize: the store's goods on show, best sellers first. */
	private Object storeGoods(Request req) {
		Store s = data.store(req.get("storeId", ""));
		if (s == null) {
			return fail("店铺不存在");
		}
		String name = req.get("goodsName", "");
		List<Goods> found = new ArrayList<Goods>();
		for (Goods g : data.goods) {
			if (g.storeId.equals(s.storeId) && g.goodsShow == 1 && g.goodsName.contains(name)) {
				found.add(g);
			}
		}
		found.sort(CatalogueRoutes.order("salenum", "desc"));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Goods g : ShopData.page(found, req.getInt("pageno", 1), req.getInt("pagesize", 20))) {
			list.add(views.goodsItem(g));
		}
		return ok("获取成功", list);
	}

	/** storeId, memberId. */
	private Object storeDetail(Request req) {
		Store s = data.store(req.get("storeId", ""));
		if (s == null) {
			return fail("店铺已关闭");
		}
		return ok("获取成功", views.store(s, req.get("memberId")));
	}

	/**
	 * favType ("1" goods; "2", or "0", store), goodsId or storeId, memberId: adds the favourite,
	 * or removes it when it is there, and answers the new state in isfav.
	 */
	private Object collect(Request req) {
		String memberId = req.get("memberId", "");
		if (data.member(memberId) == null) {
			return fail("请先登录");
		}
		boolean goods = "1".equals(req.get("favType"));
		String id = goods ? req.get("goodsId", "") : req.get("storeId", "");
		if (goods ? data.goods(id) == null : data.store(id) == null) {
			return fail(goods ? "商品不存在" : "店铺不存在");
		}
		String type = goods ? "1" : "2";
		for (Iterator<Favourite> it = data.favourites.iterator(); it.hasNext(); ) {
			Favourite f = it.next();
			if (f.memberId.equals(memberId) && f.favType.equals(type) && f.favId.equals(id)) {
				it.remove();
				Map<String, Object> answer = ok("取消收藏成功");
				answer.put("isfav", 0);
				return answer;
			}
		}
		Favourite f = new Favourite();
		f.memberId = memberId;
		f.favType = type;
		f.favId = id;
		f.favTime = ShopData.now();
		data.favourites.add(f);
		Map<String, Object> answer = ok("收藏成功");
		answer.put("isfav", 1);
		return answer;
	}

	// ---------------------------------------------------------------- areas

	/** "北京市" matches "北京", and "朝阳区" "朝阳". */
	private static boolean sameName(String areaName, String name) {
		String a = areaName.replaceAll("[省市区县]$", "");
		String b = name.replaceAll("[省市区县]$", "");
		return !b.isEmpty() && a.equals(b);
	}

	/** cityName, countyName: data.areaId, areaParentId and areaName of the district (or city). */
	private Object areaByName(Request req) {
		String cityName = req.get("cityName", "");
		String countyName = req.get("countyName", "");
		for (Area p : data.areas) {
			for (Area c : p.childern) {
				if (!sameName(c.areaName, cityName)) {
					continue;
				}
				Map<String, Object> d = new LinkedHashMap<String, Object>();
				d.put("areaId", Integer.parseInt(c.areaId));
				d.put("areaParentId", Integer.parseInt(p.areaId));
				d.put("areaName", c.areaName);
				for (Area district : c.childern) {
					if (sameName(district.areaName, countyName)) {
						d.put("areaId", Integer.parseInt(district.areaId));
						d.put("areaParentId", Integer.parseInt(c.areaId));
						d.put("areaName", district.areaName);
					}
				}
				Map<String, Object> answer = ok("获取成功");
				answer.put("data", d);
				return answer;
			}
		}
		return fail("未找到该城市");
	}

	/** The whole province/city/district tree, as entity.City with "childern". */
	private Object areaList(Request req) {
		return ok("获取成功", cities(data.areas, "0"));
	}

	private static List<Map<String, Object>> cities(List<Area> level, String parentId) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Area a : level) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("areaId", a.areaId);
			m.put("areaName", a.areaName);
			m.put("areaParentId", parentId);
			m.put("childern", cities(a.childern, a.areaId));
			list.add(m);
		}
		return list;
	}

	// ---------------------------------------------------------------- ads

	/** apKey: the position (entity.AdvResult) with its ads (entity.Adv). */
	private Object ads(Request req) {
		String key = req.get("apKey", "");
		for (AdPosition p : data.ads) {
			if (p.apKey.equals(key)) {
				List<Map<String, Object>> ads = new ArrayList<Map<String, Object>>();
				for (Ad a : p.advList) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("advId", a.advId);
					m.put("advTitle", a.advTitle);
					m.put("resUrl", a.resUrl);
					m.put("advUrl", a.advUrl);
					ads.add(m);
				}
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("apId", p.apId);
				m.put("apKey", p.apKey);
				m.put("apName", p.apName);
				m.put("advList", ads);
				return ok("获取成功", m);
			}
		}
		return fail("广告位不存在");
	}
}
