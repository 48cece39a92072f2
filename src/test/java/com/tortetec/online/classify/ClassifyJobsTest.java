/*
 * Robolectric job tests of the category tab, the keyword search screen, and searches scoped to a
 * store or a city. Each test opens its own Host on the screen under test and runs it against the
 * shop server that ShopTest starts for that test. Results are read through host.screen() and
 * host.current(), so every assertion rests on the goods and names seeded on that server.
 */
package com.tortetec.online.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.tortetec.online.ActMains;
import com.tortetec.online.ShopTest;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.hometown.ActHomeArea;
import com.tortetec.start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClassifyJobsTest extends ShopTest {

	@Test
	public void categoriesOpenTheSubCategoriesThenTheirGoods() {
		host = new Host(ActMains.class);
		host.click("btn_classify");
		// The tab's first category row, tapped next through its layout_left cell, is 手机数码.
		assertShows("txt_left_title: 手机数码");
		host.clickInRow("lv", 0, "layout_left");
		assertTrue(host.current() instanceof ActClassifyList);
		assertShows("手机数码");
		assertShows("txt_title: 充电宝");
		// Position 1 of the sub-category list opens its goods; 旧款充电宝 must be absent, so that list
		// leaves some goods of the sub-category out.
		host.item("lv", 1);
		assertTrue(host.current() instanceof ActGoodsList);
		assertShows("小米充电宝 10000mAh");
		assertFalse(host.screen().contains("旧款充电宝"));
		host.back();
		host.back();
		// 图书 has no sub-category: straight to its (empty) goods list
		host.clickInRow("lv", 2, "layout_left");
		assertTrue(host.current() instanceof ActGoodsList);
		assertShows("tv_nodata: 暂无商品");
	}

	@Test
	public void searchByKeywordKeepsTheHistoryUntilCleared() {
		host = new Host(ActSearch.class);
		assertShows("txt_search: 取消");
		host.type("etxt_search", "充电宝");
		// With an empty box the same button reads 取消, and it reads 搜索 once text is typed, so one
		// view both cancels and searches.
		assertShows("txt_search: 搜索");
		host.click("txt_search");
		assertTrue(host.current() instanceof ActGoodsList);
		assertShows("小米充电宝 10000mAh");
		host.back();
		assertShows("txt_context: 充电宝");
		host.type("etxt_search", "华为");
		host.click("txt_search");
		assertShows("华为 P9 智能手机");
		host.back();
		ListView history = (ListView) host.view("lv_history");
		// Two searches leave two history entries. The box is cleared before entry 1 is tapped, so
		// the search that runs must come from the entry's text; it finds 充电宝, which puts the newer
		// keyword first.
		assertEquals(2, history.getCount());
		host.type("etxt_search", "");
		host.item("lv_history", 1);
		assertShows("小米充电宝 10000mAh");
		host.back();
		host.click("txt_clean");
		assertFalse(host.screen().contains("txt_context"));
	}

	@Test
	public void anEmptyBoxCancelsTheSearch() {
		host = new Host(ActSearch.class);
		host.click("txt_search");
		// With nothing typed, the button cancels: the screen finishes and Host has no current
		// activity.
		assertNull(host.current());
	}

	@Test
	public void searchInAShopFindsOnlyItsGoods() {
		host = new Host(new Intent(RuntimeEnvironment.getApplication(), ActStoreDetails.class).putExtra("storeId", "8"));
		// bar_txt_right on the page of store 8 opens the search scoped to that store.
		host.click("bar_txt_right");
		host.type("etxt_search", "小米");
		host.click("txt_search");
		assertShows("小米充电宝 10000mAh");
		assertShows("小米4 手机");
		host.back();
		host.type("etxt_search", "华为");
		host.click("txt_search");
		// 华为 goods exist on the server, as the keyword test shows, but none are in store 8, so the
		// empty result proves the scope.
		assertShows("暂无商品");
	}

	@Test
	public void searchFromACityPageKeepsTheCityAndTheKeyword() {
		host = new Host(new Intent(RuntimeEnvironment.getApplication(), ActHomeArea.class).putExtra("cityId", "440100"));
		host.click("txt_search");
		host.type("etxt_search", "腊肠");
		host.click("txt_search");
		assertShows("广式腊肠 500g");
		// A city page's cityId 440100 rides into the search; the absent 广式老婆饼礼盒 shows the keyword
		// still filters there.
		assertFalse(host.screen().contains("广式老婆饼礼盒"));
	}
}
