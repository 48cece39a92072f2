/*
 * Drives the login, third-party login, register and password-reset screens through Host, which
 * types into and clicks views by their id names, and checks each outcome in two places: the server
 * replacement's records from server.data(), and the signed-in user held by App and SystemEnv. The
 * tests supply a third-party account through three sharesdk.user system properties, and the @After
 * method clears them. The member helper finds what the server stored for a name, so a test can
 * check a password or an open type after the screens have run.
 */
package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tortetec.online.me.ActResetPwd;
import com.tortetec.server.ShopData;
import com.tortetec.start.Host;

import org.junit.After;
import org.junit.Test;

public class AccountJobsTest extends ShopTest {

	/**
	 * Runs after every test, so properties one test sets cannot turn a later test's third-party
	 * click into a successful login.
	 */
	@After
	public void signOutOfTheSignInService() {
		System.clearProperty("sharesdk.user.id");
		System.clearProperty("sharesdk.user.name");
		System.clearProperty("sharesdk.user.gender");
	}

	/**
	 * Scans the server's members and returns the first whose memberName equals name exactly, or
	 * null when none matches; a caller that dereferences the result then fails with a
	 * NullPointerException rather than a wrong value.
	 */
	private ShopData.Member member(String name) {
		for (ShopData.Member m : server.data().members) {
			if (name.equals(m.memberName)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Landing on the tabs is not enough: the login must also put the user in App and remember both
	 * fields in SystemEnv, and member id "1" is the record the server data holds for demo01.
	 */
	@Test
	public void logInWithNameAndPasswordOpensTheTabsSignedIn() {
		host = new Host(ActLogin.class);
		host.type("etxt_username", "demo01");
		host.type("etxt_pwd", "password");
		host.click("btn_login");
		assertTrue(host.current() instanceof ActMains);
		assertEquals("1", App.getInstance().getLoginUser().getMemberId());
		assertEquals("demo01", SystemEnv.getRememberUserName());
		assertEquals("password", SystemEnv.getRememberUserPassword());
		host.click("btn_me");
		assertShows("txt_name: demo01");
	}

	@Test
	public void logInRefusesEmptyOrShortInputAndShowsTheServersMessage() {
		host = new Host(ActLogin.class);
		host.type("etxt_username", "");
		host.click("btn_login");
		assertShows("toast: 用户名不能为空");
		host.type("etxt_username", "demo01");
		host.type("etxt_pwd", "");
		host.click("btn_login");
		assertShows("toast: 密码不能为空");
		host.type("etxt_pwd", "pass");
		host.click("btn_login");
		assertShows("toast: 密码必能小于6位");
		host.type("etxt_pwd", "wrongpassword");
		host.click("btn_login");
		assertShows("toast: 用户名或密码错误");
		assertTrue(host.current() instanceof ActLogin);
		assertNull(App.getInstance().getLoginUser());
	}

	@Test
	public void logInWithQQMakesTheMemberAndOpensTheTabs() {
		// The third-party account is an openid, a nickname and gender "f"; the stored member is
		// expected to carry memberSex "0" for that gender.
		System.setProperty("sharesdk.user.id", "qq-openid-7");
		System.setProperty("sharesdk.user.name", "小企鹅");
		System.setProperty("sharesdk.user.gender", "f");
		host = new Host(ActLogin.class);
		host.click("ibtn_login_qq");
		assertTrue(host.current() instanceof ActMains);
		// The login creates a server member named after the nickname with openType "QQ", and the
		// signed-in user carries that new member's id.
		ShopData.Member m = member("小企鹅");
		assertEquals("QQ", m.openType);
		assertEquals("0", m.memberSex);
		assertEquals(m.memberId, App.getInstance().getLoginUser().getMemberId());
		assertEquals("小企鹅", SystemEnv.getUser().getMemberName());
	}

	@Test
	public void logInWithWeChatOrWeiboWithoutAnAccountFails() {
		// No sharesdk properties are set here, so both providers fail authorization with the same
		// toast and the screen stays on login.
		host = new Host(ActLogin.class);
		host.click("ibtn_login_weichat");
		assertShows("toast: 授权失败");
		host.click("ibtn_login_sina");
		assertShows("toast: 授权失败");
		assertTrue(host.current() instanceof ActLogin);
	}

	@Test
	public void registerReturnsToLoginAndLogsTheNewMemberIn() {
		host = new Host(ActLogin.class);
		// On success the app goes back through login and signs the new member in, so the tabs come
		// up with the phone number as both member name and remembered user name.
		host.click("txt_regist");
		host.type("etxt_phone", "13712345678");
		host.type("etxt_pwd", "secret1");
		host.type("etxt_pwd_confirm", "secret1");
		host.click("btn_submit");
		assertTrue(host.current() instanceof ActMains);
		assertEquals("secret1", member("13712345678").password);
		assertEquals("13712345678", App.getInstance().getLoginUser().getMemberName());
		assertEquals("13712345678", SystemEnv.getRememberUserName());
	}

	@Test
	public void registerRefusesBadInputAndATakenNumber() {
		// Each refusal only toasts and keeps the register screen. The mismatch hint shows as soon
		// as the confirm field differs, before any submit. 13800138000 is already a member, so the
		// valid form is refused last.
		host = new Host(ActRegister.class);
		host.type("etxt_phone", "12345");
		host.click("btn_submit");
		assertShows("toast: 手机号不合法");
		host.type("etxt_phone", "13800138000");
		host.type("etxt_pwd", "secret1");
		host.type("etxt_pwd_confirm", "secret2");
		assertShows("txt_pwd_mismatch");
		host.click("btn_submit");
		assertShows("toast: 密码输入不一致");
		host.type("etxt_pwd", "12345");
		host.type("etxt_pwd_confirm", "12345");
		host.click("btn_submit");
		assertShows("toast: 密码不能小于6位");
		host.type("etxt_pwd", "secret1");
		host.type("etxt_pwd_confirm", "secret1");
		host.click("btn_submit");
		assertShows("toast: 该用户名已被注册");
		assertTrue(host.current() instanceof ActRegister);
	}

	@Test
	public void findAndResetThePasswordThenLogInWithIt() {
		// The code is read straight from the server data's codes map, keyed by phone, which
		// btn_get_code fills. Typing it lets btn_next reach the reset screen, which returns to
		// login, where the new password then works.
		host = new Host(ActLogin.class);
		host.click("txt_re_pwd");
		host.type("etxt_phone", "13800138000");
		host.click("btn_get_code");
		host.type("etxt_code", server.data().codes.get("13800138000"));
		host.click("btn_next");
		assertTrue(host.current() instanceof ActResetPwd);
		host.type("etxt_new_pwd", "newpass1");
		host.type("etxt_new_pwd_confirm", "newpass1");
		host.click("btn_center");
		assertShows("toast: 修改成功");
		assertTrue(host.current() instanceof ActLogin);
		host.type("etxt_username", "demo01");
		host.type("etxt_pwd", "newpass1");
		host.click("btn_login");
		assertTrue(host.current() instanceof ActMains);
	}

	@Test
	public void findPasswordChecksTheCodeAndTheNewPassword() {
		host = new Host(ActLogin.class);
		host.click("txt_re_pwd");
		host.type("etxt_phone", "13800138000");
		host.click("btn_next");
		assertShows("toast: 请先获取验证码");
		host.type("etxt_phone", "13711112222");
		host.click("btn_get_code");
		assertShows("toast: 该手机号未注册");
		host.type("etxt_phone", "13800138000");
		host.click("btn_get_code");
		assertNotNull(server.data().codes.get("13800138000"));
		host.type("etxt_code", "x");
		host.click("btn_next");
		assertShows("toast: 验证码失效或验证失败");
		host.type("etxt_code", server.data().codes.get("13800138000"));
		host.click("btn_next");
		host.type("etxt_new_pwd", "newpass1");
		host.type("etxt_new_pwd_confirm", "newpass2");
		host.click("btn_center");
		assertShows("toast: 两次输入的密码不一致");
		host.type("etxt_new_pwd", "new1");
		host.type("etxt_new_pwd_confirm", "new1");
		host.click("btn_center");
		assertShows("toast: 密码必能小于6位");
		assertEquals("password", member("demo01").password);
	}
}
