/*
 * Starts the shop server and runs the app under Robolectric, driven one command per line from
 * standard input. main points the app at the server through the shop.server property, then runs
 * Session as a single JUnit test. Session.run opens GuideActivity in a Host and prints its screen.
 * It then passes each command to Host and reprints the current screen. A failing command prints
 * "!" and the loop goes on. The session ends on quit, at end of input, or when no activity is
 * current.
 */
package com.tortetec.start;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.easemob.chat.EMChatManager;
import com.tortetec.online.App;
import com.tortetec.online.GuideActivity;
import com.tortetec.server.ShopServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * The start: runs the shop server's replacement, then the app under Robolectric from the
 * manifest's launcher (App, then GuideActivity), and reads typed commands from standard input (COMMANDS).
 * After each command the screen settles and is shown. The system property `location` (city,district)
 * is the device's location.
 */
public class Start {

	static final String COMMANDS = "commands: show | click ID | type ID TEXT | type - TEXT | type ID YYYY-MM-DD | item ID POSITION"
			+ " | row LIST POSITION [LIST POSITION ...] ID | text TEXT | more LIST | refresh LIST | tap ID | swipe ID"
			+ " | picture FILE | open CLASS [NAME=VALUE ...] | message FROM TEXT | back | quit";

	public static void main(String[] args) throws Exception {
		ShopServer server = ShopServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.setProperty("shop.server", "http://127.0.0.1:" + server.port());
		// Blocks until the session ends. JUnitCore reports a thrown test as a failure rather than
		// rethrowing it, so the server is still stopped and the exit status is 1.
		boolean ok = new JUnitCore().run(Session.class).wasSuccessful();
		server.stop();
		System.exit(ok ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@Config(application = App.class)
	public static class Session {

		@Test
		public void run() throws Exception {
			String location = System.getProperty("location");
			if (location != null) {
				// The limit of 2 keeps later commas in the district: "a,b,c" gives city "a" and
				// district "b,c". With no comma the district is "".
				String[] place = location.split(",", 2);
				Host.locate(place[0], place.length > 1 ? place[1] : "");
			}
			Host host = new Host(GuideActivity.class);
			show(host);
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				// The limit of 3 keeps the rest of the line whole in w[2]: "type name Ann Lee"
				// gives [type, name, "Ann Lee"]. An empty line gives [""], which matches the ""
				// case.
				String[] w = line.trim().split("\\s+", 3);
				// Splits every word, for the commands that take a variable number of arguments
				// (row and open).
				String[] all = line.trim().split("\\s+");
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
					case "row":
						host.clickInRow(Arrays.copyOfRange(all, 1, all.length));
						break;
					case "text":
						// substring(5) skips "text " and substring(8) skips "picture ". A bare
						// keyword is too short and throws, which the catch below prints.
						host.clickText(line.trim().substring(5).trim());
						break;
					case "more":
						host.pullUp(w[1]);
						break;
					case "refresh":
						host.pullDown(w[1]);
						break;
					case "picture":
						host.picture(new File(line.trim().substring(8).trim()));
						break;
					case "open":
						host.open(screen(all));
						break;
					case "message":
						// Delivers a chat message from w[1] to the signed-in user. The rest of the
						// line is the text.
						EMChatManager.getInstance().receiveMessage(RuntimeEnvironment.getApplication(), w[1], w.length > 2 ? w[2] : "");
						host.settle();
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
						System.out.println(COMMANDS);
					}
				} catch (Exception e) {
					System.out.println("! " + e);
				}
				// Checked before show, which dereferences current().
				if (host.current() == null) {
					System.out.println("the app has ended");
					return;
				}
				show(host);
			}
		}

		/** An Intent for the manifest's screen CLASS (its class name, or the name's last part) with the string extras NAME=VALUE. */
		private static Intent screen(String[] words) throws PackageManager.NameNotFoundException {
			Context app = RuntimeEnvironment.getApplication();
			for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				// Accepts the full class name or its last part: "GuideActivity" matches
				// "com.tortetec.online.GuideActivity". The first match in manifest order wins.
				if (a.name.equals(words[1]) || a.name.endsWith("." + words[1])) {
					Intent intent = new Intent().setClassName(app, a.name);
					for (int i = 2; i < words.length; i++) {
						// "id=7" becomes extra id "7", and a bare "flag" becomes extra flag "".
						String[] extra = words[i].split("=", 2);
						intent.putExtra(extra[0], extra.length > 1 ? extra[1] : "");
					}
					return intent;
				}
			}
			throw new IllegalArgumentException("no screen " + words[1] + " in the manifest");
		}

		private static void show(Host host) {
			System.out.println("== " + host.current().getClass().getSimpleName());
			System.out.print(host.screen());
		}
	}
}
