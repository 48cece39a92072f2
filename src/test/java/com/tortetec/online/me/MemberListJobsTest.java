/*
 * Tests the member's list screens against the test server's data. Most checks read a list row as
 * the text of its visible TextViews joined with spaces and then look for parts of that text. After
 * each change the tests check the server's records, then read the list again to see that the
 * screen followed. Helpers find an address by id, flatten a row's texts, tap an entry on a region
 * wheel and fill the text fields of the address form.
 */
package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tortetec.online.ActMains;
import com.tortetec.online.App;
import com.tortetec.online.R;
import com.tortetec.online.ShopTest;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Test;

/**
 * The member's lists: addresses (list, default, delete, edit, add, choose for an order), the
 * address form with its region wheels and checks, favourite goods and shops, coupons, browsing
 * history, the QR code and the screens nothing starts.
 */
public class MemberListJobsTest extends ShopTest {

	private ShopData.Address address(String id) {
		// Searches by addressId and returns null once the address is gone, which the delete test
		// relies on.
		for (ShopData.Address a : server.data().addresses) {
			if (a.addressId.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private ListView list() {
		return (ListView) host.view("lv");
	}

	/** The texts of row `position` of the list. */
	private String row(int position) {
		ListView lv = list();
		// getChildAt takes an index among the rows on screen, so the adapter position is shifted
		// by the first visible one. A row scrolled off screen gives null, and texts then throws.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		StringBuilder sb = new StringBuilder();
		texts(row, sb);
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		// A view that is not visible hides its whole subtree. For example, a row with visible
		// texts A and B and a gone button C reads "A B ". That is how a hidden delete button is
		// left out of the default address row.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Buttons are TextViews too, so their labels are included.
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the row of the wheel `wheelId` that shows `text`. */
	private void pick(String wheelId, String text) {
		ViewGroup wheel = (ViewGroup) host.view(wheelId);
		// Only the wheel entries on screen are searched. If none shows the text, the
		// AssertionError below fails the test.
		for (int i = 0; i < wheel.getChildCount(); i++) {
			// contentEquals compares against any CharSequence, including a styled text.
			if (text.contentEquals(((TextView) wheel.getChildAt(i)).getText())) {
				wheel.getChildAt(i).performClick();
				host.settle();
				return;
			}
		}
		throw new AssertionError("the wheel " + wheelId + " shows no " + text);
	}

	private void fillAddressForm(String name, String mobile, String zip, String street) {
		((EditText) host.view("etxt_username")).setText(name);
		((EditText) host.view("etxt_mobile")).setText(mobile);
		((EditText) host.view("etxt_code")).setText(zip);
		((EditText) host.view("etxt_address")).setText(street);
	}

	// ---------------------------------------------------------------- addresses

	@Test
	public void addressesShowTheDefaultMarkedAndOnlyOthersDeletable() {
		signIn();
		host = new Host(ActManagerAddress.class);
		// The row text is the failure message, so a mismatch shows what the row held.
		assertTrue(row(0), row(0).contains("金融大街88号"));
		// findViewById on the list returns the first match, which is the mark in the first row.
		assertTrue(host.view("lv").findViewById(R.id.txt_is_default).isSelected());
		assertFalse(row(0).contains("删除"));
		assertTrue(row(1), row(1).contains("广东省,广州市,荔湾区中山七路100号") && row(1).contains("删除"));
	}

	@Test
	public void settingTheDefaultMovesItOnTheServerAndInTheList() {
		signIn();
		host = new Host(ActManagerAddress.class);
		// clickInRow taps the view with this id inside row 1 only.
		host.clickInRow("lv", 1, "txt_is_default");
		assertShows("toast: 设置成功");
		// The flags are strings: 1 marks the default and 0 the others.
		assertEquals("1", address("2").isDefault);
		assertEquals("0", address("1").isDefault);
		assertTrue(row(0), row(0).contains("中山七路100号") && !row(0).contains("删除"));
		assertTrue(row(1).contains("金融大街88号") && row(1).contains("删除"));
	}

	@Test
	public void deletingANonDefaultAddressRemovesIt() {
		signIn();
		host = new Host(ActManagerAddress.class);
		host.clickInRow("lv", 1, "txt_delete");
		assertShows("toast: 删除成功");
		assertEquals(null, address("2"));
		assertEquals(1, list().getCount());
	}

	@Test
	public void editingAnAddressSavesItAndTheListShowsItOnReturn() {
		signIn();
		host = new Host(ActManagerAddress.class);
		host.clickInRow("lv", 1, "txt_edit");
		assertTrue(host.current() instanceof ActModifyAddress);
		assertShows("etxt_address: 中山七路100号");
		assertShows("txt_district: 广东省,广州市,荔湾区");
		host.type("etxt_address", "中山八路8号");
		host.click("btn_save");
		assertTrue(host.current() instanceof ActManagerAddress);
		assertShows("toast: 保存成功");
		assertEquals("中山八路8号", address("2").address);
		// Saving an edit must not add an address.
		assertEquals(2, server.data().addresses.size());
		assertTrue(row(1), row(1).contains("中山八路8号"));
	}

	@Test
	public void addingAnAddressWithTheRegionFromTheWheelsShowsItOnReturn() {
		signIn();
		host = new Host(ActManagerAddress.class);
		host.click("btn_add");
		fillAddressForm("李雷", "13912345678", "518000", "深南大道1号");
		host.click("layout_district");
		pick("picker_province", "广东省");
		pick("picker_city", "深圳市");
		pick("picker_district", "福田区");
		host.click("btn_picker_ok");
		assertShows("txt_district: 广东省,深圳市,福田区");
		host.click("btn_save");
		assertTrue(host.current() instanceof ActManagerAddress);
		// The new address is appended after the two seed addresses.
		ShopData.Address added = server.data().addresses.get(2);
		// The ids saved for the three picked wheel entries, the name and isDefault are joined into
		// one string, so a mismatch shows them all at once; a new address is not the default.
		assertEquals("440000/440300/440304 李雷 0", added.provinceId + "/" + added.cityId + "/" + added.areaId + " " + added.trueName + " " + added.isDefault);
		assertEquals(3, list().getCount());
		assertTrue(row(2), row(2).contains("广东省,深圳市,福田区深南大道1号"));
	}

	@Test
	public void withNoAddressTheListAsksForOneAndOpensTheForm() {
		signIn();
		// With no addresses left, the list screen goes straight to the form and shows a toast.
		server.data().addresses.clear();
		host = new Host(ActManagerAddress.class);
		assertTrue(host.current() instanceof ActModifyAddress);
		assertShows("toast: 请先添加收货地址");
	}

	@Test
	public void theOrderConfirmationGetsThePickedAddressBackWhichBecomesTheDefault() {
		signIn();
		host = new Host(new Intent(App.getInstance(), ActConfirmOrder.class).putExtra("cartId", "1"));
		assertShows("金融大街88号");
		host.click("txt_change_zipcode");
		assertTrue(host.current() instanceof ActManagerAddress);
		// Tapping row 1 hands that address back to the order confirmation.
		host.item("lv", 1);
		assertTrue(host.current() instanceof ActConfirmOrder);
		assertShows("中山七路100号");
		// Picking an address for the order also makes it the default on the server.
		assertEquals("1", address("2").isDefault);
	}

	@Test
	public void theAddressFormRefusesEachMissingOrWrongFieldWithoutSending() {
		signIn();
		host = new Host(ActModifyAddress.class);
		// Each step holds name, mobile, zip and street, then the toast expected. One field is
		// wrong at a time, in the order the form checks them: for example a 10-digit mobile or a
		// 5-digit zip. The last step has every field valid but no region chosen.
		String[][] steps = {
				{ "", "13912345678", "518000", "深南大道1号", "收货人姓名不能为空" },
				{ "李雷", "1391234567", "518000", "深南大道1号", "手机号不合法" },
				{ "李雷", "13912345678", "", "深南大道1号", "邮编不能为空" },
				{ "李雷", "13912345678", "51800", "深南大道1号", "邮编不合法" },
				{ "李雷", "13912345678", "518000", "深南大道1号", "所在地区不能为空" } };
		for (String[] s : steps) {
			fillAddressForm(s[0], s[1], s[2], s[3]);
			host.click("btn_save");
			assertShows("toast: " + s[4]);
		}
		host.click("layout_district");
		// Confirming the wheels without picking anything takes each wheel's first entry.
		host.click("btn_picker_ok");
		assertShows("txt_district: 北京市,北京市,东城区");
		fillAddressForm("李雷", "13912345678", "518000", "");
		host.click("btn_save");
		assertShows("toast: 地址不能为空");
		assertTrue(host.current() instanceof ActModifyAddress);
		// No refused save reached the server, which still holds its two addresses.
		assertEquals(2, server.data().addresses.size());
	}

	@Test
	public void aSaveTheServerRefusesShowsItsMessageAndStays() {
		signIn();
		host = new Host(ActManagerAddress.class);
		host.clickInRow("lv", 1, "txt_edit");
		// The address is deleted on the server after the form opened, so the save is refused with
		// the server's own message.
		server.data().addresses.remove(address("2"));
		host.click("btn_save");
		assertShows("toast: 地址不存在");
		assertTrue(host.current() instanceof ActModifyAddress);
	}

	// ---------------------------------------------------------------- favourites

	@Test
	public void favouriteGoodsNewestFirstOpenOneAndRemoveOne() {
		signIn();
		host = new Host(ActMyCollect.class);
		assertEquals(2, list().getCount());
		assertTrue(row(0), row(0).contains("西湖龙井 特级绿茶") && row(0).contains("￥128.00元"));
		assertTrue(row(1).contains("华为 P9 智能手机"));
		// Row 0 holds the goods most recently added to favourites, goods 4.
		host.item("lv", 0);
		assertTrue(host.current() instanceof ActGoodsDetails);
		assertEquals("4", host.current().getIntent().getStringExtra("goodsId"));
		host.back();
		host.clickInRow("lv", 0, "iv_del");
		assertShows("toast: 取消收藏成功");
		assertEquals(1, list().getCount());
		assertTrue(row(0).contains("华为 P9 智能手机"));
	}

	@Test
	public void favouriteGoodsComeAPageAtATime() {
		signIn();
		// 23 more favourites of the same goods join the seed's two, making 25.
		for (int i = 0; i < 23; i++) {
			ShopData.Favourite f = new ShopData.Favourite();
			f.memberId = "1";
			f.favType = "1";
			f.favId = "7";
			f.favTime = String.format("2016-04-%02d 10:00:00", i + 1);
			server.data().favourites.add(f);
		}
		host = new Host(ActMyCollect.class);
		assertEquals(20, list().getCount());
		host.pullUp("lv");
		// The first page shows 20 of the 25. The first pull-up loads the last 5, and a second
		// pull-up adds nothing.
		assertEquals(25, list().getCount());
		host.pullUp("lv");
		assertEquals(25, list().getCount());
	}

	@Test
	public void favouriteShopsListedAndEnteredFromTheGoodsFavourites() {
		signIn();
		host = new Host(ActMyCollect.class);
		host.click("btn_toStore");
		assertTrue(host.current() instanceof ActMyCollectStore);
		assertEquals(1, list().getCount());
		String shop = null;
		for (ShopData.Store s : server.data().stores) {
			// Keeps the name of store 6; if several stores share the id, the last one wins.
			shop = s.storeId.equals("6") ? s.storeName : shop;
		}
		assertTrue(row(0), row(0).contains(shop) && row(0).contains("收藏数：1"));
		host.clickInRow("lv", 0, "btn_enter_shop");
		assertTrue(host.current() instanceof ActStoreDetails);
		assertEquals("6", host.current().getIntent().getStringExtra("storeId"));
	}

	// ---------------------------------------------------------------- coupons, history, QR code

	@Test
	public void couponsShowUsableUsedAndExpiredApart() {
		signIn();
		host = new Host(ActCoupon.class);
		ListView lv = list();
		assertEquals(4, lv.getCount());
		int[] marks = new int[4];
		for (int i = 0; i < 4; i++) {
			ImageView end = (ImageView) lv.getChildAt(i).findViewById(R.id.img_end);
			// Records the resource id the end mark was made from, or 0 when the row shows no mark.
			marks[i] = end.getDrawable() == null ? 0 : shadowOf(end.getDrawable()).getCreatedFromResId();
		}
		assertTrue(row(0), row(0).startsWith("10.0 "));
		assertEquals(0, marks[0]);
		assertEquals(0, marks[1]);
		assertEquals(R.drawable.hasbeenused, marks[2]);
		assertEquals(R.drawable.overdue, marks[3]);
		// Usable rows share one view type and used or expired rows share another, so rows are only
		// recycled within each kind.
		assertEquals(lv.getAdapter().getItemViewType(0), lv.getAdapter().getItemViewType(1));
		assertEquals(lv.getAdapter().getItemViewType(2), lv.getAdapter().getItemViewType(3));
		assertFalse(lv.getAdapter().getItemViewType(0) == lv.getAdapter().getItemViewType(2));
	}

	@Test
	public void historyShowsTheGoodsBrowsedNewestFirstAndOpensOne() {
		signIn();
		// Opening goods 1 and then goods 4 records both in the history. The goods opened last
		// comes first in the list.
		for (String id : new String[] { "1", "4" }) {
			host = new Host(new Intent(App.getInstance(), ActGoodsDetails.class).putExtra("goodsId", id));
		}
		host = new Host(ActLookHistory.class);
		assertEquals(2, list().getCount());
		assertTrue(row(0), row(0).contains("西湖龙井 特级绿茶"));
		assertTrue(row(1), row(1).contains("华为 P9 智能手机"));
		host.item("lv", 0);
		assertTrue(host.current() instanceof ActGoodsDetails);
		assertEquals("4", host.current().getIntent().getStringExtra("goodsId"));
	}

	@Test
	public void theQrCodeScreenShowsTheMembersInvitationCode() throws Exception {
		host = new Host(ActErWeiMa.class);
		// Before signing in, the screen shows a placeholder instead of an invitation code.
		assertShows("txt_myInvitationCode: 暂未有邀请码");
		signIn();
		host = new Host(ActMains.class);
		host.click("btn_me");
		host.click("layout_qrcode");
		assertShows("二维码");
		// The shown bitmap's ARGB pixels are read out and decoded with ZXing's QR reader after a
		// hybrid binarizer. The decoded text must equal the member's invitation code.
		Bitmap qr = ((BitmapDrawable) ((ImageView) host.view("iv")).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap picture = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("DEMO01", new QRCodeReader().decode(picture).getText());
	}

	@Test
	public void theScreensNothingStartsOpen() {
		host = new Host(ActAbout.class);
		assertShows("关于");
		host = new Host(ActModifyNickName.class);
		assertShows("修改昵称");
		host = new Host(ActSelectArea.class);
		assertEquals(19, list().getCount());
	}
}
