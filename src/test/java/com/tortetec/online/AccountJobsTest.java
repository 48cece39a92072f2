package com.tortetec.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortetec.start.Host;

import org.junit.Test;

public class AccountJobsTest extends ShopTest {

	@Test
	public void logInWithNameAndPasswordOpensTheTabsSignedIn() {
		host = new Host(ActLogin.class);
		host.type("etxt_username", "demo01");
		host.type("etxt_pwd", "password");
		host.click("btn_login");
		assertTrue(host.current() instanceof ActMains);
		assertEquals("1", App.getInstance().getLoginUser().getMemberId());
		assertEquals("demo01", SystemEnv.getRememberUserName());
	}
}
