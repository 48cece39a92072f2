/*
 * Robolectric job tests of the county screens: ActCounty1, the older ActCounty, and the
 * ActCountyGoods and ActCountyStore lists. The city that the location lookup or the city picker
 * writes into User's static fields decides what these screens load, and @Before clears those
 * fields before each test. Tests set a city directly with locatedInXicheng or go through the
 * picker. The helpers add goods or stores to server.data() before a Host is built, so the first
 * load already sees them. cells counts adapter entries, and on ActCounty1's grid these include
 * three cells ahead of the goods.
 */
package com.tortetec.online.county;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.tortetec.entity.User;
import com.tortetec.online.ActCity;
import com.tortetec.online.ActMains;
import com.tortetec.online.App;
import com.tortetec.online.ShopTest;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.hometown.ActHomeArea;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;
import com.tortetec.widget.MyCustomTitleBar;

import org.junit.Before;
import org.junit.Test;

public class CountyJobsTest extends ShopTest {

	/** No city located yet: the statics the location lookup and the city picker set. */
	@Before
	public void noCityYet() {
		// These fields are static, so a city set by an earlier test could otherwise still be there
		// when the next test starts.
		User.areaId = 0;
		User.areaParentId = 0;
		User.localCityAreaName = null;
		User.LocalCity = null;
		User.LocalDistrict = null;
	}

	/** The city the location lookup of the tabs (ActMains) finds for Beijing's Xicheng district. */
	private void locatedInXicheng() {
		User.areaId = 110102;
		User.areaParentId = 110100;
		User.localCityAreaName = "西城区";
	}

	/** n more goods on show in store storeId, each selling less than the last. */
	private void moreGoods(String storeId, int n) {
		for (int i = 0; i < n; i++) {
			ShopData.Goods g = new ShopData.Goods();
			// Ids continue from the server's current goods count, so two calls in one test still
			// give distinct ids, for example 20 for store 3 and then 21 for store 7.
			g.goodsId = String.valueOf(100 + server.data().goods.size());
			g.goodsName = "添加商品" + i;
			g.storeId = storeId;
			g.goodsPrice = 20;
			g.goodsStorePrice = 10;
			g.storage = 10;
			server.data().goods.add(g);
		}
	}

	/** 20 more hometown stores in Guangzhou's Yuexiu district. */
	private void moreStores() {
		for (int i = 0; i < 20; i++) {
			ShopData.Store s = new ShopData.Store();
			s.storeId = String.valueOf(100 + i);
			s.storeName = "添加店铺" + i;
			// storeType "3" is the type the store list is opened with below, so these 20 stores
			// land in that list.
			s.storeType = "3";
			s.provinceId = "440000";
			s.cityId = "440100";
			s.areaId = "440104";
			server.data().stores.add(s);
		}
	}

	private int cells(String gridIdName) {
		// Reads the adapter, not the child views, so cells scrolled out of sight still count.
		return ((GridView) host.view(gridIdName)).getAdapter().getCount();
	}

	/** Scrolls the grid so that its cell at position shows, as a user would before reading or tapping it. */
	private void scrollTo(String gridIdName, int position) {
		((GridView) host.view(gridIdName)).setSelection(position);
		host.settle();
	}

	@Test
	public void countyOpensFromHomeWithTheLocatedCitysStoresAndGoods() {
		signIn();
		// The location lookup that ActMains runs then yields 西城区, which titles the county screen's
		// sections.
		Host.locate("北京市", "西城区");
		host = new Host(ActMains.class);
		host.click("txt_county");
		assertTrue(host.current() instanceof ActCounty1);
		assertShows("txt_localcity: 西城区");
		assertShows("txt_title_store: 西城区店铺");
		assertShows("txt_name: 西城县域便民店");
		assertShows("txt_title_shangpin: 西城区商品");
		scrollTo("gv", 3);
		assertShows("txt_name1: 京郊有机小米 5斤装");
		assertFalse(host.screen().contains("西湖"));
		// Cell 3 is the first goods cell after the three leading ones; it holds goods 7.
		host.clickInRow("gv", 3, "layout1");
		assertTrue(host.current() instanceof ActGoodsDetails);
		assertEquals("7", host.current().getIntent().getStringExtra("goodsId"));
	}

	@Test
	public void countyGoodsPageEighteenAtATimeToTheEnd() {
		locatedInXicheng();
		moreGoods("3", 20);
		host = new Host(ActCounty1.class);
		// Three leading cells plus a first page of 18. Store 3 then holds 21 goods, so one pull-up
		// adds the last 3, and a further pull-up at the end adds nothing.
		assertEquals(3 + 18, cells("gv"));
		host.pullUp("gv");
		assertEquals(3 + 21, cells("gv"));
		host.pullUp("gv");
		assertEquals(3 + 21, cells("gv"));
	}

	@Test
	public void countyWithoutACityAsksForNothingUntilOneIsPicked() {
		host = new Host(ActCounty1.class);
		assertShows("txt_localcity: 暂未定位到城市，可点击切换");
		// With no city, no store section shows and the grid keeps only its three leading cells.
		assertFalse(host.screen().contains("店铺"));
		assertEquals(3, cells("gv"));
		host.click("lin_change_city");
		assertTrue(host.current() instanceof ActCity);
		// pick taps the fourth entry of each wheel, so province, city and district each take their
		// fourth entry, and that district is 西湖区.
		pick("picker_province");
		pick("picker_province");
		pick("picker_district");
		host.click("btn_ok");
		// the picker opens the city's hometown page; the county screen reloads once the picker is left
		assertTrue(host.current() instanceof ActHomeArea);
		host.back();
		host.back();
		assertTrue(host.current() instanceof ActCounty1);
		assertShows("txt_localcity: 西湖区");
		assertShows("txt_title_store: 西湖区店铺");
		assertShows("txt_name: 西湖县域农品店");
		scrollTo("gv", 3);
		assertShows("txt_name1: 西湖藕粉 500g");
	}

	@Test
	public void countyChangedToACityWithoutStoresShowsNoneOfTheOldCitys() {
		locatedInXicheng();
		host = new Host(ActCounty1.class);
		assertShows("txt_name: 西城县域便民店");
		changeCity();
		assertShows("txt_localcity: 上城区");
		// 上城区 has no county store, so the Xicheng store from the previous load must be gone rather
		// than left on screen.
		assertFalse(host.screen().contains("西城县域便民店"));
	}

	@Test
	public void countyListsLoadAPageThatFailedOnTheNextPullUp() {
		locatedInXicheng();
		moreGoods("3", 20);
		host = new Host(ActCounty1.class);
		// One page fails while offline, and the next pull-up must ask for that same page again, so
		// the count ends as if nothing had failed.
		pullUpOffline("gv");
		host.pullUp("gv");
		assertEquals(3 + 21, cells("gv"));

		// The list screens are tested with the city id. Store 7 gets 21 more goods, so its list
		// holds 22 over pages of 20.
		User.areaId = 110100;
		moreGoods("7", 21);
		host = open(ActCountyGoods.class, "3");
		pullUpOffline("gv");
		host.pullUp("gv");
		assertEquals(22, cells("gv"));

		moreStores();
		host = open(ActCountyStore.class, "3");
		pullUpOffline("gv");
		host.pullUp("gv");
		// The 20 added stores and three existing ones fill two pages of 20: 20, then 23.
		assertEquals(23, cells("gv"));
	}

	@Test
	public void countyOpensMoreStoresMoreGoodsAStoreAndSearch() {
		locatedInXicheng();
		host = new Host(ActCounty1.class);
		host.clickInRow("gv_store", 0, "layout");
		assertTrue(host.current() instanceof ActStoreDetails);
		// The first store cell opens store 3, the Xicheng county store.
		assertEquals("3", host.current().getIntent().getStringExtra("storeId"));
		host.back();
		host.click("txt_more_store");
		assertTrue(host.current() instanceof ActCountyStore);
		assertShows("县域店铺");
		assertShows("txt_name: 西城县域便民店");
		host.back();
		host.click("txt_more_shangpin");
		assertTrue(host.current() instanceof ActCountyGoods);
		assertShows("县域商品");
		assertShows("京郊有机小米 5斤装");
		host.back();
		((MyCustomTitleBar) host.view("title_bar")).mGetBtnImgSearch().performClick();
		host.settle();
		assertTrue(host.current() instanceof ActSearch);
	}

	/**
	 * A null storeType leaves the extra off, to test the screens without it.
	 */
	private Host open(Class<?> screen, String storeType) {
		Intent intent = new Intent(App.getInstance(), screen);
		if (storeType != null) {
			intent.putExtra("storeType", storeType);
		}
		return new Host(intent);
	}

	@Test
	public void hometownGoodsOfTheCityPageTwentyAtATimeAndOpenOne() {
		User.areaId = 110100;
		User.localCityAreaName = "北京市";
		moreGoods("7", 21);
		host = open(ActCountyGoods.class, "3");
		// storeType "3" titles the goods list 家乡味道商品, while "2" gives 县域商品 in the last test.
		assertShows("家乡味道商品");
		assertEquals(20, cells("gv"));
		host.pullUp("gv");
		assertEquals(22, cells("gv"));
		// 添加商品20 is the last goods added, so it only appears with the second page.
		assertShows("添加商品20");
		host.item("gv", 0);
		assertTrue(host.current() instanceof ActGoodsDetails);
	}

	@Test
	public void hometownStoresPageTwentyAtATimeAndOpenOne() {
		locatedInXicheng();
		moreStores();
		host = open(ActCountyStore.class, "3");
		assertShows("家乡味道店铺");
		assertEquals(20, cells("gv"));
		host.pullUp("gv");
		assertEquals(23, cells("gv"));
		scrollTo("gv", 0);
		host.clickInRow("gv", 0, "layout");
		assertTrue(host.current() instanceof ActStoreDetails);
	}

	@Test
	public void countyListsNeedAStoreTypeForGoodsAndACityForBoth() {
		host = open(ActCountyGoods.class, null);
		// Without storeType the goods screen does not stay on top: there is either no activity or
		// another one.
		assertTrue(host.current() == null || !(host.current() instanceof ActCountyGoods));
		host = open(ActCountyGoods.class, "2");
		assertShows("县域商品");
		// With no city set, storeType "2" loads no goods, and the store list without storeType
		// shows its generic title and no stores.
		assertEquals(0, cells("gv"));
		host = open(ActCountyStore.class, null);
		assertShows("店铺列表");
		assertEquals(0, cells("gv"));
	}

	@Test
	public void oldCountyScreenOpensAndLoadsItsStoresAndGoods() {
		locatedInXicheng();
		host = new Host(ActCounty.class);
		assertShows("txt_localcity: 西城区");
		assertShows("txt_title: 西城区店铺");
		assertShows("txt_name: 西城县域便民店");
		assertShows("txt_title: 西城区商品");
		assertShows("txt_name: 京郊有机小米 5斤装");
		// The older ActCounty is tapped by text, since its goods rows share the txt_name id with
		// its store rows.
		host.clickText("京郊有机小米 5斤装");
		assertTrue(host.current() instanceof ActGoodsDetails);
	}
}
