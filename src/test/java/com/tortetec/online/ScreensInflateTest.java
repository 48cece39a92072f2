/*
 * Reads every activity name from the manifest with a regex, builds an intent with the extras that
 * screen reads, opens it in a Host, and then finishes it and anything it started. Extras that must
 * be real server records, such as orders in given states or goods details, are fetched through
 * ask, a direct form POST to the server replacement's port. A failure is collected instead of
 * stopping the loop, so one assertion lists every screen that threw, and a second checks that the
 * regex caught every activity tag.
 */
package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.GoodsType;
import com.tortetec.entity.Order;
import com.tortetec.entity.ResultVo;
import com.tortetec.start.Host;
import com.tortetec.util.GsonUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One test for all: every Activity of the manifest opens (its layout inflates
 * and its views are found), signed in, against the server replacement, with the extras its
 * callers put where it reads them.
 */
public class ScreensInflateTest extends ShopTest {

	/**
	 * Fixing ResultVo's type argument in a subclass lets Gson fill the list with Order or
	 * GoodsDetails objects instead of generic maps.
	 */
	static class OrderVo extends ResultVo<Order> {
	}

	static class GoodsDetailsVo extends ResultVo<GoodsDetails> {
	}

	/** Asks the server replacement as the app does (a form POST) and reads the answer. */
	private <T> T ask(String path, Class<T> answer, String... params) throws Exception {
		// Connects straight to the local server's port; setDoOutput makes the request a POST
		// carrying the form.
		HttpURLConnection c = (HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection();
		c.setDoOutput(true);
		StringBuilder form = new StringBuilder();
		// params alternate name and value, and only values are URL-encoded;
		// ("memberId","1","goodsId","1") gives memberId=1&goodsId=1. An odd count throws at
		// params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(body);
		}
		// deser gives null for a body that does not parse, so a caller then fails with a
		// NullPointerException on getList.
		return GsonUtil.deser(body.toString("UTF-8"), answer);
	}

	/**
	 * Returns the first order whose state string matches, and throws an AssertionError naming the
	 * state when there is none.
	 */
	private Order order(List<Order> orders, String state) {
		for (Order o : orders) {
			if (state.equals(o.getOrderState())) {
				return o;
			}
		}
		throw new AssertionError("no order in state " + state);
	}

	/** The extras the callers put, by screen (the class name after the package). */
	private Intent intent(String screen, List<Order> orders) throws Exception {
		// Keys are the manifest names after the leading dot, so screens in subpackages include
		// that part. Any screen not listed gets an empty intent.
		Intent i = new Intent();
		switch (screen) {
		case "ActWeb":
		case "ActWebDG":
		case "insurance.ActInsuranceServices":
			return i.putExtra("title", "关于").putExtra("url", "http://www.mall.example/article/Api/content");
		case "hometown.ActHomeArea":
			return i.putExtra("cityId", "110100");
		case "classify.ActClassifyList":
			return i.putExtra("parentId", "1").putExtra("title", "手机数码");
		case "goods.ActGoodsList":
		case "goods.ActGoodsFilter":
			return i.putExtra("searchType", "keywordSearch").putExtra("keyWord", "茶").putExtra("classId", "0");
		case "goods.ActBrandList":
			return i.putExtra("spId", "0000");
		case "goods.ActGoodsSpecList":
			return i.putExtra("spId", "1");
		case "goods.ActGoodsDetails":
			return i.putExtra("goodsId", "1");
		case "goods.ActStoreDetails":
			return i.putExtra("storeId", "1");
		case "goods.ActAddShopCar":
		case "goods.ActAddShopCar2":
			// The goods details come from the server: the first entry of the detail answer's list.
			return i.putExtra("details", ask("/goods/api/goodsdetail", GoodsDetailsVo.class, "memberId", "1", "goodsId", "1").getList().get(0));
		case "goods.ActNewGoods":
			GoodsType type = new GoodsType();
			type.setRecommendInfo("乡村优选推荐商品");
			type.setRecommendName("promotiongoods");
			return i.putExtra("goodsType", type);
		case "county.ActCountyGoods":
		case "county.ActCountyStore":
			return i.putExtra("storeType", "2");
		case "me.ActOrder":
			return i.putExtra("status", "10");
		case "me.ActOrderDetail":
		case "me.ActReviewList":
			// States are string codes: "10" is used for the unpaid order, "20" for the rebate and
			// pay-success screens, and "40" for review, return and change. Each must appear among
			// the member's first 20 orders.
			return i.putExtra("order", order(orders, "40"));
		case "me.ActRubate":
			return i.putExtra("order", order(orders, "20"));
		case "me.ActReturn":
		case "me.ActChange":
			return i.putExtra("order", order(orders, "40").getOrderGoodsList().get(0));
		case "me.ActReView":
			Order done = order(orders, "40");
			return i.putExtra("goods", done.getOrderGoodsList().get(0)).putExtra("orderSn", done.getOrderSn());
		case "me.ActResetPwd":
			return i.putExtra("memberMobile", "13800138000");
		case "shopcar.ActConfirmOrder":
			return i.putExtra("cartId", "1");
		case "shopcar.ActGoodsCoupon":
			return i.putExtra("cartIds", "1");
		case "shopcar.ActPayType":
			Order unpaid = order(orders, "10");
			return i.putExtra("paySn", unpaid.getPaySn()).putExtra("orderSn", unpaid.getOrderSn());
		case "shopcar.ActPaySuccess":
			return i.putExtra("orderCode", order(orders, "20").getPaySn());
		case "hxchat.ActHXChat":
			return i.putExtra("userName", "shop01");
		case "imagecrop.ActClipImage":
			// The crop screen reads a file path, so a drawable from the sources is copied to a
			// temp file that is deleted when the JVM exits.
			File picture = File.createTempFile("picture", ".png");
			picture.deleteOnExit();
			Files.copy(Paths.get("src/main/res/drawable/btn_red_normal.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			return i.putExtra("PATH", picture.getPath());
		case "ImageViewPager":
			// ImageViewPager takes its pictures and start index from static setters called before
			// it opens, not from extras.
			ImageViewPager.setImageList(Arrays.asList("/upload/goods/1.jpg", "/upload/goods/1_2.jpg"));
			ImageViewPager.setCurrentIndex(0);
			return i;
		default:
			return i;
		}
	}

	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		// Signed in, so screens that need a member open themselves instead of redirecting to
		// login.
		signIn();
		String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
		// Matches only names that start with a dot, that is, relative to the package; a tag it
		// misses shows up in the final count.
		Matcher activity = Pattern.compile("<activity[^>]*?android:name=\"\\.([^\"]+)\"").matcher(manifest);
		List<Order> orders = ask("/orderapi/orderlist", OrderVo.class, "memberId", "1", "pageNo", "1", "pageSize", "20").getList();
		List<String> failed = new ArrayList<String>();
		int found = 0;
		while (activity.find()) {
			String screen = activity.group(1);
			found++;
			try {
				// The full class name is the package plus the captured name, so subpackage names
				// keep their dotted part.
				Intent intent = intent(screen, orders).setClassName(App.getInstance(), "com.tortetec.online." + screen);
				host = new Host(intent);
				// leave it (and whatever it started) before the next one
				for (Activity top = host.current(); top != null; top = host.current()) {
					// Finishes the top screen and settles, repeating until Host reports none.
					top.finish();
					host.settle();
				}
			} catch (Throwable e) {
				// Records the throwable with its screen name, and the loop goes on to the next
				// activity.
				failed.add(screen + ": " + e);
			}
		}
		assertTrue("screens that throw:\n" + String.join("\n", failed), failed.isEmpty());
		// Splitting on "<activity" gives one more piece than there are tags, hence minus one; 3
		// tags split into 4 pieces.
		assertEquals("activities of the manifest read", manifest.split("<activity").length - 1, found);
	}
}
