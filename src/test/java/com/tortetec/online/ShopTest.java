package com.tortetec.online;

import android.view.ViewGroup;

import com.tortetec.entity.User;
import com.tortetec.server.ShopServer;
import com.tortetec.start.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the job tests: a fresh shop server replacement for each test on a free port, with the
 * app pointed at it through the shop.server setting, and the host that runs the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {

	protected ShopServer server;
	protected Host host;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("shop.server");
	}

	/** Signs demo01 in as the login screen leaves it: saved, remembered and known to the App. */
	protected void signIn() {
		User user = new User();
		user.setMemberId("1");
		user.setMemberName("demo01");
		SystemEnv.saveUser(user);
		SystemEnv.rememberUserNameAndPassword("demo01", "password");
		App.getInstance().login(user);
	}

	/** Pulls up the list or grid idName while the network is down: the app's requests reach no server. */
	protected void pullUpOffline(String idName) {
		String shop = System.getProperty("shop.server");
		System.setProperty("shop.server", "http://127.0.0.1:1");
		host.pullUp(idName);
		System.setProperty("shop.server", shop);
	}

	/** Taps the fourth entry of the city picker's wheel wheelIdName. */
	protected void pick(String wheelIdName) {
		((ViewGroup) host.view(wheelIdName)).getChildAt(3).performClick();
		host.settle();
	}

	/** Picks 上城区 of 杭州市 in the city picker that lin_change_city opens, and comes back. */
	protected void changeCity() {
		host.click("lin_change_city");
		pick("picker_province");
		pick("picker_province");
		host.click("btn_ok");
		host.back();
		host.back();
	}

	protected void assertShows(String text) {
		String screen = host.screen();
		if (!screen.contains(text)) {
			throw new AssertionError("expected \"" + text + "\" on " + host.current().getClass().getSimpleName() + ":\n" + screen);
		}
	}
}
