/*
 * Part of the shop server stand-in (see ShopServer): orders, payment and after-sales. Saving
 * orders (one per store) from chosen cart items, listing, detail with the carrier, cancelling,
 * confirming receipt; the orders to pay under a pay sn and the payment requests (a request for
 * the stand-in payment service: no order becomes paid through them); invoices; the
 * agent-shopping uploads; refunds, returns, exchanges and their lists; reviews.
 */
package com.tortetec.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortetec.server.ShopData.Address;
import com.tortetec.server.ShopData.AfterSale;
import com.tortetec.server.ShopData.AgentOrder;
import com.tortetec.server.ShopData.CartItem;
import com.tortetec.server.ShopData.Comment;
import com.tortetec.server.ShopData.Coupon;
import com.tortetec.server.ShopData.Goods;
import com.tortetec.server.ShopData.Invoice;
import com.tortetec.server.ShopData.Member;
import com.tortetec.server.ShopData.Order;
import com.tortetec.server.ShopData.OrderGoods;
import com.tortetec.server.ShopData.Sku;
import com.tortetec.server.ShopServer.Request;
import com.tortetec.server.ShopServer.Route;
import com.tortetec.server.ShopServer.Upload;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.tortetec.server.ShopServer.fail;
import static com.tortetec.server.ShopServer.ok;

/**
 * Handles order, payment, invoice, after-sales and review requests, changing the shared ShopData
 * lists in place. saveOrder takes the member's chosen cart items through CartRoutes and checks the
 * address, listing and stock. It then gets per-store fees, the coupon and the balance from
 * cart.price. It makes one order per store under one pay sn, spending the balance across the
 * stores in turn. An order the balance fully covers starts in state 20, others in 10. Cancelling a
 * state-10 order puts the stock, coupon and balance back, using takeStock with a negative count.
 * Refunds need state 20 or 30; returns, exchanges and reviews need 40.
 */
class OrderRoutes {

	private final ShopData data;
	private final Views views;
	private final CartRoutes cart;

	OrderRoutes(ShopData data) {
		this.data = data;
		this.views = new Views(data);
		this.cart = new CartRoutes(data);
	}

	void register(Map<String, Route> routes) {
		routes.put("/orderapi/saveorder", this::saveOrder);
		routes.put("/orderapi/orderlist", this::orderList);
		routes.put("/orderapi/orderdetail", this::orderDetail);
		routes.put("/orderapi/cancleorder", this::cancel);
		routes.put("/orderapi/finishorder", this::finish);
		routes.put("/orderapi/getOrderPay", this::orderPay);
		routes.put("/alipay/api/alipaySignOrderInfo", req -> payRequest(req, "alipay", "支付宝"));
		routes.put("/wxpay/api/towxpayInfo", req -> payRequest(req, "wxpay", "微信支付"));
		routes.put("/unionpay/api/tounionpay", req -> payRequest(req, "unionpay", "银联支付"));
		routes.put("/yeepay/api/toyeepayInfo", req -> payRequest(req, "yeepay", "易宝支付"));
		routes.put("/invoiceapi/addInvoice", this::addInvoice);
		routes.put("/shop-admin/unionTaoBao/uploadOrderInfo", req -> agentUpload(req, "orderInfo"));
		routes.put("/shop-admin/unionTaoBao/uploadOrderId", req -> agentUpload(req, "orderId"));
		routes.put("/orderapi/refundOrder", this::refund);
		routes.put("/orderapi/refundReturn", req -> returnOrExchange(req, "2"));
		routes.put("/orderapi/shopBarter", req -> returnOrExchange(req, "3"));
		routes.put("/orderapi/refundReturnList", this::refundList);
		routes.put("/orderapi/barterList", this::barterList);
		routes.put("/reviews/api/saveReviews", this::saveReview);
	}

	private String sn(String prefix, String id) {
		return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
	}

	// ---------------------------------------------------------------- saving

	/**
	 * memberid, cartIds, addressId, freight, couponId, isPd, paytype, invoiceId, storeMessages
	 * ({"data":[{storeId, orderMessage}]}): one order per store, all under one pay sn; the items
	 * leave the cart, the stock, the coupon and the balance used are taken.
	 */
	private Object saveOrder(Request req) {
		Member m = data.member(req.get("memberid", req.get("memberId", "")));
		if (m == null) {
			return fail("请先登录");
		}
		List<CartItem> items = cart.chosen(m.memberId, req.get("cartIds"));
		if (items == null) {
			return fail("购物车商品不存在");
		}
		Address address = data.address(req.get("addressId", ""));
		if (address == null || !address.memberId.equals(m.memberId)) {
			return fail("请编辑收货地址");
		}
		for (CartItem c : items) {
			Goods g = data.goods(c.goodsId);
			if (g.goodsShow != 1) {
				return fail("商品异常或已下架");
			}
			if (c.goodsNum > ShopData.storage(g, c.specId)) {
				return fail(g.goodsName + "库存不足");
			}
		}
		String[] error = new String[1];
		CartRoutes.Price price = cart.price(m, items, req.get("freight"), req.get("couponId"), "1".equals(req.get("isPd")), error);
		if (price == null) {
			return fail(error[0]);
		}
		Map<String, String> messages = new LinkedHashMap<String, String>();
		if (!req.get("storeMessages", "").isEmpty()) {
			try {
				for (JsonElement e : JsonParser.parseString(req.get("storeMessages")).getAsJsonObject().getAsJsonArray("data")) {
					JsonObject o = e.getAsJsonObject();
					messages.put(o.get("storeId").getAsString(), o.get("orderMessage").getAsString());
				}
			} catch (RuntimeException e) {
				return fail("留言格式不正确");
			}
		}
		String paySn = sn("P", data.newId());
		double balanceLeft = price.predeposit;
		List<String> orderSns = new ArrayList<String>();
		for (String storeId : price.fees.keySet()) {
			Order o = new Order();
			o.orderId = data.newId();
			o.orderSn = sn("", o.orderId);
			o.paySn = paySn;
			o.memberId = m.memberId;
			o.storeId = storeId;
			o.createTime = ShopData.now();
			o.address = address.copy();
			o.invoiceId = req.get("invoiceId");
			o.orderMessage = messages.get(storeId);
			o.goodsAmount = cart.goodsTotal(items, storeId);
			o.shippingFee = price.fees.get(storeId);
			if (price.usedCoupon != null && price.usedCoupon.storeId.equals(storeId)) {
				o.couponId = price.usedCoupon.couponId;
				o.couponPrice = price.usedCoupon.couponPrice;
			}
			double due = Math.max(0, o.goodsAmount + o.shippingFee - o.couponPrice);
			o.predepositAmount = ShopData.money(Math.min(balanceLeft, due));
			balanceLeft = ShopData.money(balanceLeft - o.predepositAmount);
			o.orderAmount = ShopData.money(due - o.predepositAmount);
			if (o.orderAmount > 0) {
				o.orderState = "10";
				o.paymentName = "在线支付";
			} else {
				o.orderState = "20";
				o.paymentName = "余额支付";
				o.paymentCode = "predeposit";
				o.paymentTime = o.createTime;
			}
			for (CartItem c : items) {
				Goods g = data.goods(c.goodsId);
				if (!g.storeId.equals(storeId)) {
					continue;
				}
				OrderGoods og = new OrderGoods();
				og.recId = data.newId();
				og.goodsId = g.goodsId;
				og.goodsName = g.goodsName;
				og.goodsImage = g.goodsImage;
				og.specId = c.specId;
				og.specInfo = data.specInfo(c.specId);
				og.goodsPrice = ShopData.price(g, c.specId);
				og.goodsNum = c.goodsNum;
				o.goods.add(og);
				takeStock(g, c.specId, c.goodsNum);
			}
			data.orders.add(o);
			orderSns.add(o.orderSn);
		}
		m.availablePredeposit = ShopData.money(m.availablePredeposit - price.predeposit);
		if (price.usedCoupon != null) {
			price.usedCoupon.couponIsUser = 1;
		}
		data.cart.removeAll(items);
		Map<String, Object> saved = new LinkedHashMap<String, Object>();
		saved.put("paySn", paySn);
		saved.put("orderSn", String.join(",", orderSns));
		saved.put("payAmount", price.total);
		return ok("下单成功", saved);
	}

	/** Takes n from the stock (negative n puts it back) and counts the sale. */
	private static void takeStock(Goods g, String specId, int n) {
		Sku s = ShopData.sku(g, specId);
		if (s != null) {
			s.storage -= n;
		} else {
			g.storage -= n;
		}
		g.salenum += n;
	}

	// ---------------------------------------------------------------- orders

	/** memberId, status (10 unpaid, 20 paid, 30 shipped, 40 done; none = all), pageNo, pageSize. */
	private Object orderList(Request req) {
		String memberId = req.get("memberId", "");
		if (data.member(memberId) == null) {
			return fail("请先登录");
		}
		String status = req.get("status", "");
		List<Order> found = new ArrayList<Order>();
		for (Order o : data.orders) {
			if (o.memberId.equals(memberId) && (status.isEmpty() || status.equals(o.orderState))) {
				found.add(o);
			}
		}
		found.sort((a, b) -> b.createTime.compareTo(a.createTime));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : ShopData.page(found, req.getInt("pageNo", 1), req.getInt("pageSize", 20))) {
			list.add(views.order(o));
		}
		return ok("获取成功", list);
	}

	/** orderid: the order, and its carrier in "express" once shipped. */
	private Object orderDetail(Request req) {
		Order o = data.order(req.get("orderid", req.get("orderId", "")));
		if (o == null) {
			return fail("未找到订单");
		}
		Map<String, Object> answer = ok("获取成功", views.order(o));
		List<Map<String, Object>> express = new ArrayList<Map<String, Object>>();
		if (o.shippingCode != null && !o.shippingCode.isEmpty()) {
			Map<String, Object> e = new LinkedHashMap<String, Object>();
			e.put("seName", o.expressName);
			e.put("seCode", o.shippingExpressCode);
			e.put("shippingCode", o.shippingCode);
			express.add(e);
		}
		answer.put("express", express);
		return answer;
	}

	/** ordersn: an unpaid order is cancelled; its stock, coupon and balance go back. */
	private Object cancel(Request req) {
		Order o = data.orderBySn(req.get("ordersn", ""));
		if (o == null) {
			return fail("未找到订单");
		}
		if (!"10".equals(o.orderState)) {
			return fail("该订单不能取消");
		}
		o.orderState = "0";
		for (OrderGoods og : o.goods) {
			Goods g = data.goods(og.goodsId);
			if (g != null) {
				takeStock(g, og.specId, -og.goodsNum);
			}
		}
		Coupon c = o.couponId == null ? null : data.coupon(o.couponId);
		if (c != null) {
			c.couponIsUser = 0;
		}
		Member m = data.member(o.memberId);
		m.availablePredeposit = ShopData.money(m.availablePredeposit + o.predepositAmount);
		return ok("订单已取消");
	}

	/** ordersn: a shipped order is received, and done. */
	private Object finish(Request req) {
		Order o = data.orderBySn(req.get("ordersn", ""));
		if (o == null) {
			return fail("未找到订单");
		}
		if (!"30".equals(o.orderState)) {
			return fail("该订单不能确认收货");
		}
		if ("1".equals(o.lockState)) {
			return fail("退款处理中，不能确认收货");
		}
		o.orderState = "40";
		return ok("确认收货成功");
	}

	// ---------------------------------------------------------------- payment

	/** The unpaid orders under a pay sn, or only the one with orderSn when it is given. */
	private List<Order> toPay(String paySn, String orderSn) {
		List<Order> list = new ArrayList<Order>();
		for (Order o : data.orders) {
			if (o.paySn.equals(paySn) && "10".equals(o.orderState)
					&& (orderSn == null || orderSn.isEmpty() || orderSn.equals(o.orderSn))) {
				list.add(o);
			}
		}
		return list;
	}

	/** paySn: the orders (entity.Order) still to pay under it. */
	private Object orderPay(Request req) {
		List<Order> orders = toPay(req.get("paySn", ""), null);
		if (orders.isEmpty()) {
			return fail("订单已支付或不存在");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Order o : orders) {
			list.add(views.order(o));
		}
		return ok("获取成功", list);
	}

	/**
	 * orderCode (or paySn, with orderSn for one order): the payment request for the stand-in
	 * payment service, as the first item of the list.
	 */
	private Object payRequest(Request req, String channel, String name) {
		String paySn = req.get("orderCode", req.get("paySn", ""));
		List<Order> orders = toPay(paySn, req.get("orderSn"));
		if (orders.isEmpty()) {
			return fail("订单已支付或不存在");
		}
		double amount = 0;
		for (Order o : orders) {
			amount += o.orderAmount;
		}
		String request = "channel=" + channel + "&pay_sn=" + paySn + "&total_fee=" + ShopData.money2(amount)
				+ "&subject=" + name + "订单" + paySn;
		return ok("获取成功", request);
	}

	/** memberId, invState, invTitle, invContent: a saved invoice (entity.Inv). */
	private Object addInvoice(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		if (req.get("invTitle", "").isEmpty()) {
			return fail("请输入发票抬头");
		}
		if (req.get("invContent", "").isEmpty()) {
			return fail("请输入发票内容");
		}
		Invoice inv = new Invoice();
		inv.invId = data.newId();
		inv.memberId = m.memberId;
		inv.invState = req.get("invState", "1");
		inv.invTitle = req.get("invTitle");
		inv.invContent = req.get("invContent");
		data.invoices.add(inv);
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("invId", inv.invId);
		v.put("memberId", inv.memberId);
		v.put("invState", inv.invState);
		v.put("invTitle", inv.invTitle);
		v.put("invContent", inv.invContent);
		return ok("保存成功", v);
	}

	/** subUnionId (member name), and orderInfo (the order page) or orderId: stored. */
	private Object agentUpload(Request req, String key) {
		String content = req.get(key, "");
		if (content.isEmpty()) {
			return fail("orderInfo".equals(key) ? "订单信息为空" : "订单号为空");
		}
		AgentOrder a = new AgentOrder();
		for (Member m : data.members) {
			if (m.memberName.equals(req.get("subUnionId", ""))) {
				a.memberId = m.memberId;
			}
		}
		a.kind = key;
		a.content = content;
		a.time = ShopData.now();
		data.agentOrders.add(a);
		return ok("同步成功");
	}

	// ---------------------------------------------------------------- after-sales

	private AfterSale newAfterSale(String type, Order o, String prefix) {
		AfterSale a = new AfterSale();
		a.id = data.newId();
		a.sn = sn(prefix, a.id);
		a.type = type;
		a.memberId = o.memberId;
		a.orderId = o.orderId;
		a.createTime = ShopData.now();
		data.afterSales.add(a);
		return a;
	}

	/** orderId, refundAmount, buyerMessage: a refund of a paid or shipped order. */
	private Object refund(Request req) {
		Order o = data.order(req.get("orderId", ""));
		if (o == null) {
			return fail("未找到订单");
		}
		if (!"20".equals(o.orderState) && !"30".equals(o.orderState)) {
			return fail("该订单不能申请退款");
		}
		if (!"0".equals(o.refundState)) {
			return fail("该订单已申请过退款");
		}
		double amount;
		try {
			amount = Double.parseDouble(req.get("refundAmount", ""));
		} catch (NumberFormatException e) {
			return fail("退款金额不正确");
		}
		if (amount <= 0 || amount > ShopData.money(o.orderAmount + o.predepositAmount)) {
			return fail("退款金额不能大于订单金额");
		}
		AfterSale a = newAfterSale("1", o, "TK");
		a.refundAmount = ShopData.money(amount);
		for (OrderGoods og : o.goods) {
			a.goodsNum += og.goodsNum;
		}
		a.buyerMessage = req.get("buyerMessage");
		a.sellerState = "1";
		a.refundState = "1";
		o.refundState = "1";
		o.lockState = "1";
		return ok("退款申请已提交");
	}

	/** orderId, orderGoodsId, goodsNum, buyerMessage, "images": a return ("2") or exchange ("3") of a done order's goods. */
	private Object returnOrExchange(Request req, String type) {
		Order o = data.order(req.get("orderId", ""));
		if (o == null) {
			return fail("未找到订单");
		}
		if (!"40".equals(o.orderState)) {
			return fail("订单未完成，不能申请售后");
		}
		OrderGoods og = null;
		for (OrderGoods x : o.goods) {
			if (x.recId.equals(req.get("orderGoodsId", ""))) {
				og = x;
			}
		}
		if (og == null) {
			return fail("订单中没有该商品");
		}
		if (!"0".equals(og.goodsReturnStatus) || !"0".equals(og.goodsBarterStatus)) {
			return fail("该商品已申请过售后");
		}
		int num = req.getInt("goodsNum", 1);
		if (num < 1 || num > og.goodsNum) {
			return fail("商品数量不正确");
		}
		AfterSale a = newAfterSale(type, o, "2".equals(type) ? "TH" : "HH");
		a.recId = og.recId;
		a.goodsNum = num;
		a.buyerMessage = req.get("buyerMessage");
		for (Upload u : req.files) {
			a.pics.add("/upload/refund/" + a.id + "_" + u.fileName);
		}
		if ("2".equals(type)) {
			a.refundAmount = ShopData.money(og.goodsPrice * num);
			a.sellerState = "1";
			a.refundState = "1";
			og.goodsReturnStatus = "1";
			return ok("退货申请已提交");
		}
		a.sellerState = "20";
		a.goodsState = "1";
		og.goodsBarterStatus = "1";
		return ok("换货申请已提交");
	}

	private List<Map<String, Object>> afterSales(String memberId, String type) {
		List<AfterSale> found = new ArrayList<AfterSale>();
		for (AfterSale a : data.afterSales) {
			if (a.memberId.equals(memberId) && a.type.equals(type)) {
				found.add(a);
			}
		}
		found.sort((x, y) -> y.createTime.compareTo(x.createTime));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (AfterSale a : found) {
			list.add(views.afterSale(a));
		}
		return list;
	}

	/** userId, refundType (1 refunds, 2 returns), pageNo, pageSize. */
	private Object refundList(Request req) {
		String memberId = req.get("userId", "");
		if (data.member(memberId) == null) {
			return fail("请先登录");
		}
		String type = req.get("refundType", "1");
		if (!"1".equals(type) && !"2".equals(type)) {
			return fail("售后类型不正确");
		}
		return ok("获取成功", ShopData.page(afterSales(memberId, type), req.getInt("pageNo", 1), req.getInt("pageSize", 20)));
	}

	/** userId: the member's exchanges. */
	private Object barterList(Request req) {
		String memberId = req.get("userId", "");
		if (data.member(memberId) == null) {
			return fail("请先登录");
		}
		return ok("获取成功", afterSales(memberId, "3"));
	}

	// ---------------------------------------------------------------- reviews

	private static int mark(String value) {
		try {
			return (int) Math.round(Math.max(1, Math.min(5, Double.parseDouble(value))));
		} catch (NumberFormatException | NullPointerException e) {
			return 5;
		}
	}

	/**
	 * memberId, orderSn, recId, gevalContent, gevalScore, sevalDesccredit, sevalServicecredit,
	 * sevalDeliverycredit, gevalIsAnonymous (0 anonymous, 1 not), specInfo, "images": marks the
	 * goods of a done order reviewed and adds the comment to the goods.
	 */
	private Object saveReview(Request req) {
		Member m = data.member(req.get("memberId", ""));
		if (m == null) {
			return fail("请先登录");
		}
		Order o = data.orderBySn(req.get("orderSn", ""));
		if (o == null || !o.memberId.equals(m.memberId)) {
			return fail("未找到订单");
		}
		if (!"40".equals(o.orderState)) {
			return fail("订单完成后才能评价");
		}
		OrderGoods og = null;
		for (OrderGoods x : o.goods) {
			if (x.recId.equals(req.get("recId", ""))) {
				og = x;
			}
		}
		if (og == null) {
			return fail("订单中没有该商品");
		}
		if (og.evaluationStatus == 1) {
			return fail("该商品已评价");
		}
		Goods g = data.goods(og.goodsId);
		Comment c = new Comment();
		c.gevalId = data.newId();
		c.memberName = m.memberName;
		c.memberAvatar = m.memberAvatar;
		c.content = req.get("gevalContent", "");
		c.specInfo = req.get("specInfo", og.specInfo);
		c.score = mark(req.get("gevalScore"));
		c.sevalDesccredit = mark(req.get("sevalDesccredit"));
		c.sevalServicecredit = mark(req.get("sevalServicecredit"));
		c.sevalDeliverycredit = mark(req.get("sevalDeliverycredit"));
		c.anonymous = "0".equals(req.get("gevalIsAnonymous")) ? 1 : 0;
		c.addTime = ShopData.now();
		c.orderAddTime = o.createTime;
		for (Upload u : req.files) {
			c.images.add("/upload/review/" + c.gevalId + "_" + u.fileName);
		}
		if (g != null) {
			g.comments.add(c);
		}
		og.evaluationStatus = 1;
		boolean all = true;
		for (OrderGoods x : o.goods) {
			all &= x.evaluationStatus == 1;
		}
		if (all) {
			o.evaluationStatus = "1";
		}
		return ok("评价成功");
	}
}
