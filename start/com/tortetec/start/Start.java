package com.tortetec.start;

import com.tortetec.online.App;
import com.tortetec.online.GuideActivity;
import com.tortetec.server.ShopServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start: runs the shop server's replacement, then the app under Robolectric from the
 * manifest's launcher (App, then GuideActivity), and reads typed commands from standard input:
 *   show | click ID | type ID TEXT | item ID POSITION | tap ID | swipe ID | back | quit
 * After each command the screen settles and is shown.
 */
public class Start {

	public static void main(String[] args) throws Exception {
		ShopServer server = ShopServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
		boolean ok = new JUnitCore().run(Session.class).wasSuccessful();
		server.stop();
		System.exit(ok ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(application = App.class)
	public static class Session {

		@Test
		public void run() throws Exception {
			Host host = new Host(GuideActivity.class);
			show(host);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				String[] w = line.trim().split("\\s+", 3);
				System.out.println("> " + line.trim());
				try {
					switch (w[0]) {
					case "click":
						host.click(w[1]);
						break;
					case "type":
						host.type(w[1], w.length > 2 ? w[2] : "");
						break;
					case "tap":
						host.tap(w[1]);
						break;
					case "swipe":
						host.swipe(w[1]);
						break;
					case "item":
						host.item(w[1], Integer.parseInt(w[2]));
						break;
					case "back":
						host.back();
						break;
					case "quit":
						return;
					case "show":
					case "":
						break;
					default:
						System.out.println("commands: show | click ID | type ID TEXT | item ID POSITION | tap ID | swipe ID | back | quit");
					}
				} catch (RuntimeException e) {
					System.out.println("! " + e);
				}
				if (host.current() == null) {
					System.out.println("the app has ended");
					return;
				}
				show(host);
			}
		}

		private static void show(Host host) {
			System.out.println("== " + host.current().getClass().getSimpleName());
			System.out.print(host.screen());
		}
	}
}
