/*
 * Robolectric job tests of the hometown screens: the ActHomeTown2 tab with its banner and province
 * list, ActHomeArea pages for a city or province, and the older ActHomeTown and ActHomeTown1.
 * @Before clears the located-city statics, so each test starts with no city unless it sets one.
 * Helpers add provinces, stores, goods or ads to the server's ShopData before a screen opens.
 * Grids are counted through their adapters, and on an area page these start with two header cells.
 * Banner checks read the ViewPager's child positions and current item.
 */
package com.tortetec.online.hometown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.tortetec.entity.User;
import com.tortetec.online.ActCity;
import com.tortetec.online.ActMains;
import com.tortetec.online.App;
import com.tortetec.online.ShopTest;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.county.ActCountyGoods;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Before;
import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class HomeTownJobsTest extends ShopTest {

	@Before
	public void noCityYet() {
		User.areaId = 0;
		User.areaParentId = 0;
		User.localCityAreaName = null;
	}

	private void assertOn(Class<?> screen) {
		assertEquals(screen, host.current().getClass());
	}

	/** A hometown store in a new province (with a city and a district) with n goods on show. */
	private void newProvinceWithGoods(int n) {
		ShopData.Area province = new ShopData.Area(), city = new ShopData.Area(), district = new ShopData.Area();
		// Province 510000 holds city 510100, which holds district 510104. Store 90 carries all
		// three ids and storeType "3", the type the hometown search passes on.
		province.areaId = "510000";
		province.areaName = "四川省";
		city.areaId = "510100";
		city.areaName = "成都市";
		district.areaId = "510104";
		district.areaName = "锦江区";
		city.childern.add(district);
		province.childern.add(city);
		server.data().areas.add(province);
		ShopData.Store s = new ShopData.Store();
		s.storeId = "90";
		s.storeName = "蜀地老家特产";
		s.storeType = "3";
		s.provinceId = "510000";
		s.cityId = "510100";
		s.areaId = "510104";
		server.data().stores.add(s);
		moreGoods("90", n, "川味");
	}

	private void moreGoods(String storeId, int n, String name) {
		for (int i = 0; i < n; i++) {
			ShopData.Goods g = new ShopData.Goods();
			// Ids continue from the server's current goods count, so two calls in one test still
			// give distinct ids.
			g.goodsId = String.valueOf(100 + server.data().goods.size());
			g.goodsName = name + i;
			g.storeId = storeId;
			g.goodsPrice = 30;
			g.goodsStorePrice = 25;
			g.storage = 10;
			// The area grid shows a charge of 1 as 包邮, as areaOfACityShowsItsGoodsTenAtATime
			// asserts.
			g.goodsTransfeeCharge = 1;
			server.data().goods.add(g);
		}
	}

	/** Whether the banner has a picture on the page shown and on the pages on either side, where a swipe reveals them. */
	private void assertBannerPagesBesideFilled() {
		ViewPager banner = (ViewPager) host.view("vp");
		Set<Integer> lefts = new HashSet<Integer>();
		for (int i = 0; i < banner.getChildCount(); i++) {
			// The left edges of all pager children show which page slots have a picture view.
			lefts.add(banner.getChildAt(i).getLeft());
		}
		// at rest the page shown starts at the pager's scroll, and the pages beside it one width off
		for (int side = -1; side <= 1; side++) {
			// For example, at width 480 and scrollX 960, lefts must contain 480, 960 and 1440.
			assertTrue("no picture on banner page " + side, lefts.contains(banner.getScrollX() + side * banner.getWidth()));
		}
	}

	private int count(String idName) {
		return ((AdapterView<?>) host.view(idName)).getAdapter().getCount();
	}

	private Host area(String key, String id) {
		return new Host(new Intent(App.getInstance(), ActHomeArea.class).putExtra(key, id));
	}

	@Test
	public void hometownOpensFromHomeWithBannerRecommendedGoodsAndProvinces() {
		signIn();
		host = new Host(ActMains.class);
		host.click("txt_hometown");
		assertOn(ActHomeTown2.class);
		// The second banner dot shows for the two ads on the server.
		assertEquals(View.VISIBLE, host.view("v_dot1").getVisibility());
		assertShows("txt_name: 西湖龙井 特级绿茶");
		assertShows("txt_title: 北京市");
		assertShows("txt_name: 老北京京八件糕点");
		host.item("lv_home", 0);
		assertOn(ActGoodsDetails.class);
		// The first recommended row opens goods 4.
		assertEquals("4", host.current().getIntent().getStringExtra("goodsId"));
		host.back();
		host.clickInRow("lv", 1, "txt_more");
		assertOn(ActHomeArea.class);
		// Row 1 of lv, the 北京市 row, opens its area page with areaId 110000.
		assertEquals("110000", host.current().getIntent().getStringExtra("areaId"));
		// the province's only hometown goods, after the header's row of two cells
		assertEquals(2 + 1, count("gv"));
		assertShows("txt_provincenmame: 北京市");
	}

	@Test
	public void hometownProvincesPageThreeAtATimeAndTheBannerOpensItsSearch() {
		newProvinceWithGoods(1);
		host = new Host(ActHomeTown2.class);
		// One header row plus provinces three at a time; the added 四川省 is the fourth, and the
		// pull-up brings it in.
		assertEquals(1 + 3, count("lv"));
		host.pullUp("lv");
		assertEquals(1 + 4, count("lv"));
		((ListView) host.view("lv")).setSelection(0);
		host.settle();
		// a banner page opens its ad's search: the first of the two ads searches a keyword, the second a class
		ViewPager banner = (ViewPager) host.view("vp");
		banner.getChildAt(0).performClick();
		host.settle();
		assertOn(ActGoodsList.class);
		// The test does not fix which ad sits in child 0, so it reads the keyword to tell which ad
		// was tapped.
		boolean first = "糕点".equals(host.current().getIntent().getStringExtra("keyWord"));
		assertEquals(first ? "keywordSearch" : "gcIdSearch", host.current().getIntent().getStringExtra("searchType"));
		assertShows(first ? "老北京京八件糕点" : "西湖龙井 特级绿茶");
	}

	@Test
	public void hometownSearchesHometownGoodsAndChangesTheCity() {
		host = new Host(ActHomeTown2.class);
		host.click("txt_search");
		assertOn(ActSearch.class);
		// A search from hometown carries storeType "3".
		assertEquals("3", host.current().getIntent().getStringExtra("storeType"));
		host.back();
		host.click("ll_position");
		assertOn(ActCity.class);
	}

	@Test
	public void areaOfACityShowsItsGoodsTenAtATime() {
		moreGoods("6", 10, "杭州桂花糕");
		host = area("cityId", "330100");
		assertShows("txt_title_country: 特产超市");
		// Two header cells plus goods ten at a time: 11 goods in 330100 give 10, then 11.
		assertEquals(2 + 10, count("gv"));
		host.pullUp("gv");
		assertEquals(2 + 11, count("gv"));
		((GridView) host.view("gv")).setSelection(2);
		host.settle();
		// Position 2, shown by the selection, is the first goods cell after the header.
		assertShows("txt_name: 杭州桂花糕0");
		assertShows("txt_transfee: 包邮");
		assertShows("txt_provincenmame: 杭州市");
		assertShows("txt_salenum: 已售: 0 件");
		host.clickInRow("gv", 2, "layout");
		assertOn(ActGoodsDetails.class);
	}

	@Test
	public void areaSearchKeepsToItsCityOrProvince() {
		moreGoods("6", 1, "杭州桂花糕");
		moreGoods("5", 1, "广州桂花糕");
		host = area("cityId", "330100");
		host.click("txt_search");
		assertOn(ActSearch.class);
		host.type("etxt_search", "桂花糕");
		host.click("txt_search");
		assertOn(ActGoodsList.class);
		assertShows("杭州桂花糕0");
		// cityId 330100 limits the search to Hangzhou, and the province page 440000 finds
		// Guangzhou's match but not Hangzhou's.
		assertFalse(host.screen().contains("广州桂花糕0"));
		assertFalse(host.screen().contains("西湖龙井"));
		host = area("areaId", "440000");
		host.click("txt_search");
		host.type("etxt_search", "桂花糕");
		host.click("txt_search");
		assertShows("广州桂花糕0");
		assertFalse(host.screen().contains("杭州桂花糕0"));
	}

	@Test
	public void aChatMessageOnAnAreaMarksItAndThenTheTabsAgain() {
		signIn();
		ActMains.isLoginHX = false;
		host = new Host(ActMains.class);
		host.click("txt_hometown");
		host.clickInRow("lv", 1, "txt_more");
		assertOn(ActHomeArea.class);
		// The chat library's new-message action is sent as an ordered broadcast; both the area
		// screen and the tabs must show v_have_msg for it.
		App.getInstance().sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()), null);
		host.settle();
		assertEquals(View.VISIBLE, host.view("v_have_msg").getVisibility());
		host.click("ll_home");
		host.click("ll_home");
		assertOn(ActMains.class);
		App.getInstance().sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()), null);
		host.settle();
		assertEquals(View.VISIBLE, host.view("v_have_msg").getVisibility());
	}

	@Test
	public void areaListsLoadAPageThatFailedAndShowFreeShippingInRecycledRows() {
		moreGoods("6", 9, "杭州藕粉");
		for (ShopData.Goods g : server.data().goods) {
			if (g.goodsName.startsWith("杭州藕粉")) {
				// Nine 藕粉 goods with charge 0 and salenum 1, then one 桂花糕, make 11 goods in
				// 330100, which need two pages of ten; the second page fails offline first.
				g.goodsTransfeeCharge = 0;
				g.salenum = 1;
			}
		}
		moreGoods("6", 1, "杭州桂花糕");
		host = area("cityId", "330100");
		pullUpOffline("gv");
		host.pullUp("gv");
		assertEquals(2 + 11, count("gv"));
		// back to the top and down again: the free-shipping goods gets a row that showed a goods with a charge
		GridView gv = (GridView) host.view("gv");
		gv.setSelection(0);
		host.settle();
		// Position 12 is 2 headers plus 10 goods, the 桂花糕 cell, reached after a trip to the top so
		// that its view is reused.
		gv.setSelection(2 + 10);
		host.settle();
		assertShows("txt_name: 杭州桂花糕0");
		assertShows("txt_transfee: 包邮");
	}

	@Test
	public void bannersOfTwoAdsShowAPictureOnEachPageASwipeReveals() {
		host = area("cityId", "330100");
		host.swipe("vp");
		assertBannerPagesBesideFilled();
		host = new Host(ActHomeTown2.class);
		host.swipe("vp");
		assertBannerPagesBesideFilled();
	}

	@Test
	public void areaBannerAdWithoutALinkKeepsTheAreaOpen() {
		for (ShopData.AdPosition p : server.data().ads) {
			for (ShopData.Ad ad : p.advList) {
				// With no ad linked, tapping a banner page must leave the area screen on top.
				ad.advUrl = null;
			}
		}
		host = area("cityId", "330100");
		((ViewPager) host.view("vp")).getChildAt(0).performClick();
		host.settle();
		assertOn(ActHomeArea.class);
	}

	@Test
	public void bannersOfElevenAdsTurnToTheEleventh() {
		for (ShopData.AdPosition p : server.data().ads) {
			// Nine copies of the first ad, with its picture and link, go on the villagebanner
			// position, giving eleven ads.
			for (int i = 0; p.apKey.equals("villagebanner") && i < 9; i++) {
				ShopData.Ad ad = new ShopData.Ad();
				ad.advId = String.valueOf(100 + i);
				ad.advTitle = "家乡广告" + i;
				ad.resUrl = p.advList.get(0).resUrl;
				ad.advUrl = p.advList.get(0).advUrl;
				p.advList.add(ad);
			}
		}
		host = area("cityId", "330100");
		// The item index is taken modulo 11, so the eleventh ad, at index 10, is reached within 11
		// swipes from any start; the loop stops as soon as it shows.
		for (int i = 0; i < 11 && ((ViewPager) host.view("vp")).getCurrentItem() % 11 != 10; i++) {
			host.swipe("vp");
		}
		assertEquals(10, ((ViewPager) host.view("vp")).getCurrentItem() % 11);
		host = new Host(ActHomeTown2.class);
		for (int i = 0; i < 11 && ((ViewPager) host.view("vp")).getCurrentItem() % 11 != 10; i++) {
			host.swipe("vp");
		}
		assertEquals(10, ((ViewPager) host.view("vp")).getCurrentItem() % 11);
	}

	@Test
	public void oldHometownSectionsLoadAgainAfterAFailedLoad() {
		User.areaId = 440100;
		User.localCityAreaName = "广州市";
		String shop = System.getProperty("shop.server");
		// ActHomeTown opens while no server answers and the address is then restored, so its first
		// load fails and 全国商品 is missing; changing the city must load every section again.
		System.setProperty("shop.server", "http://127.0.0.1:1");
		host = new Host(ActHomeTown.class);
		System.setProperty("shop.server", shop);
		assertFalse(host.screen().contains("全国商品"));
		changeCity();
		assertShows("txt_localcity: 上城区");
		assertShows("家乡商品");
		assertShows("家乡店铺");
		assertShows("全国商品");
	}

	@Test
	public void oldHometownGoodsLoadAPageThatFailedAndStartAgainForANewCity() {
		moreGoods("5", 32, "岭南腊味");
		host = new Host(ActHomeTown1.class);
		// Three leading cells plus pages of 18. Store 5's goods come to 36 with the 32 added, so
		// two pages give 3 + 36 after the failed page is asked for again.
		assertEquals(3 + 18, count("gv"));
		pullUpOffline("gv");
		host.pullUp("gv");
		assertEquals(3 + 36, count("gv"));
		((GridView) host.view("gv")).setSelection(0);
		host.settle();
		changeCity();
		assertShows("txt_localcity: 上城区");
		// After the city changes, the grid starts from its first page again.
		assertEquals(3 + 18, count("gv"));
	}

	@Test
	public void areaChangesTheCityThroughThePicker() {
		host = area("areaId", "110000");
		host.click("ll_position");
		assertOn(ActCity.class);
		pick("picker_province");
		pick("picker_province");
		host.click("btn_ok");
		assertOn(ActHomeArea.class);
		// Picking 杭州市 reopens ActHomeArea with cityId 330100, and User.localCityAreaName becomes
		// the district 上城区.
		assertEquals("330100", host.current().getIntent().getStringExtra("cityId"));
		assertEquals(2 + 1, count("gv"));
		assertShows("txt_provincenmame: 杭州市");
		assertEquals("上城区", User.localCityAreaName);
	}

	@Test
	public void oldHometownScreensOpenAndLoadTheirSections() {
		User.areaId = 440100;
		User.localCityAreaName = "广州市";
		host = new Host(ActHomeTown.class);
		assertShows("txt_localcity: 广州市");
		assertShows("家乡商品");
		assertShows("家乡店铺");
		assertShows("全国商品");
		assertShows("岭南家乡味道");
		assertShows("广式腊肠 500g");
		host = new Host(ActHomeTown1.class);
		assertShows("txt_localcity: 广州市");
		// Three leading cells and the four goods the server holds.
		assertEquals(3 + 4, count("gv"));
		host.click("txt_more_shangpin");
		assertOn(ActCountyGoods.class);
	}
}
