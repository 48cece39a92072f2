/*
 * Tests the jobs of the me tab against the test server's ShopData. Most tests sign in, open the
 * tab screen, act through Host and then check both what the screen shows and what the server
 * stored. Expected order and favourite counts are computed from the same data the server serves,
 * so they follow changes to the seed. The find-password test runs without signing in.
 */
package com.tortetec.online.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.tortetec.online.ActLogin;
import com.tortetec.online.ActMains;
import com.tortetec.online.ActWeb;
import com.tortetec.online.App;
import com.tortetec.online.ShopTest;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.imagecrop.ActClipImage;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The jobs of the "me" tab: the member's data, log out, about, password, profile, feedback. */
public class MeTabJobsTest extends ShopTest {

	/** Signs demo01 in, opens the tabs and taps "me". */
	private void openMeTab() {
		signIn();
		host = new Host(ActMains.class);
		host.click("btn_me");
	}

	private ShopData.Member demo01() {
		// Returns the first member in the server's list; the tests treat it as the member signIn
		// signs in.
		return server.data().members.get(0);
	}

	@Test
	public void meTabShowsTheMembersOrdersFavouritesBalanceAndPoints() {
		// Counts member 1's orders in state 10 and in state 20, the numbers the tab shows as
		// txt_order_10 and txt_order_20.
		int unpaid = 0, unsent = 0;
		for (ShopData.Order o : server.data().orders) {
			if ("1".equals(o.memberId)) {
				unpaid += "10".equals(o.orderState) ? 1 : 0;
				unsent += "20".equals(o.orderState) ? 1 : 0;
			}
		}
		int goods = 0, stores = 0;
		for (ShopData.Favourite f : server.data().favourites) {
			if ("1".equals(f.memberId)) {
				// favType 1 counts as goods; any other value counts as a store.
				if ("1".equals(f.favType)) {
					goods++;
				} else {
					stores++;
				}
			}
		}
		openMeTab();
		assertShows("txt_name: demo01");
		assertShows("txt_money: 代金券：200.00");
		assertShows("txt_points: 积分剩余：520分");
		assertShows("txt_collect_goods: " + goods);
		assertShows("txt_collect_shop: " + stores);
		assertShows("txt_order_10: " + unpaid);
		assertShows("txt_order_20: " + unsent);
	}

	@Test
	public void logOutThroughTheConfirmDialogOpensTheLogin() {
		openMeTab();
		host.click("btn_logout");
		assertShows("您确定要退出登录吗？");
		// button1 is the platform id of a dialog's positive button.
		host.click("button1");
		assertTrue(host.current() instanceof ActLogin);
		// Logging out must clear both the environment's user and the application's user.
		assertNull(SystemEnv.getUser());
		assertNull(App.getInstance().getLoginUser());
	}

	@Test
	public void aboutOpensTheArticlePage() {
		openMeTab();
		host.click("layout_about");
		Activity web = host.current();
		assertTrue(web instanceof ActWeb);
		assertEquals("http://www.mall.example/article/Api/content", web.getIntent().getStringExtra("url"));
	}

	@Test
	public void modifyPasswordAfterTheServerCheckedTheOldOne() {
		openMeTab();
		host.click("layout_modify");
		// The server refuses the wrong old password and the screen stays open. The retry below
		// changes only the old password field, so the two new fields keep their text.
		host.type("etxt_old_pwd", "notmine");
		host.type("etxt_new_pwd", "changed1");
		host.type("etxt_new_pwd_confirm", "changed1");
		host.click("btn_submit");
		assertShows("toast: 原密码错误");
		assertTrue(host.current() instanceof ActModifyPwd);
		host.type("etxt_old_pwd", "password");
		host.click("btn_submit");
		assertShows("toast: 修改成功");
		assertTrue(host.current() instanceof ActMains);
		// The server's stored password changes only after the second submit.
		assertEquals("changed1", demo01().password);
	}

	@Test
	public void completeInfoChangesNicknameBirthdaySexAddressAndAvatar() throws IOException {
		openMeTab();
		// Opens the member's info form, filled in from the server.
		host.click("layout_login");
		assertShows("etxt_nickname: 张三");
		host.type("etxt_nickname", "小三");
		host.type("etxt_address", "上海市 上海市 黄浦区");
		host.click("layout_birthday");
		// The date is typed into the picker, and button1 confirms the date dialog.
		host.type("datePicker", "1992-03-03");
		host.click("button1");
		host.click("layout_sex");
		host.click("txt_woman");
		host.click("btn_ok");
		assertShows("txt_sex: 女");
		host.click("layout_set_photo");
		host.clickText("从相册中选择");
		// A 40 by 30 PNG is written to the cache directory and handed back as the picture picked
		// from the album.
		File picture = new File(App.getInstance().getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		host.picture(picture);
		assertTrue(host.current() instanceof ActClipImage);
		// Confirming the crop returns to the info form, where the submit sends every change
		// together.
		host.click("btn_ok");
		host.click("btn_submit");
		assertShows("toast: 修改成功");
		ShopData.Member m = demo01();
		// The woman choice is stored on the server as 0.
		assertEquals("0", m.memberSex);
		// The stored avatar name ends in .jpg even though a PNG was picked.
		assertTrue(m.memberAvatar.endsWith(".jpg"));
		// Reopening the form shows that each change came back from the server.
		host.click("layout_login");
		assertShows("etxt_nickname: 小三");
		assertShows("txt_birthday: 1992-03-03");
		assertShows("txt_sex: 女");
		assertShows("etxt_address: 上海市 上海市 黄浦区");
	}

	@Test
	public void completeInfoRefusesAnEmptyNicknameOrAddress() {
		openMeTab();
		host.click("layout_login");
		host.type("etxt_nickname", "");
		host.click("btn_submit");
		assertShows("toast: 昵称不能为空");
		host.type("etxt_nickname", "小三");
		// A single space is refused like an empty address, so the check ignores surrounding
		// blanks.
		host.type("etxt_address", " ");
		host.click("btn_submit");
		assertShows("toast: 住址不能为空");
		// Neither refused submit reached the server, so the true name keeps its seed value.
		assertEquals("张三", demo01().memberTruename);
	}

	@Test
	public void feedbackIsSentAndEmptyContentRefused() {
		openMeTab();
		host.click("layout_feedback");
		// Submitting with no content at all is refused before anything is sent.
		host.click("btn_submit");
		assertShows("toast: 说点什么吧");
		host.type("etxt_content", "希望多些家乡特产");
		host.type("etxt_mobile", "13800138000");
		host.click("btn_submit");
		assertShows("toast: 反馈已收到，谢谢您的支持");
		assertTrue(host.current() instanceof ActMains);
		assertEquals("希望多些家乡特产", server.data().feedbacks.get(0).content);
		assertEquals("13800138000", server.data().feedbacks.get(0).phone);
	}

	@Test
	public void completeInfoKeepsTheUnspecifiedSex() {
		openMeTab();
		host.click("layout_login");
		host.click("layout_sex");
		host.click("txt_no_sex");
		// Index 2 of getCompoundDrawables is the right-hand drawable, which is set only on the
		// chosen option.
		assertTrue(((TextView) host.view("txt_no_sex")).getCompoundDrawables()[2] != null);
		assertNull(((TextView) host.view("txt_man")).getCompoundDrawables()[2]);
		host.click("btn_ok");
		assertShows("txt_sex: 保密");
		host.click("btn_submit");
		assertShows("toast: 修改成功");
		// The unspecified choice is stored as 2.
		assertEquals("2", demo01().memberSex);
	}

	@Test
	public void findPasswordGoesOnOnlyForThePhoneTheCodeWasSentTo() {
		host = new Host(ActFindPwd.class);
		host.type("etxt_phone", "13800138000");
		host.click("btn_get_code");
		host.type("etxt_phone", "13900139000");
		// The code sent to the first number is read from the server's codes map. It is entered
		// after the phone field was changed to a different number.
		host.type("etxt_code", server.data().codes.get("13800138000"));
		host.click("btn_next");
		assertShows("toast: 验证码失效或验证失败");
		// The refusal keeps the screen open on the find-password step.
		assertTrue(host.current() instanceof ActFindPwd);
	}
}
