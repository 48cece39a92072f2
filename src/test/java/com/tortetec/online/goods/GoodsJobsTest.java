/*
 * Robolectric job tests of the goods screens. They cover a category's list with paging, sorting
 * and the brand and spec filter; the recommendation grid; the details screen with its cart, spec,
 * favourite, history and member-price jobs; and a store's page. Screens are opened with intents
 * built like the app's own through intent, category, recommendations and details. Tests seed the
 * ShopTest server's ShopData before opening a screen and check it afterwards: cart and favourite
 * read the server's rows for member "1", the id signIn gives demo01. Lists are compared through
 * their adapters' goods ids, so order and paging can be checked exactly.
 */
package com.tortetec.online.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.GoodsType;
import com.tortetec.online.ActLogin;
import com.tortetec.online.ActWeb;
import com.tortetec.online.App;
import com.tortetec.online.ShopTest;
import com.tortetec.online.me.ActLookHistory;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.online.shopcar.ActShopCar;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class GoodsJobsTest extends ShopTest {

	// ---------------------------------------------------------------- helpers

	private static Intent intent(Class<?> screen, String key, java.io.Serializable value) {
		// The extra goes in as a Serializable, so the same helper carries plain ids as well as
		// GoodsClass, GoodsType and GoodsDetails objects.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
	}

	/** The goods list of a category, opened as the category tab opens it. */
	private static Intent category(int gcId) {
		GoodsClass c = new GoodsClass();
		c.setGcId(gcId);
		// gcIdSearch together with the class id is how the list is told to show the goods of one
		// category.
		c.setSearchType("gcIdSearch");
		return intent(ActGoodsList.class, "goodsClass", c);
	}

	/** Adds n goods on show to the server, of class gcId and store storeId, flagged flag. */
	private void addGoods(int n, String gcId, String storeId, String flag) {
		for (int i = 0; i < n; i++) {
			ShopData.Goods g = new ShopData.Goods();
			g.goodsId = String.valueOf(100 + i);
			g.goodsName = "新书" + i;
			g.gcId = gcId;
			g.storeId = storeId;
			// Ids start at 100 and the store price rises by one per goods, for example 新书0 at 10
			// and 新书4 at 14.
			g.goodsStorePrice = 10 + i;
			g.storage = 10;
			// The recommendation grid picks goods by the flag that matches its recommend name,
			// promotiongoods; an empty flag keeps goods out of it.
			g.flags.add(flag);
			server.data().goods.add(g);
		}
	}

	/** The ids of the goods the list or grid idName holds, in order. */
	private String ids(String idName) {
		// Each adapter item is cast to Goods, so this only fits lists of goods; it reads the
		// adapter, so rows off screen are included.
		Adapter a = ((AbsListView) host.view(idName)).getAdapter();
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			ids.add(((Goods) a.getItem(i)).getGoodsId());
		}
		// Whole orders are compared as one comma-joined string, for example "4,5,12,6,7,8".
		return String.join(",", ids);
	}

	private int count(String idName) {
		return ((AbsListView) host.view(idName)).getCount();
	}

	private boolean favourite(String type, String id) {
		for (ShopData.Favourite f : server.data().favourites) {
			// Favourite type "1" is used below for goods and "2" for stores.
			if (f.memberId.equals("1") && f.favType.equals(type) && f.favId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	private String cart(String goodsId) {
		List<String> rows = new ArrayList<String>();
		for (ShopData.CartItem c : server.data().cart) {
			if (c.memberId.equals("1") && c.goodsId.equals(goodsId)) {
				// Each row is spec id x quantity, and the rows are sorted before joining, so
				// server order does not matter: for example "101,401x1 102,401x1". An empty string
				// means no row.
				rows.add(c.specId + "x" + c.goodsNum);
			}
		}
		java.util.Collections.sort(rows);
		return String.join(" ", rows);
	}

	// ---------------------------------------------------------------- ActGoodsList

	@Test
	public void aCategoryListIsPagedAndGoesBackToTopInListAndGrid() {
		addGoods(25, "5", "1", "");
		host = new Host(category(5));
		// 25 goods in class 5 fill a page of 20, then the last 5.
		assertEquals(20, count("lv"));
		host.pullUp("lv");
		assertEquals(25, count("lv"));
		// a finger moving on a list scrolled down shows the back-to-top button
		AbsListView lv = (AbsListView) host.view("lv");
		// The event is an ACTION_MOVE at x 10, y 10, with down time, event time and meta state all
		// 0.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		host.click("btn_top");
		assertEquals(0, lv.getFirstVisiblePosition());
		// iv_right swaps the list for the grid, and the grid has its own back-to-top button,
		// btn_top1.
		host.click("iv_right");
		assertFalse(lv.isShown());
		AbsListView gv = (AbsListView) host.view("gv");
		// Position 24 is the last of the 25 goods, so the grid is away from the top before
		// btn_top1 is tapped.
		gv.setSelection(24);
		host.settle();
		host.click("btn_top1");
		assertEquals(0, gv.getFirstVisiblePosition());
		host.click("iv_right");
		assertTrue(host.view("lv").isShown());
	}

	@Test
	public void sortsBySalesPriceUpAndDownAndNew() {
		host = new Host(category(2));
		assertEquals("4,5,12,6,7,8", ids("lv"));
		host.click("txt_price");
		// The second price tap gives exactly the reverse of the first. txt_sale gives the reverse
		// of the opening order, and a second txt_new tap repeats the same order, so it does not
		// toggle.
		assertEquals("8,7,5,12,6,4", ids("lv"));
		host.click("txt_price");
		assertEquals("4,6,12,5,7,8", ids("lv"));
		host.click("txt_new");
		assertEquals("7,4,8,5,6,12", ids("lv"));
		host.click("txt_sale");
		assertEquals("8,7,6,12,5,4", ids("lv"));
		host.click("txt_new");
		assertEquals("7,4,8,5,6,12", ids("lv"));
	}

	@Test
	public void theFilterOfBrandAndSpecIsAppliedToTheList() {
		host = new Host(category(1));
		// The third brand (小米) and the third spec value (白色) narrow class 1's goods 2, 3 and 1
		// down to goods 3.
		assertEquals("2,3,1", ids("lv"));
		host.click("txt_popularity");
		assertTrue(host.current() instanceof ActGoodsFilter);
		host.item("lv", 0);
		assertTrue(host.current() instanceof ActBrandList);
		host.item("lv", 2);
		assertShows("txt_spec_value: 小米");
		host.item("lv", 1);
		assertTrue(host.current() instanceof ActGoodsSpecList);
		host.item("lv", 2);
		assertShows("txt_spec_value: 白色");
		host.clickText("确定");
		assertTrue(host.current() instanceof ActGoodsList);
		assertEquals("3", ids("lv"));
	}

	// ---------------------------------------------------------------- ActNewGoods

	private static Intent recommendations() {
		GoodsType type = new GoodsType();
		type.setRecommendInfo("乡村优选推荐商品");
		type.setRecommendName("promotiongoods");
		return intent(ActNewGoods.class, "goodsType", type);
	}

	@Test
	public void aRecommendationsGoodsArePaged() {
		// Four goods already carry the flag, as the refresh test shows, so 24 goods fill a page of
		// 20, then 24.
		addGoods(20, "5", "1", "promotiongoods");
		host = new Host(recommendations());
		assertShows("乡村优选推荐商品");
		assertEquals(20, count("gv"));
		host.pullUp("gv");
		assertEquals(24, count("gv"));
		// Position 23 is the last goods and exists only after the second page.
		host.item("gv", 23);
		assertTrue(host.current() instanceof ActGoodsDetails);
	}

	@Test
	public void aRecommendationsPageThatFailedIsAskedForAgain() {
		addGoods(20, "5", "1", "promotiongoods");
		host = new Host(recommendations());
		pullUpOffline("gv");
		host.pullUp("gv");
		assertEquals(24, count("gv"));
	}

	@Test
	public void aRefreshAfterTheLastPageLetsFurtherPagesLoad() {
		host = new Host(recommendations());
		// Only the four seeded goods exist, so the first page is also the last. The pull-down
		// after adding 20 must reset paging so that the next pull-up can load page two.
		assertEquals(4, count("gv"));
		addGoods(20, "5", "1", "promotiongoods");
		host.pullDown("gv");
		assertEquals(20, count("gv"));
		host.pullUp("gv");
		assertEquals(24, count("gv"));
	}

	// ---------------------------------------------------------------- ActGoodsDetails

	@Test
	public void theGoodsIsShownWithPriceShopAndComments() {
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "1"));
		assertShows("txt_goods_name: 华为 P9 智能手机");
		// The price is shown with ￥ and two decimals.
		assertShows("txt_price: ￥3288.00");
		assertShows("txt_saler_name: 广州数码专营店");
		assertShows("还不错，电池一般");
		assertTrue(host.view("txt_comment_more").isShown());
		assertTrue(host.view("layout_spec").isShown());
	}

	@Test
	public void theShopsMarksAreTheAveragesOfItsEvaluations() {
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "1"));
		// A whole mark still keeps one decimal, as 5.0 shows.
		assertShows("txt_describe: 4.5");
		assertShows("txt_service: 5.0");
		assertShows("txt_speed: 4.5");
	}

	@Test
	public void aGoodsOffTheShelfIsNotShown() {
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "13"));
		// Goods 13 is off the shelf: the screen finishes at once and shows the 商品已下架 toast.
		assertNull(host.current());
		assertEquals("商品已下架", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuantityIsAddedToTheCartAndBoughtNow() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "5"));
		// The quantity starts at 2, the least the 本商品最低2件起售 toast names; +1, +1, -1 gives 3.
		assertShows("etxt_number: 2");
		host.click("img_add");
		host.click("img_add");
		host.click("img_sub");
		assertShows("etxt_number: 3");
		host.click("btn_add_car");
		assertShows("toast: 商品已添加到购物车");
		// This goods has no spec, so its row has an empty spec id and reads "x3".
		assertEquals("x3", cart("5"));
		assertShows("txt_car_count: 2");
		host.click("btn_buy");
		assertTrue(host.current() instanceof ActConfirmOrder);
		assertEquals("x3", cart("5"));
		// Buy-now adds no second row: the cart still reads x3, and the order screen gets the id of
		// the server's second cart row.
		assertEquals(server.data().cart.get(1).cartId, host.current().getIntent().getStringExtra("cartId"));
	}

	@Test
	public void aQuantityBelowTheLeastOrANotSignedInUserIsRefused() {
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "5"));
		host.click("btn_add_car");
		// Not signed in, adding to the cart opens the login screen instead.
		assertTrue(host.current() instanceof ActLogin);
		host.back();
		signIn();
		host.type("etxt_number", "1");
		host.click("btn_add_car");
		assertShows("toast: 本商品最低2件起售");
		// A typed 1, below the least of 2, is refused and nothing reaches the cart.
		assertEquals("", cart("5"));
	}

	@Test
	public void severalSpecCombinationsAreAddedAtOnce() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "9"));
		host.click("layout_spec");
		assertTrue(host.current() instanceof ActAddShopCar2);
		assertShows("txt_select: 黑色/M");
		// btn_center adds the current combination to the selection: 黑色/M, then 白色/M, makes 2
		// items.
		host.click("btn_center");
		host.clickText("白色");
		host.click("btn_center");
		assertShows("txt_sum_count: 已选择 2 件");
		host.click("btn_add_car");
		assertTrue(host.current() instanceof ActGoodsDetails);
		assertShows("toast: 商品已添加到购物车");
		// In the sorted rows, 101,401 is 黑色/M and 102,401 is 白色/M, each with quantity 1.
		assertEquals("101,401x1 102,401x1", cart("9"));
	}

	@Test
	public void severalSpecCombinationsAreBoughtAtOnceWithinTheirStock() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "9"));
		host.click("btn_buy");
		host.clickText("XL");
		assertShows("txt_inventory: 库存10件");
		host.type("etxt_number", "10");
		host.click("img_add");
		// 10 is already XL's whole stock, so img_add is refused with the limit toast, and XL is
		// then added with 10.
		assertShows("toast: 当前规格库存已达上限");
		host.click("btn_center");
		host.clickText("L");
		host.click("btn_center");
		host.click("btn_buy");
		assertTrue(host.current() instanceof ActConfirmOrder);
		// L goes in at 1 and XL at 10, so 402 is L and 403 is XL, both with colour 101. The order
		// screen gets one cart id per row.
		assertEquals("101,402x1 101,403x10", cart("9"));
		assertEquals(2, host.current().getIntent().getStringExtra("cartId").split(",").length);
	}

	@Test
	public void aCombinationWithoutAStockEntryHasNoStock() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "9"));
		host.click("layout_spec");
		host.clickText("白色");
		assertShows("txt_inventory: 库存20件");
		host.clickText("XL");
		// 白色 in XL has no stock entry and shows 0, so adding it is refused.
		assertShows("txt_inventory: 库存0件");
		host.click("btn_center");
		assertShows("toast: 对不起库存不足");
	}

	/** The goods' details as its screen hands them on to the spec screen. */
	private GoodsDetails details(String goodsId) {
		host = new Host(intent(ActGoodsDetails.class, "goodsId", goodsId));
		host.click("layout_spec");
		// The real details screen is opened so that the spec tests get the GoodsDetails it passes
		// on in the "details" extra; this also replaces host.
		return (GoodsDetails) host.current().getIntent().getSerializableExtra("details");
	}

	@Test
	public void theOneSpecScreenAddsAnEmptyQuantityAsOne() {
		signIn();
		host = new Host(intent(ActAddShopCar.class, "details", details("10")));
		// An empty quantity is added as 1, which shows as "401x1" for goods 10's single spec.
		host.type("etxt_number", "");
		host.click("btn_add_car");
		assertEquals("401x1", cart("10"));
	}

	@Test
	public void specsWithoutValuesOrNamesOpenTheSpecScreensWithNothingToChoose() {
		signIn();
		GoodsDetails d = details("10");
		// With no spec values, the one-spec screen shows 尺码为空 when it opens and again on buy.
		d.getGoodsSpecs().setSpecvalue(null);
		host = new Host(intent(ActAddShopCar.class, "details", d));
		assertShows("toast: 尺码为空");
		host.click("btn_buy");
		assertShows("toast: 尺码为空");
		host = new Host(intent(ActAddShopCar2.class, "details", d));
		host.click("btn_add_car");
		assertShows("toast: 请选择规格参数");
		// The same d is changed in place, so the second ActAddShopCar2 sees neither values nor
		// names; both cases refuse with 请选择规格参数 and the cart stays empty.
		d.getGoodsSpecs().getSpecname().clear();
		host = new Host(intent(ActAddShopCar2.class, "details", d));
		host.click("btn_add_car");
		assertShows("toast: 请选择规格参数");
		assertEquals("", cart("10"));
	}

	@Test
	public void theGoodsIsUnfavouredAndFavouredAgain() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "1"));
		// Goods 1 is already a favourite of member 1, so txt_collect starts selected and the first
		// tap removes it.
		assertTrue(host.view("txt_collect").isSelected());
		host.click("txt_collect");
		assertShows("toast: 取消收藏成功");
		assertFalse(host.view("txt_collect").isSelected());
		assertFalse(favourite("1", "1"));
		host.click("txt_collect");
		assertShows("toast: 收藏成功");
		assertTrue(host.view("txt_collect").isSelected());
		assertTrue(favourite("1", "1"));
	}

	@Test
	public void theBrowsingHistoryIsInTheDrawerAndItsScreen() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "4"));
		host.back();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "1"));
		host.click("bar_right");
		assertTrue(((DrawerLayout) host.view("layout_main")).isDrawerOpen(host.view("layout_right")));
		// Goods 4, then goods 1, were viewed, so the history has two entries, and entry 1 opens
		// the earlier one, 西湖龙井.
		assertEquals(2, count("lv_history"));
		host.item("lv_history", 1);
		assertShows("txt_goods_name: 西湖龙井 特级绿茶");
		host = new Host(ActLookHistory.class);
		assertShows("华为 P9 智能手机");
		assertShows("西湖龙井 特级绿茶");
	}

	@Test
	public void theMemberPriceDifferenceNeedsTheLoginPassword() {
		signIn();
		// With member type "20" on the signed-in user, lin_cosratio asks for the login password
		// before it shows the difference.
		App.getInstance().getLoginUser().setMemberType("20");
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "1"));
		host.click("lin_cosratio");
		passwordAndOk("wrong");
		assertShows("toast: 登录密码错误");
		host.click("lin_cosratio");
		passwordAndOk("password");
		// A wrong password brings the 登录密码错误 toast; the right one shows the difference of ￥400.00
		// for goods 1.
		assertShows("差额：￥400.00");
	}

	private void passwordAndOk(String password) {
		host.type("-", password);
		// button1 is the positive button id of Android's AlertDialog.
		host.click("button1");
	}

	@Test
	public void detailsShareAndLeadToCommentsTheShopAndTheCart() {
		signIn();
		host = new Host(intent(ActGoodsDetails.class, "goodsId", "1"));
		host.click("bar_right1");
		assertShows("toast: 分享成功");
		host.click("txt_comment_more");
		assertTrue(host.current() instanceof ActWeb);
		assertShows("商品评论");
		// Comments open in ActWeb on the goodsEvaluteList address for goods 1.
		assertTrue(host.current().getIntent().getStringExtra("url").endsWith("goodsEvaluteList?goodsId=1"));
		host.back();
		host.click("txt_shop");
		assertTrue(host.current() instanceof ActStoreDetails);
		assertShows("txt_store_name: 广州数码专营店");
		host.back();
		host.click("layout_shopcar");
		assertTrue(host.current() instanceof ActShopCar);
	}

	// ---------------------------------------------------------------- ActStoreDetails

	@Test
	public void aShopAndItsGoodsArePaged() {
		addGoods(20, "5", "1", "");
		host = new Host(intent(ActStoreDetails.class, "storeId", "1"));
		assertShows("txt_store_name: 优选自营旗舰店");
		assertEquals(20, count("gv"));
		host.pullUp("gv");
		// Store 1 already has 3 goods, so with the 20 added it fills a page of 20, then 23.
		assertEquals(23, count("gv"));
	}

	@Test
	public void aShopsPageThatFailedIsAskedForAgain() {
		addGoods(20, "5", "1", "");
		host = new Host(intent(ActStoreDetails.class, "storeId", "1"));
		pullUpOffline("gv");
		host.pullUp("gv");
		assertEquals(23, count("gv"));
	}

	@Test
	public void theShopIsUnfavouredAndFavouredAgainOnceSignedIn() {
		host = new Host(intent(ActStoreDetails.class, "storeId", "6"));
		// Not signed in, collecting the shop opens login. Store 6 is already a favourite of member
		// 1, so the first tap after sign-in removes it.
		host.click("iv_collect");
		assertTrue(host.current() instanceof ActLogin);
		host.back();
		signIn();
		host.click("iv_collect");
		assertShows("toast: 取消收藏成功");
		assertFalse(favourite("2", "6"));
		host.click("iv_collect");
		assertShows("toast: 收藏成功");
		assertTrue(favourite("2", "6"));
	}
}
