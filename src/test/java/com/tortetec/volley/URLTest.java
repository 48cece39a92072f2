package com.tortetec.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tortetec.entity.User;
import com.tortetec.online.SystemEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The rules of URL's parameter builders that the goods lists and the order rest on
 * (URL uses android.text.TextUtils and SystemEnv, hence Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class URLTest {

	private static void assertDefaults(Map<String, String> map) {
		assertEquals("desc", map.get("sortOrder"));
		assertEquals("salenum", map.get("sortField"));
		assertEquals("20", map.get("pageSize"));
		assertEquals("", map.get("keyword"));
		assertFalse(map.containsKey("brandId"));
		assertFalse(map.containsKey("specFilter"));
		assertFalse(map.containsKey("areaId1"));
	}

	/** Home and county lists (two arguments) and the goods list's first load (all empty). */
	@Test
	public void goodsListFallsBackToTheDefaultsAndLeavesEmptyFiltersOut() {
		Map<String, String> home = URL.getGoodsListParams("2", "");
		assertDefaults(home);
		assertEquals("1", home.get("pageNo"));
		assertEquals("2", home.get("storeType"));

		Map<String, String> list = URL.getGoodsListParams("", "", "", "", 1, "", "", "");
		assertDefaults(list);
		assertFalse(list.containsKey("storeType"));

		assertEquals("20", URL.getGoodsListParams(1, "", "2", "").get("pageSize"));
	}

	/** Each overload puts what it is given under its own key (brandId never lands in pageSize). */
	@Test
	public void goodsListPutsEachGivenValueUnderItsOwnKey() {
		Map<String, String> sorted = URL.getGoodsListParams("asc", "goodsprice", "", "7", 3, "tea", "1", "12_34", "2");
		assertEquals("asc", sorted.get("sortOrder"));
		assertEquals("goodsprice", sorted.get("sortField"));
		assertEquals("7", sorted.get("brandId"));
		assertEquals("20", sorted.get("pageSize"));
		assertEquals("3", sorted.get("pageNo"));
		assertEquals("tea", sorted.get("keyword"));
		assertEquals("1", sorted.get("searchType"));
		assertEquals("12_34", sorted.get("specFilter"));
		assertEquals("2", sorted.get("storeType"));

		Map<String, String> county = URL.getGoodsListParams(2, "18", "1", "5");
		assertEquals("18", county.get("pageSize"));
		assertEquals("2", county.get("pageNo"));
		assertEquals("1", county.get("storeType"));
		assertEquals("5", county.get("areaId1"));

		Map<String, String> search = URL.getGoodsListParams(4, "tea", "3", "1", "5");
		assertEquals("tea", search.get("keyword"));
		assertEquals("3", search.get("searchType"));
		assertEquals("4", search.get("pageNo"));
		assertEquals("20", search.get("pageSize"));
	}

	/** The order names the signed-in member and sends the invoice and the messages only when there are some. */
	@Test
	public void saveOrderLeavesAnEmptyInvoiceAndNoMessagesOut() {
		User user = new User();
		user.setMemberId("1");
		SystemEnv.saveUser(user);

		Map<String, String> plain = URL.getSaveOrder("", "0", null, "10", "1", "5", "3,4", null);
		assertFalse(plain.containsKey("invoiceId"));
		assertFalse(plain.containsKey("storeMessages"));
		assertEquals("1", plain.get("memberid"));
		assertEquals("", plain.get("couponId"));
		assertEquals("3,4", plain.get("cartIds"));

		Map<String, String> invoiced = URL.getSaveOrder("9", "1", "2", "10", "1", "5", "3,4", "{\"data\":[]}");
		assertEquals("9", invoiced.get("invoiceId"));
		assertEquals("{\"data\":[]}", invoiced.get("storeMessages"));
		assertEquals("2", invoiced.get("couponId"));
	}
}
