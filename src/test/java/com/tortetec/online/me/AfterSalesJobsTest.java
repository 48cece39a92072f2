/*
 * Tests the after-sales screen, a ViewPager of three pages with one fragment each: refunds,
 * returns and exchanges, each with a ListView lv fed from the test server's afterSales list.
 * Helpers find a page's list through the support fragment manager, read the pager position, build
 * after-sale records and drag a finger over a chosen list to trigger paging. The tests add records
 * to the server before the screen is built, so the first load already sees them. They cover moving
 * between pages by tab and by swipe, paging, rows with no seller state, recycled rows that must
 * show the seller's reply again, and recovery after failed loads.
 */
package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.online.R;
import com.tortetec.online.ShopTest;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AfterSalesJobsTest extends ShopTest {

	private ListView list(Class<? extends Fragment> page) {
		// Only the fragments the manager holds at this moment are searched. Since the pager keeps
		// just the shown page and its neighbour, asking for a page that is further away ends in
		// the AssertionError below.
		for (Fragment f : ((ActSupport) host.current()).getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.lv);
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	private int page() {
		return ((ViewPager) host.view("sh_pager")).getCurrentItem();
	}

	/** Drags a finger up over the list of the page shown, as Host.pullUp does for the first list on the screen. */
	private void pullUp(ListView lv) {
		// Selecting the last row first scrolls the list to its end, so the drag that follows
		// starts from the bottom of the list.
		lv.setSelection(lv.getCount() - 1);
		host.settle();
		int[] at = new int[2];
		lv.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// For i from 0 to 4 the finger is at 0.8, 0.6, 0.4, 0.2 and again 0.2 of the list
			// height, so the up event lands where the last move ended. For example, a 500 px list
			// whose top is at y 100 gives y values of 500, 400, 300, 200 and 200.
			float y = at[1] + lv.getHeight() * (0.8f - 0.2f * Math.min(i, 3));
			// All events share one down time and are 10 ms apart. They are sent through the root
			// view at the list's horizontal middle, so they reach the list the way a real touch
			// would.
			lv.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, at[0] + lv.getWidth() / 2f, y, 0));
		}
		// Lets the load started by the drag finish before the caller counts the rows.
		host.settle();
	}

	/**
	 * Builds one after-sale of one item for member 1, with sn made of TH plus the id. In these
	 * tests type 1 shows on the refunds page, type 2 on returns and type 3 on exchanges;
	 * sellerState may be null.
	 */
	private static ShopData.AfterSale afterSale(String id, String type, String sellerState) {
		ShopData.AfterSale a = new ShopData.AfterSale();
		a.id = id;
		a.sn = "TH" + id;
		a.type = type;
		a.memberId = "1";
		a.orderId = "7";
		a.recId = "8";
		a.goodsNum = 1;
		a.refundAmount = 1;
		a.sellerState = sellerState;
		a.refundState = "1";
		a.createTime = "2016-06-01 09:00:00";
		return a;
	}

	private int red() {
		// The label of the tab for the page being shown is expected in this colour.
		return host.current().getResources().getColor(R.color.red);
	}

	@Test
	public void refundsReturnsAndExchangesShowTabByTabAndSwipeBySwipe() {
		signIn();
		host = new Host(ActSupport.class);
		assertEquals(0, page());
		// the pager holds the first page and the next, and no other refund list
		assertEquals(2, ((ActSupport) host.current()).getSupportFragmentManager().getFragments().size());
		// Only the seed's single refund is listed at first.
		assertEquals(1, list(RefundFragment.class).getAdapter().getCount());
		assertShows("老北京京八件糕点");
		assertShows("买家留言：不想要了");
		assertShows("总金额：78.0");

		host.swipe("sh_pager");
		assertEquals(1, page());
		assertEquals(red(), ((TextView) host.view("id_found")).getCurrentTextColor());
		// getChildAt counts the rows on screen, so child 0 is the first visible row.
		View row = list(ReturnFragment.class).getChildAt(0);
		assertEquals("待发货", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
		assertEquals("卖家回复：同意退货，请寄回", ((TextView) row.findViewById(R.id.txt_answer)).getText().toString());
		assertTrue(row.findViewById(R.id.txt_answer).isShown());

		host.click("id_tab3_contact");
		assertEquals(2, page());
		assertEquals(red(), ((TextView) host.view("id_contact")).getCurrentTextColor());
		row = list(ChangeFragment.class).getChildAt(0);
		assertEquals("待审核", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
		assertEquals("买家留言：想换黑色", ((TextView) row.findViewById(R.id.txt_message)).getText().toString());
		// Tapping a row's layout opens the detail of that after-sale's order.
		row.findViewById(R.id.layout).performClick();
		host.settle();
		assertTrue(host.current() instanceof ActOrderDetail);
		assertShows("201604200007");
	}

	@Test
	public void refundsPageOnAndRecycledRowsKeepTheirReply() {
		signIn();
		// 22 more refunds: only the oldest answered by the seller, the newest approved and awaiting goods
		for (int i = 0; i < 22; i++) {
			ShopData.AfterSale a = new ShopData.AfterSale();
			a.id = "50" + i;
			a.sn = "TK" + a.id;
			a.type = "1";
			a.memberId = "1";
			a.orderId = "6";
			a.recId = "7";
			a.goodsNum = 1;
			a.refundAmount = 1;
			a.buyerMessage = "第" + i + "次";
			a.sellerMessage = i == 0 ? "已同意" : null;
			a.sellerState = i == 21 ? "2" : "1";
			a.refundState = "1";
			// The day of the month is i + 1, zero-padded, so every refund gets its own creation
			// time and the list order is fixed.
			a.createTime = String.format("2016-06-%02d 09:00:00", i + 1);
			server.data().afterSales.add(a);
		}
		host = new Host(ActSupport.class);
		ListView lv = list(RefundFragment.class);
		// 21 rows are shown out of 23 refunds. Row 0 is the newest one, the approved refund whose
		// status is checked next.
		assertEquals(21, lv.getAdapter().getCount());
		assertEquals("待发货", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_status)).getText().toString());
		host.pullUp("lv");
		// One pull-up brings in the last two refunds.
		assertEquals(23, lv.getAdapter().getCount());
		// the rows at the end reuse rows that hid their empty reply: the answered one shows it
		lv.setSelection(lv.getCount() - 1);
		host.settle();
		boolean seen = false;
		// Only rows on screen are children, so this loop scans the last screenful after the jump.
		// The seen flag makes the test fail if the answered refund is not among those rows.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View row = lv.getChildAt(i);
			if (((TextView) row.findViewById(R.id.txt_message)).getText().toString().equals("买家留言：第0次")) {
				assertTrue(row.findViewById(R.id.txt_answer).isShown());
				seen = true;
			}
		}
		assertTrue(seen);
	}

	@Test
	public void aRefundOrExchangeTheSellerHasNotYetLookedAtShowsWithoutAStatus() {
		signIn();
		server.data().afterSales.add(afterSale("601", "1", null));
		server.data().afterSales.add(afterSale("602", "3", null));
		host = new Host(ActSupport.class);
		ListView lv = list(RefundFragment.class);
		assertEquals(2, lv.getAdapter().getCount());
		// A null seller state leaves the status text empty instead of showing a label.
		assertEquals("", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_status)).getText().toString());
		// Two swipes move from refunds to exchanges. The exchange fragment is only held once the
		// pager is on it or next to it.
		host.swipe("sh_pager");
		host.swipe("sh_pager");
		lv = list(ChangeFragment.class);
		assertEquals("", ((TextView) lv.getChildAt(0).findViewById(R.id.txt_status)).getText().toString());
	}

	@Test
	public void returnsPageOnAfterAFailedPullUpKeepTheirReplyAndOpenAfterABadAnswer() throws IOException {
		signIn();
		for (int i = 0; i < 22; i++) {
			// These 22 returns all have seller state 1 and are added to the seed's single return.
			server.data().afterSales.add(afterSale("70" + i, "2", "1"));
		}
		host = new Host(ActSupport.class);
		host.swipe("sh_pager");
		ListView lv = list(ReturnFragment.class);
		assertEquals(21, lv.getAdapter().getCount());
		// a gateway that answers a page of its own instead of the shop's answer, then no server at all
		HttpServer gateway = HttpServer.create(new InetSocketAddress(0), 0);
		gateway.createContext("/", ex -> {
			byte[] body = "<html>网关繁忙</html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		gateway.start();
		String shop = System.getProperty("shop.server");
		// The shop.server property is switched to the gateway; the saved value is restored before
		// the second pull-up.
		System.setProperty("shop.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
		// Opening a row while the gateway answers with HTML must leave the screen usable. The last
		// steps open a row again and expect the order detail.
		lv.getChildAt(0).findViewById(R.id.layout).performClick();
		host.settle();
		gateway.stop(0);
		// The local pullUp is used because the returns list is not the first list on screen. With
		// the gateway stopped, no server answers, and the 21 rows must stay as they were.
		pullUp(lv);
		assertEquals(21, lv.getAdapter().getCount());
		System.setProperty("shop.server", shop);
		pullUp(lv);
		// A second pull-up against the restored server still loads the last two, so one failed
		// load does not stop paging.
		assertEquals(23, lv.getAdapter().getCount());
		// the last row, the seed's answered return, reuses a row that hid its empty reply
		lv.setSelection(lv.getCount() - 1);
		host.settle();
		assertTrue(lv.getChildAt(lv.getChildCount() - 1).findViewById(R.id.txt_answer).isShown());
		lv.setSelection(0);
		host.settle();
		lv.getChildAt(0).findViewById(R.id.layout).performClick();
		host.settle();
		assertTrue(host.current() instanceof ActOrderDetail);
	}
}
