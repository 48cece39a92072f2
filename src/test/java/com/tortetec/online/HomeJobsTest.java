/*
 * Walks the tabs and the screens they open against the server replacement: the first-run guide,
 * the tab bar and cart badge, the located-area lookup, the double-back exit, the chat re-login,
 * the banner and the recommended-goods grid, the shortcuts, the city picker, the web screens with
 * their agent-shopping order capture, and the picture viewer. Tests shape the server data (ads,
 * goods, cart) before they build a Host, because screens load it when they open. The web helpers
 * stand in for a page: page calls the JavaScript interface registered as TestInterface,
 * pageFinished calls the WebViewClient, and waitPageTime advances the main looper's clock so timed
 * checks run.
 */
package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.tortetec.entity.User;
import com.tortetec.online.classify.ActSearch;
import com.tortetec.online.county.ActCounty1;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActNewGoods;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.hometown.ActHomeArea;
import com.tortetec.online.hometown.ActHomeTown2;
import com.tortetec.online.hxchat.ActHXChatGroup;
import com.tortetec.online.insurance.ActInsuranceServices;
import com.tortetec.online.me.ActMyCollect;
import com.tortetec.online.shopper.TBShopper;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

public class HomeJobsTest extends ShopTest {

	/**
	 * Compares exact classes, so a subclass of the expected screen fails.
	 */
	private void assertOn(Class<?> screen) {
		assertEquals(screen, host.current().getClass());
	}

	/** The goods cells of the home grid, less the header row's cells. */
	private int goodsInGrid() {
		// The adapter counts the header row as items, one per column, so those are subtracted; an
		// adapter count of 23 with 2 columns gives 21.
		android.widget.GridView grid = (android.widget.GridView) host.view("gv");
		return grid.getAdapter().getCount() - grid.getNumColumns();
	}

	// ------------------------------------------------------------------ guide

	@Test
	public void guideTurnsThreePagesAndTheLastOpensTheTabsMarkedSeen() {
		// Sets first_run true in the system_env preferences so the guide starts as it does on a
		// first run; by the end, the last page must have cleared it.
		App.getInstance().getSharedPreferences("system_env", 0).edit().putBoolean("first_run", true).commit();
		host = new Host(GuideActivity.class);
		// Two swipes reach the third page, index 2, whose center view opens the tabs.
		host.swipe("vp");
		host.swipe("vp");
		assertEquals(2, ((ViewPager) host.view("vp")).getCurrentItem());
		host.tap("guide_center");
		assertOn(ActMains.class);
		assertFalse(App.getInstance().getSharedPreferences("system_env", 0).getBoolean("first_run", true));
	}

	@Test
	public void guideShownAgainAfterItWasLeftDrawsItsPictures() {
		// Two backs close the guide and leave no screen. A second guide must then draw bitmaps
		// that the first guide's teardown has not recycled.
		host = new Host(GuideActivity.class);
		host.back();
		host.back();
		assertNull(host.current());
		host = new Host(GuideActivity.class);
		ImageView top = (ImageView) host.view("guide_top_bg");
		assertFalse(((BitmapDrawable) top.getDrawable()).getBitmap().isRecycled());
	}

	// ------------------------------------------------------------------ tabs

	@Test
	public void tabsSwitchAndCartAndMeAskForLoginFirst() {
		// Signed out, so the cart and me tabs both route to login; back returns to the tabs for
		// the next click.
		SystemEnv.deleteUser();
		host = new Host(ActMains.class);
		host.click("btn_classify");
		assertTrue(host.view("btn_classify").isSelected());
		assertFalse(host.view("btn_choice").isSelected());
		host.click("btn_shopcar");
		assertOn(ActLogin.class);
		host.back();
		host.click("btn_me");
		assertOn(ActLogin.class);
	}

	@Test
	public void cartBadgeShowsTheMembersCartCountAnd99PlusPast99() {
		// The signed-in member "1" starts with one cart item, hence the badge "1". Adding 99 makes
		// 100, shown capped as "99+", and an empty cart hides the badge altogether. refreshShopCar
		// is called directly after each change, then settled.
		signIn();
		host = new Host(ActMains.class);
		assertShows("txt_number: 1");
		for (int i = 0; i < 99; i++) {
			ShopData.CartItem c = new ShopData.CartItem();
			// Ids run "90" to "998" and are distinct from one another.
			c.cartId = "9" + i;
			c.memberId = "1";
			c.goodsId = "2";
			c.specId = "";
			c.goodsNum = 1;
			server.data().cart.add(c);
		}
		((ActMains) host.current()).refreshShopCar();
		host.settle();
		assertShows("txt_number: 99+");
		server.data().cart.clear();
		((ActMains) host.current()).refreshShopCar();
		host.settle();
		assertFalse(host.screen().contains("txt_number"));
		host.click("btn_shopcar");
		assertTrue(host.view("btn_shopcar").isSelected());
	}

	@Test
	public void theLocatedCitysAreaIdIsLookedUp() {
		// With the location set to this city and district, areaId is reset to 0 so the values seen
		// after the tabs open can only come from the lookup: 440304 for the district and 440300
		// for its parent city.
		Host.locate("深圳市", "福田区");
		User.areaId = 0;
		host = new Host(ActMains.class);
		assertEquals(440304, User.areaId);
		assertEquals(440300, User.areaParentId);
		assertEquals("福田区", User.localCityAreaName);
	}

	@Test
	public void backOnceWarnsAndTwiceExits() {
		host = new Host(ActMains.class);
		// as the start does it: each back settles before the next
		host.back();
		// The first back only toasts; the second, once settled, closes the tabs and leaves no
		// screen.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		host.back();
		assertNull(host.current());
	}

	/**
	 * Counts the receivers registered in the application for an action, so a receiver registered
	 * again on each re-login would show as more than one.
	 */
	private int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
	}

	@Test
	public void chatLogsInAgainAfterADropWithOneReceiverEach() {
		signIn();
		ActMains.isLoginHX = false; // a fresh start: the chat login is done by the tabs
		host = new Host(ActMains.class);
		ActMains.isLoginHX = false; // the connection dropped, as MyConnectionListener.onDisconnected notes it
		// A round trip to another screen and back must log chat in again. Afterwards each chat
		// broadcast action must still have exactly one receiver.
		host.click("txt_collect");
		host.back();
		assertTrue(ActMains.isLoginHX);
		assertEquals(1, receivers(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		assertEquals(1, receivers(EMChatManager.getInstance().getAckMessageBroadcastAction()));
	}

	// ------------------------------------------------------------------ home

	@Test
	public void homeShowsBannerAdsAndFloorsAndAFloorsStoreEntryOpensTheStore() {
		host = new Host(ActMains.class);
		// The home shows both floor titles and a floor's store entry; the second banner dot is
		// visible and the third is gone.
		assertShows("txt_title: 本周推荐");
		assertShows("txt_title: 热销推荐");
		assertShows("txt_store_name: 点击查看自营商店");
		assertEquals(View.VISIBLE, host.view("v_dot2").getVisibility());
		assertEquals(View.GONE, host.current().findViewById(R.id.v_dot3).getVisibility());
		View store = host.current().findViewById(R.id.lv_floorList);
		// Searches the floor list's touchables for the layout holding the store-entry text. If
		// none matches, store stays the list itself, and the store assertion then fails.
		for (View v : store.getTouchables()) {
			if (v.getId() == R.id.layout && v.findViewById(R.id.txt_store_name) != null
					&& "点击查看自营商店".equals(((android.widget.TextView) v.findViewById(R.id.txt_store_name)).getText().toString())) {
				store = v;
			}
		}
		store.performClick();
		host.settle();
		assertOn(ActStoreDetails.class);
		// The store entry passes storeId "1" as a string extra.
		assertEquals("1", host.current().getIntent().getStringExtra("storeId"));
	}

	/** The home's top banner given n ads: the first ads, the first again past the end. */
	private void topBannerAds(int n) {
		// For the position keyed "topbanner", pads the list by repeating its first ad, or trims
		// from index n onward, until it holds exactly n. Padding needs at least one ad to start
		// with; for example, 3 ads with n = 2 removes index 2 once.
		for (ShopData.AdPosition p : server.data().ads) {
			if ("topbanner".equals(p.apKey)) {
				while (p.advList.size() < n) {
					p.advList.add(p.advList.get(0));
				}
				while (p.advList.size() > n) {
					p.advList.remove(n);
				}
			}
		}
	}

	@Test
	public void bannerOfTwoAdsKeepsThreePagesAndOneOfElevenTurnsPastTheTenthDot() {
		topBannerAds(2);
		host = new Host(ActMains.class);
		// Two ads must still leave at least three pager children. Eleven ads stepped forward
		// eleven times must leave v_dot9 visible.
		assertTrue(((ViewGroup) host.view("vp")).getChildCount() >= 3); // the page shown and both its neighbours
		topBannerAds(11);
		host = new Host(ActMains.class);
		ViewPager vp = (ViewPager) host.view("vp");
		for (int i = 0; i < 11; i++) {
			vp.setCurrentItem(vp.getCurrentItem() + 1);
		}
		assertEquals(View.VISIBLE, host.view("v_dot9").getVisibility());
	}

	@Test
	public void recommendedGoodsGridPagesByTwentyOneAndMoreOpensTheList() {
		// Adds twenty promotiongoods goods. The grid pages by 21: the first load shows 21, and a
		// successful pull-up loads the next page, bringing the count to 24.
		for (int i = 0; i < 20; i++) {
			ShopData.Goods g = new ShopData.Goods();
			g.goodsId = "10" + i;
			g.goodsName = "推荐商品" + i;
			g.storeId = "1";
			g.goodsPrice = 20;
			g.goodsStorePrice = 10;
			g.storage = 10;
			g.flags.add("promotiongoods");
			server.data().goods.add(g);
		}
		host = new Host(ActMains.class);
		assertEquals(21, goodsInGrid());
		host.click("txt_more_cunbos");
		assertOn(ActNewGoods.class);
		assertShows("乡村优选推荐商品");
		host.back();
		// A pull-up made while offline must leave the 21 goods as they were.
		pullUpOffline("gv");
		assertEquals(21, goodsInGrid());
		host.pullUp("gv");
		assertEquals(24, goodsInGrid());
	}

	@Test
	public void searchAndShortcutsOpenTheirScreensAfterLogin() {
		// Signed out, search opens directly, while collect and the agent entry go to login, the
		// latter with a toast. After signIn the same clicks reach their screens, and the agent
		// page URL carries demo01 as subUnionId.
		SystemEnv.deleteUser();
		host = new Host(ActMains.class);
		host.click("txt_search");
		assertOn(ActSearch.class);
		host.back();
		host.click("txt_collect");
		assertOn(ActLogin.class);
		host.back();
		host.click("tb_entrance");
		assertShows("toast: 请你先登陆");
		assertOn(ActLogin.class);
		host.back();
		signIn();
		host.click("txt_collect");
		assertOn(ActMyCollect.class);
		host.back();
		host.click("txt_county");
		assertOn(ActCounty1.class);
		host.back();
		host.click("tb_entrance");
		assertOn(ActWebDG.class);
		assertShows("淘宝代购");
		assertEquals("http://mall.shop.example/shop-admin/unionTaoBao/index?subUnionId=demo01", webView().getLastLoadedUrl());
		host.back();
		host.click("txt_secure");
		assertOn(ActInsuranceServices.class);
		assertShows("车险服务");
	}

	@Test
	public void newMessageDotStillShowsAfterHometownAndItsAreaAndChatOpensTheConversations() {
		// After hometown, its area screen and back again, the tabs must still answer a new-message
		// broadcast with the dot, and opening chat clears it.
		signIn();
		ActMains.isLoginHX = false; // a fresh start: the chat login is done by the tabs
		host = new Host(ActMains.class);
		host.click("txt_hometown");
		assertOn(ActHomeTown2.class);
		host.click("ll_position");
		host.click("btn_ok");
		assertOn(ActHomeArea.class);
		host.back();
		host.click("btn_cancel");
		assertOn(ActHomeTown2.class);
		host.back();
		assertOn(ActMains.class);
		// Sends the chat library's new-message action as an ordered broadcast; the tabs' receiver
		// is expected to show v_have_msg.
		App.getInstance().sendOrderedBroadcast(new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction()), null);
		host.settle();
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.v_have_msg).getVisibility());
		host.click("img_chat");
		assertOn(ActHXChatGroup.class);
		host.back();
		assertEquals(View.GONE, host.current().findViewById(R.id.v_have_msg).getVisibility());
	}

	// ------------------------------------------------------------------ city

	@Test
	public void cityPickSetsTheAreaAndOpensItsHomeArea() {
		// Picks a value on each of the three pickers. The chosen district sets User's area fields,
		// and ok passes the city id "440300" as a string extra.
		host = new Host(ActCity.class);
		pick("picker_province");
		pick("picker_city");
		pick("picker_district");
		assertShows("txtSelecteCity: 广东省 深圳市 福田区");
		host.click("btn_ok");
		assertOn(ActHomeArea.class);
		assertEquals("440300", host.current().getIntent().getStringExtra("cityId"));
		assertEquals(440304, User.areaId);
		assertEquals(440300, User.areaParentId);
		assertEquals("福田区", User.localCityAreaName);
	}

	// ------------------------------------------------------------------ web

	private ShadowWebView webView() {
		// The shadow of the current screen's WebView, used to read the last loaded URL, the reload
		// count and the WebViewClient.
		return shadowOf((WebView) host.view("webView"));
	}

	/** Signed in, the home's agent-shopping entry: ActWebDG on the Taobao agent page. */
	private void agentShopping() {
		signIn();
		host = new Host(ActMains.class);
		host.click("tb_entrance");
	}

	@Test
	public void webLoadsItsUrlWithItsTitleAndReloadsGoesHomeAndBack() {
		host = new Host(ActMains.class);
		// Title and url extras as callers put them. The refresh button must reload once, and the
		// home button must return to the tabs.
		Intent about = new Intent(host.current(), ActWeb.class).putExtra("title", "关于").putExtra("url", "http://www.mall.example/article/Api/content");
		host.current().startActivity(about);
		host.settle();
		assertShows("关于");
		assertEquals("http://www.mall.example/article/Api/content", webView().getLastLoadedUrl());
		((ActBase) host.current()).mTitleBar.mGetBtnImgRefresh().performClick();
		assertEquals(1, webView().getReloadInvocations());
		host.back();
		assertOn(ActMains.class);
		host.current().startActivity(about);
		host.settle();
		((ActBase) host.current()).mTitleBar.mGetBtnImgHome().performClick();
		host.settle();
		assertOn(ActMains.class);
	}

	/** Plays the page: calls the method of the page interface ActWeb gave the WebView. */
	private void page(String method, String arg) throws Exception {
		// getMethod finds only public methods; setAccessible lets invoke call one even when its
		// declaring class is not public.
		Object js = webView().getJavascriptInterface("TestInterface");
		Method m = js.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		m.invoke(js, arg);
		host.settle();
	}

	private void pageFinished(String url) {
		WebView view = (WebView) host.view("webView");
		// Calls the screen's WebViewClient as the WebView would when a page finishes, so the
		// URL-based steps run without a real page.
		shadowOf(view).getWebViewClient().onPageFinished(view, url);
		host.settle();
	}

	private void waitPageTime(int seconds) {
		// Advances the main looper's clock by the given seconds, running delayed messages that
		// fall due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		host.settle();
	}

	private String agentOrders() {
		StringBuilder sb = new StringBuilder();
		// Holds the data's monitor while iterating and writes one line per record: "memberId kind
		// content".
		synchronized (server.data()) {
			for (ShopData.AgentOrder a : server.data().agentOrders) {
				sb.append(a.memberId).append(' ').append(a.kind).append(' ').append(a.content).append('\n');
			}
		}
		return sb.toString();
	}

	@Test
	public void agentShoppingCapturesTheOrderAndItsIdsForTheServer() throws Exception {
		agentShopping();
		// An order-detail page makes the screen load the order-info script, and the getHtml answer
		// becomes an orderInfo record. A paySuccess URL with bizOrderIds and a cashier URL with
		// pay_order_id each give an orderId record. The result page with onTbPayResult "false"
		// leads to the order-id script, whose answer gives the last id.
		pageFinished("http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=1001");
		assertEquals(TBShopper.getOrderInfoJs(), webView().getLastLoadedUrl());
		page("getHtml", "<html>订单 1001 小米4 手机</html>");
		waitPageTime(1);
		pageFinished("http://h5.m.taobao.com/trade/paySuccess.html?bizOrderIds=1002");
		pageFinished("https://mclient.alipay.com/w/trade_pay.do?pay_order_id=1003");
		pageFinished("https://mclient.alipay.com/cashier/result.htm");
		page("onTbPayResult", "false");
		waitPageTime(1);
		assertEquals(TBShopper.getOrderIdJs(), webView().getLastLoadedUrl());
		page("getOrderId", "http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=1004");
		// The expected records in arrival order, all for member 1.
		assertEquals("1 orderInfo <html>订单 1001 小米4 手机</html>\n1 orderId 1002\n1 orderId 1003\n1 orderId 1004\n", agentOrders());
		// leaving while the pay check runs: the check stops and the page is released
		pageFinished("https://mclient.alipay.com/cashier/result.htm");
		WebView view = (WebView) host.view("webView");
		host.back();
		// Back must destroy the WebView. A blank page loaded afterwards must still be the last URL
		// a second later, so nothing pending loads a script over it.
		assertTrue(shadowOf(view).wasDestroyCalled());
		view.loadUrl("about:blank");
		waitPageTime(1);
		assertEquals("about:blank", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void orderInfoLateInItsMinuteIsStillSentAnEmptyIdIsRefusedAndThePayCheckGivesUpAfterItsRetries() throws Exception {
		agentShopping();
		pageFinished("http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=2001");
		// Twenty seconds into the order page, a getHtml answer is still recorded. A paySuccess URL
		// without ids toasts instead of sending one. Forty seconds after a cashier page, the last
		// load is still the order-id script.
		waitPageTime(20);
		page("getHtml", "<html>订单 2001</html>");
		waitPageTime(1);
		assertEquals("1 orderInfo <html>订单 2001</html>\n", agentOrders());
		pageFinished("http://h5.m.taobao.com/trade/paySuccess.html");
		assertShows("toast: 订单号为空");
		pageFinished("https://mclient.alipay.com/cashier/pay.htm");
		waitPageTime(40);
		assertEquals(TBShopper.getOrderIdJs(), webView().getLastLoadedUrl());
	}

	// ------------------------------------------------------------------ pictures

	@Test
	public void goodsPicturesShowFullScreenPageByPage() {
		host = new Host(ActMains.class);
		// Opens goods "1" through its static starter. Its three pictures show "1/3", and a swipe
		// moves to "2/3".
		ActGoodsDetails.To_ActGoodsDetails(host.current(), "1");
		host.settle();
		host.click("image");
		assertOn(ImageViewPager.class);
		assertShows("pageLabel: 1/3");
		host.swipe("viewpager");
		assertShows("pageLabel: 2/3");
		host.back();
		assertOn(ActGoodsDetails.class);
	}
}
