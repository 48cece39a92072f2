/*
 * Drives the order screens through Host and checks both what they show and what server.data()
 * keeps afterwards. Each test signs in and opens ActOrder, either with all orders or with one
 * "status" extra. It then taps row buttons that lead to payment, cancelling, tracking, receipt,
 * refund, review, return or exchange. The order() helper reads the server's order back by id after
 * each step. picture() and attachFromGallery() play the gallery or camera through Host.outside()
 * and Host.picture().
 */
package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.ListView;

import com.tortetec.online.ActWeb;
import com.tortetec.online.ShopTest;
import com.tortetec.online.shopcar.ActPayType;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OrderJobsTest extends ShopTest {

	/** The order list as the me tab opens it: all orders, or those of one state ("10" to "40"). */
	private void openOrders(String status) {
		// Signing in comes first because the Host constructor starts and settles the screen at
		// once, so the list request already goes out as the signed-in member.
		signIn();
		Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), ActOrder.class));
		if (status != null) {
			intent.putExtra("status", status);
		}
		// Replaces any earlier host, so each call starts a fresh screen stack; Host's constructor
		// settles, so the list has loaded when this returns.
		host = new Host(intent);
	}

	/**
	 * Counts adapter rows, not child views, so rows scrolled off screen count too; Host.view
	 * throws IllegalArgumentException if no shown view has that id.
	 */
	private int rows(String listId) {
		return ((ListView) host.view(listId)).getAdapter().getCount();
	}

	/**
	 * A linear search; it returns null when no order has that id, so a following field read throws
	 * and fails the test instead of passing.
	 */
	private ShopData.Order order(String orderId) {
		for (ShopData.Order o : server.data().orders) {
			if (o.orderId.equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** A small picture file, as the camera or the gallery would leave it. */
	private static File picture(String path) throws IOException {
		// mkdirs makes the cache subfolder if needed; the four bytes only make the file non-empty
		// for the screen to load.
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		}
		return f;
	}

	private void attachFromGallery() throws IOException {
		// Must run on a screen showing img_add; the action sheet item has no id, so it is tapped
		// by its text.
		host.click("img_add");
		host.clickText("从相册中选择");
		assertEquals(Intent.ACTION_PICK, host.outside().getAction());
		// nanoTime keeps file names apart, so three calls in a row (as in the exchange test) give
		// three distinct files.
		File f = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/gallery" + System.nanoTime() + ".jpg");
		// The pick Intent carries no EXTRA_OUTPUT, so Host.picture answers with the file's Uri as
		// data.
		host.picture(f);
	}

	@Test
	public void ordersShowAllOrOneStateAndPageOn() {
		openOrders(null);
		assertEquals(7, rows("lv"));
		assertShows("待支付");
		assertShows("等待发货");
		// Copying the current Intent keeps its component, and only the "status" extra is added;
		// "30" limits the list to shipped orders.
		host = new Host(new Intent(host.current().getIntent()).putExtra("status", "30"));
		assertEquals(1, rows("lv"));
		assertShows("广式老婆饼礼盒");
		assertShows("(含运费:￥12.00  代金券:￥20.00)");

		// 21 more unpaid orders: a page holds 20, the pull-up brings the rest
		for (int i = 0; i < 21; i++) {
			ShopData.Order o = order("1"), copy = new ShopData.Order();
			// Ids "90" to "920" and the numbered order numbers keep every copy distinct from the
			// seed orders and from each other.
			copy.orderId = "9" + i;
			copy.orderSn = "2016052100" + i;
			copy.paySn = o.paySn;
			copy.memberId = o.memberId;
			copy.storeId = o.storeId;
			copy.orderState = "10";
			copy.createTime = "2016-05-21 10:00:00";
			// The copies share order "1"'s goods list object, since only the reference is
			// assigned.
			copy.goods = o.goods;
			server.data().orders.add(copy);
		}
		host = new Host(new Intent(host.current().getIntent()).putExtra("status", "10"));
		assertEquals(20, rows("lv"));
		// pullUp scrolls to the last row, then drags upward; its settle waits until the next
		// page's request has been answered.
		host.pullUp("lv");
		assertEquals(22, rows("lv"));
	}

	@Test
	public void anOrderOpensItsDetail() {
		openOrders(null);
		host.item("lv", 2);
		assertTrue(host.current() instanceof ActOrderDetail);
		assertShows("订单状态：已发货");
		// 102.0 is the 90.00 goods price plus the 12.00 shipping shown below.
		assertShows("订单总价：￥102.0");
		assertShows("商品总价：￥90.00");
		assertShows("运费价格：￥12.00");
		assertShows("支付方式：微信支付");
		assertShows("收货人：张三");
		assertShows("北京市,北京市,西城区 金融大街88号");
		// Only the label is matched; the creation time's value is not pinned.
		assertShows("创建时间：");
		assertShows("物流公司：顺丰速运");
		assertShows("物流编号：SF1000000003");
		assertShows("201605150003");
		assertShows("广式老婆饼礼盒");
	}

	@Test
	public void anUnpaidOrderIsCancelledOrPaid() {
		openOrders("10");
		host.clickInRow("lv", 0, "btn2");
		assertTrue(host.current() instanceof ActPayType);
		assertShows("支付单号：P201605200001");
		assertShows("应付金额：￥168.00");
		// The payment service answers unpaid, so the screen shows that message and the server
		// keeps state "10".
		host.click("btn_ok");
		assertShows("支付未完成，订单未支付");
		assertEquals("10", order("1").orderState);
		host.back();
		// btn1 on the unpaid row cancels it: state "0", and the state-"10" list is left empty with
		// its no-data text.
		host.clickInRow("lv", 0, "btn1");
		assertEquals("0", order("1").orderState);
		assertEquals(0, rows("lv"));
		assertShows("暂无数据");
	}

	@Test
	public void aShippedOrderIsTrackedThenReceived() {
		openOrders("30");
		host.clickInRow("lv", 0, "btn1");
		assertTrue(host.current() instanceof ActWeb);
		// The tracking page's URL carries the carrier code and the same shipping number that the
		// detail screen shows.
		assertTrue(host.current().getIntent().getStringExtra("url").contains("type=shunfeng&postid=SF1000000003"));
		host.back();
		host.clickInRow("lv", 0, "btn2");
		// button1 is the confirm dialog's positive button; Host.view looks in a showing dialog
		// before the screen.
		host.click("button1");
		assertEquals("40", order("3").orderState);
		assertEquals(0, rows("lv"));
	}

	@Test
	public void aRefundIsAskedForAPaidOrder() {
		openOrders("20");
		host.clickInRow("lv", 0, "btn3");
		assertTrue(host.current() instanceof ActRubate);
		// 138.0 is the paid amount; the 100 typed below stays within it.
		assertShows("138.0");
		host.type("txt_orderRefund", "100");
		host.type("etxt_refund", "不想要了");
		host.click("tv_confirm");
		assertShows("退款申请已提交");
		assertTrue(host.current() instanceof ActOrder);
		assertEquals("1", order("2").refundState);
		// The newest afterSales entry is the one this request added; 0.001 is the tolerance for
		// the double.
		assertEquals(100.0, server.data().afterSales.get(server.data().afterSales.size() - 1).refundAmount, 0.001);
	}

	@Test
	public void aRefundChecksItsAmountAndReason() {
		openOrders("20");
		host.clickInRow("lv", 0, "btn3");
		host.type("etxt_refund", "不想要了");
		host.type("txt_orderRefund", "");
		host.click("tv_confirm");
		assertShows("请输入金额");
		host.type("txt_orderRefund", "50");
		host.type("etxt_refund", "");
		host.click("tv_confirm");
		assertShows("未填写退款理由");
		// 138.01 exceeds the paid 138.0 by one cent, which is enough to be refused.
		host.type("txt_orderRefund", "138.01");
		host.type("etxt_refund", "不想要了");
		host.click("tv_confirm");
		assertShows("输入金额错误");
		assertTrue(host.current() instanceof ActRubate);
		assertEquals("0", order("2").refundState);
		// the server's refusal is shown and the screen stays
		order("2").refundState = "1";
		host.type("txt_orderRefund", "50");
		host.click("tv_confirm");
		assertShows("该订单已申请过退款");
		assertTrue(host.current() instanceof ActRubate);
		// an amount that is no number
		host.type("txt_orderRefund", ".");
		host.click("tv_confirm");
		assertShows("输入金额错误");
		assertTrue(host.current() instanceof ActRubate);
	}

	@Test
	public void aDoneOrderIsReviewedGoodsByGoods() throws IOException {
		openOrders("40");
		host.clickInRow("lv", 0, "btn1");
		assertTrue(host.current() instanceof ActReviewList);
		assertShows("纯棉圆领T恤");
		assertShows("不粘炒锅 32cm");
		host.clickInRow("lv", 0, "btn_review");
		assertTrue(host.current() instanceof ActReView);
		host.type("etxt", "质量不错");
		// Tapping txt_cb is what makes the saved comment anonymous (c.anonymous is 1).
		host.click("txt_cb");
		attachFromGallery();
		host.click("btn_send");
		assertShows("评价成功");
		assertTrue(host.current() instanceof ActReviewList);
		ShopData.OrderGoods reviewed = order("4").goods.get(0);
		assertEquals(1, reviewed.evaluationStatus);
		ShopData.Comment c = null;
		// Goods "9" is the order's first goods; if none matched, c would stay null and the read
		// below would throw.
		for (ShopData.Goods g : server.data().goods) {
			if (g.goodsId.equals("9")) {
				c = g.comments.get(g.comments.size() - 1);
			}
		}
		assertEquals("质量不错", c.content);
		assertEquals(1, c.anonymous);
		assertEquals(1, c.images.size());
		// No score was tapped, so 5 is the score the screen sends by default.
		assertEquals(5, c.score);
		// the reviewed row shows its mark, the other still offers a review
		ListView lv = (ListView) host.view("lv");
		assertFalse(lv.getChildAt(0).findViewById(com.tortetec.online.R.id.btn_review).isShown());
		assertTrue(lv.getChildAt(0).findViewById(com.tortetec.online.R.id.txt_review).isShown());
		assertTrue(lv.getChildAt(1).findViewById(com.tortetec.online.R.id.btn_review).isShown());
	}

	@Test
	public void aDoneOrdersGoodsIsReturnedWithACameraPicture() throws IOException {
		openOrders("40");
		host.item("lv", 0);
		assertTrue(host.current() instanceof ActOrderDetail);
		assertShows("订单状态：已完成");
		// Row 1 of the detail's list leads to the order's first goods (goods.get(0)); the exchange
		// test's row 2 leads to the second.
		host.clickInRow("lv", 1, "btn1");
		assertTrue(host.current() instanceof ActReturn);
		host.type("etxt_refund", "尺码不合适");
		host.click("img_add");
		host.clickText("拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.outside().getAction());
		// The capture Intent carries EXTRA_OUTPUT, so Host.picture copies the file to that path
		// and answers with no data.
		host.picture(picture(RuntimeEnvironment.getApplication().getCacheDir() + "/camera.jpg"));
		assertTrue(host.view("layout_img1").isShown());
		host.click("tv_confirm");
		assertShows("退货申请已提交");
		assertEquals("1", order("4").goods.get(0).goodsReturnStatus);
		ShopData.AfterSale a = server.data().afterSales.get(server.data().afterSales.size() - 1);
		assertEquals("2", a.type);
		assertEquals(1, a.pics.size());
		assertTrue(host.current() instanceof ActOrderDetail);
		assertShows("[退货中]");
	}

	@Test
	public void aDoneOrdersGoodsIsExchangedWithUpToThreePictures() throws IOException {
		openOrders("40");
		host.item("lv", 0);
		host.clickInRow("lv", 2, "btn2");
		assertTrue(host.current() instanceof ActChange);
		host.click("tv_confirm");
		assertShows("未填写换货理由");
		host.type("etxt_refund", "想换个颜色");
		attachFromGallery();
		attachFromGallery();
		attachFromGallery();
		assertTrue(host.view("layout_img3").isShown());
		// A fourth tap on img_add only shows the three-picture limit and starts no picker.
		host.click("img_add");
		assertShows("最多上传三张晒图~");
		host.click("tv_confirm");
		assertShows("换货申请已提交");
		assertEquals("1", order("4").goods.get(1).goodsBarterStatus);
		assertEquals(3, server.data().afterSales.get(server.data().afterSales.size() - 1).pics.size());
	}
}
