/*
 * Drives the cart, order confirmation and payment screens with demo01 signed in before each test.
 * cart() appends rows to the server's cart for member "1" next to the seed row "1", unless a test
 * clears the cart first. The tests then read totals, badges and toasts from the screen, and rows,
 * orders and balances from server.data(). confirm() opens ActConfirmOrder with comma-joined cart
 * ids, as the checkout does, and lastOrder() reads the order the server added last.
 */
package com.tortetec.online.shopcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tortetec.online.ActMains;
import com.tortetec.online.R;
import com.tortetec.online.ShopTest;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.online.me.ActOrder;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CartJobsTest extends ShopTest {

	@Before
	public void signInDemo01() {
		// @Before runs ahead of every test, so every Host a test builds starts signed in.
		signIn();
	}

	/** Puts a row in demo01's cart as the server keeps it. */
	private void cart(String cartId, String goodsId, String specId, int count) {
		// specId is "" for goods without specs and comma-joined spec ids otherwise (e.g.
		// "101,202"); the row is appended, not merged with an equal one.
		ShopData.CartItem c = new ShopData.CartItem();
		c.cartId = cartId;
		c.memberId = "1";
		c.goodsId = goodsId;
		c.specId = specId;
		c.goodsNum = count;
		server.data().cart.add(c);
	}

	/**
	 * Returns null once the row is gone, which the delete test asserts.
	 */
	private ShopData.CartItem cartRow(String cartId) {
		for (ShopData.CartItem c : server.data().cart) {
			if (c.cartId.equals(cartId)) {
				return c;
			}
		}
		return null;
	}

	/** Taps the view `id` in goods row `goods` of shop row `shop` of the cart. */
	private void clickGoods(int shop, int goods, int id) {
		// getChildAt indexes shown children only, so the shop row and the goods row must be on
		// screen.
		ViewGroup shopRow = (ViewGroup) ((ListView) host.view("lv")).getChildAt(shop);
		ListView inner = (ListView) shopRow.findViewById(R.id.list_initem);
		inner.getChildAt(goods).findViewById(id).performClick();
		// performClick here bypasses Host.click, so settle is called directly to let the screen
		// update.
		host.settle();
	}

	// ------------------------------------------------------------------ the cart

	@Test
	public void cartTabShowsTheCartByShopAndDeletingOneItemMovesTotalAndBadge() {
		cart("903", "2", "", 3);
		host = new Host(ActMains.class);
		// The badge counts cart rows: the seed row "1" plus "903" make 2, while the total below
		// counts 4 pieces (1 + 3).
		assertShows("txt_number: 2");
		host.click("btn_shopcar");
		assertShows("txt_shop_name: 西城县域便民店");
		assertShows("txt_shop_name: 深圳福田数码店");
		assertShows("txt_name: 小米充电宝 10000mAh");
		assertShows("txt_price_total: ￥276.90");
		assertShows("txt_number_total: 共4件");
		// Deleting shop row 0 removes seed row "1": 276.90 - 237.00 gives 39.90 for it, leaving 3
		// × 79.00 of goods "2".
		host.clickInRow("lv", 0, "img_delete");
		assertEquals(null, cartRow("1"));
		assertTrue(!host.screen().contains("西城县域便民店"));
		assertShows("txt_price_total: ￥237.00");
		// the badge counts the rows left
		assertShows("txt_number: 1");
	}

	@Test
	public void shopBoxFollowsTheBoxAfterOneGoodsWasUnchecked() {
		// With the cart cleared, only the two rows below count: 79.00 of goods "2" and 1499.00 of
		// goods "3", so 1578.00 in all.
		server.data().cart.clear();
		cart("903", "2", "", 1);
		cart("904", "3", "101", 1);
		host = new Host(ActShopCar.class);
		assertShows("txt_price_total: ￥1578.00");
		// Unchecking goods row 0 (goods "2") drops 79.00: 1578.00 becomes 1499.00, in both the
		// total and the shop's subtotal.
		clickGoods(0, 0, R.id.cb_child);
		assertShows("txt_price_total: ￥1499.00");
		assertShows("txt_shop_price: 小计：1499.00");
		host.clickInRow("lv", 0, "cb_group");
		assertShows("txt_price_total: ￥1578.00");
		assertShows("txt_number_total: 共2件");
		// nothing checked: the checkout bar goes away
		host.clickInRow("lv", 0, "cb_group");
		assertTrue(!host.screen().contains("去结算"));
	}

	@Test
	public void quantityChangesOnlyWithinTheStock() {
		server.data().cart.clear();
		// Five is as many as the stock allows, so adding is refused; 14752.00 / 4 gives 3688.00
		// for each piece.
		cart("901", "1", "101,202", 5);
		host = new Host(ActShopCar.class);
		host.click("img_add");
		assertShows("toast: 库存不足");
		assertShows("txt_number: 5");
		host.click("img_sub");
		assertEquals(4, cartRow("901").goodsNum);
		assertShows("txt_number: 4");
		assertShows("txt_price_total: ￥14752.00");
	}

	@Test
	public void clearingTheCartAfterItsConfirmLeavesTheEmptyCartThatLinksToTheGoods() {
		host = new Host(ActShopCar.class);
		// The clear button is found by its text; button1 is the confirm dialog's positive button.
		host.clickText("清空");
		assertShows("确定要清空购物车吗？");
		host.click("button1");
		assertTrue(server.data().cart.isEmpty());
		assertShows("购物车还是空的");
		host.click("layout_nodata_shopcar");
		assertTrue(host.current() instanceof ActGoodsList);
	}

	@Test
	public void checkoutRefusesGoodsBelowTheirMinimumAndOpensTheConfirmationWithTheCheckedItems() {
		cart("905", "5", "", 1);
		host = new Host(ActShopCar.class);
		// Every row starts checked, and goods "5" is below its minimum quantity, so checkout is
		// refused.
		host.click("btn");
		assertShows("toast: 商品未到起售标准");
		// Unchecking shop 1's goods (row 905) leaves only seed row "1" for the confirmation.
		clickGoods(1, 0, R.id.cb_child);
		host.click("btn");
		assertTrue(host.current() instanceof ActConfirmOrder);
		assertEquals("1", host.current().getIntent().getStringExtra("cartId"));
	}

	@Test
	public void goodsOffSaleIsUncheckedAndLeftOutOfTheTotal() {
		server.data().cart.clear();
		cart("901", "1", "101,201", 1);
		cart("902", "13", "", 1);
		host = new Host(ActShopCar.class);
		// Goods "13" is off sale: its row is marked and unchecked, so the total (3288.00) and the
		// ids sent on hold "901" alone.
		assertShows("txt_scale: [已下架]");
		assertShows("txt_price_total: ￥3288.00");
		assertShows("txt_number_total: 共1件");
		host.click("btn");
		assertEquals("901", host.current().getIntent().getStringExtra("cartId"));
	}

	// ------------------------------------------------------------------ the order confirmation

	private void confirm(String cartIds) {
		host = new Host(new Intent(RuntimeEnvironment.getApplication(), ActConfirmOrder.class).putExtra("cartId", cartIds));
	}

	private ShopData.Order lastOrder() {
		// Reads the newest order; it throws if the server has no orders.
		return server.data().orders.get(server.data().orders.size() - 1);
	}

	@Test
	public void confirmationShowsTheItemsByShopWithTheDefaultAddressShippingAndPrice() {
		cart("903", "2", "", 1);
		confirm("1,903");
		assertShows("txt_shop_name: 西城县域便民店");
		assertShows("txt_shop_name: 深圳福田数码店");
		assertShows("txt_name: 小米充电宝 10000mAh");
		assertShows("txt_name: 张三");
		assertShows("金融大街88号");
		assertShows("txt_shop_price: 免运费");
		assertShows("txt_shop_price: 快递：10.0");
		// 39.90 + 79.00 = 118.90; one shop ships free and the other charges 10.0, which makes
		// 128.90.
		assertShows("txt_price_total: ￥118.90");
		assertShows("txt_price_shipping: + ￥10.00");
		assertShows("txt_price_total_payfor: ￥128.90");
	}

	@Test
	public void anotherAddressIsChosenFromTheAddressList() {
		confirm("1");
		host.click("txt_change_zipcode");
		assertShows("中山七路100号");
		// Row 1 is the second address; the list finishes and Host hands its result back to the
		// confirmation, whose price stays 39.90.
		host.item("lv", 1);
		assertTrue(host.current() instanceof ActConfirmOrder);
		assertShows("txt_address: 广东省,广州市,荔湾区 中山七路100号");
		assertShows("txt_price_total_payfor: ￥39.90");
	}

	@Test
	public void theShippingPopupChangesTheShopsShippingAndTheOrderChargesIt() {
		cart("906", "8", "", 1);
		confirm("906");
		assertShows("txt_shop_price: 平邮：5.0");
		assertShows("txt_price_total_payfor: ￥37.00");
		// The row's shipping text opens a popup, which Host.root searches before the screen.
		host.clickInRow("list_goods", 0, "txt_shop_price");
		assertShows("txt_kd: 快递：8.0元");
		host.click("txt_ems");
		assertShows("txt_shop_price: EMS：18.0");
		assertShows("txt_price_shipping: + ￥18.00");
		host.click("btn_ok");
		// The 18.0 the popup chose is what the server saves on the order.
		assertEquals(18.0, lastOrder().shippingFee, 0.001);
	}

	@Test
	public void aChosenCouponLowersThePrice() {
		cart("907", "11", "", 1);
		confirm("907");
		assertShows("txt_coupon: 1张优惠劵");
		host.click("txt_coupon");
		host.item("lv", 0);
		assertShows("txt_coupon: ￥10.0");
		assertShows("txt_price_couponmember: - ￥10.00");
		// The coupon takes 10.00 off the price.
		assertShows("txt_price_total_payfor: ￥139.00");
	}

	@Test
	public void noInvoiceAfterAnInvoiceSendsNoInvoiceWithTheOrder() {
		confirm("1");
		host.click("txt_inv");
		host.click("rb_inv");
		host.type("etxt_inv_title", "某某公司");
		host.type("etxt_inv_content", "办公用品");
		host.click("btn_ok");
		assertShows("txt_inv: 某某公司");
		host.click("txt_inv");
		host.click("rb_no_inv");
		host.click("btn_ok");
		assertShows("txt_inv: 不开发票");
		host.click("btn_ok");
		assertTrue(host.current() instanceof ActPayType);
		// The invoice chosen first is dropped after "no invoice" is picked, so the order carries a
		// null invoiceId.
		assertEquals(null, lastOrder().invoiceId);
	}

	@Test
	public void placingTheOrderLeavesTheCartKeepsEachShopsMessageAndOpensThePayment() {
		cart("903", "2", "", 1);
		confirm("1,903");
		// Host.view takes the first shown message box, which belongs to the first shop; the two
		// shops give two orders.
		host.type("et_storemessage", "周末送货");
		host.click("btn_ok");
		assertTrue(host.current() instanceof ActPayType);
		ShopData.Order order = lastOrder();
		assertShows("txt_order_code: 支付单号：" + order.paySn);
		assertShows("txt_price: 应付金额：￥128.90");
		assertTrue(server.data().cart.isEmpty());
		// The message lands on the second-newest order, the first shop's, and the newest order has
		// none.
		assertEquals("周末送货", server.data().orders.get(server.data().orders.size() - 2).orderMessage);
		assertEquals(null, order.orderMessage);
	}

	@Test
	public void theBalanceCanPayAllAndThenThePaymentIsSkipped() {
		confirm("1");
		// The balance covers all 39.90, so 0.00 is left to pay and the payment screen is skipped.
		host.click("cb_isPd");
		assertShows("txt_price_ye: - ￥39.90");
		assertShows("txt_price_total_payfor: ￥0.00");
		host.click("btn_ok");
		assertTrue(host.current() instanceof ActPaySuccess);
		assertEquals("20", lastOrder().orderState);
		// 160.10 is left after 39.90 was taken, so the member held 200.00 before.
		assertEquals(160.10, server.data().members.get(0).availablePredeposit, 0.001);
	}

	@Test
	public void withoutAnAddressTheOrderIsRefused() {
		server.data().addresses.clear();
		confirm("1");
		assertShows("txt_toAddAddress: 请添加收货地址");
		host.click("btn_ok");
		assertShows("toast: 请编辑收货地址");
		// The refused order leaves the cart's single row in place.
		assertEquals(1, server.data().cart.size());
	}

	// ------------------------------------------------------------------ the payment

	@Test
	public void aPaymentThatTheServiceAnswersUnpaidLeavesTheOrderUnpaidInTheList() {
		// Opening ActOrder without a status lists all orders; row 0 is the unpaid seed order.
		host = new Host(ActOrder.class);
		assertShows("txt_status: 待支付");
		host.clickInRow("lv", 0, "btn2");
		assertTrue(host.current() instanceof ActPayType);
		assertShows("txt_order_code: 支付单号：P201605200001");
		assertShows("txt_price: 应付金额：￥168.00");
		assertShows("rb_wxpay: 微信支付");
		host.click("rb_wxpay");
		host.click("btn_ok");
		assertShows("toast: 支付未完成，订单未支付");
		// The service answers unpaid, so order 0 keeps state "10" and the list still shows it as
		// unpaid.
		assertEquals("10", server.data().orders.get(0).orderState);
		host.back();
		assertTrue(host.current() instanceof ActOrder);
		assertShows("txt_status: 待支付");
	}

	@Test
	public void aPaySnWithNothingLeftToPayShowsTheServersAnswer() {
		host = new Host(new Intent(RuntimeEnvironment.getApplication(), ActPayType.class).putExtra("paySn", "P201605180002"));
		// The server's refusal shows once when the screen opens and again on btn_ok, and the
		// screen stays.
		assertShows("toast: 订单已支付或不存在");
		host.click("btn_ok");
		assertShows("toast: 订单已支付或不存在");
		assertTrue(host.current() instanceof ActPayType);
	}
}
