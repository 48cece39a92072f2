package com.tortetec.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * The host's part that Android plays for the app, done under Robolectric: it keeps the stack of
 * started screens, starts the screen each Intent asks for, hands results back to the screen below
 * when one finishes, and lets the main looper run until the screen has settled. Used by the
 * start (Start) and by the tests.
 */
public class Host {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();
	private final List<Intent> outside = new ArrayList<>();

	public Host(Class<? extends Activity> first) {
		push(new Intent(), first);
		settle();
	}

	public Host(Intent intent) {
		push(intent, null);
		settle();
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Lets the main looper (and its delayed tasks) run until the screen has not changed over 1200 ms of the
	 * app's own clock (past the pull views' 1 s delay, inside the 2 s of a double back) and no request is out,
	 * at most 10 s. The clock is held while a request is out and once that span is reached; then the screen
	 * must also stay the same for 300 ms of wall time, so that the app's own threads can hand their results on.
	 */
	public void settle() {
		long end = System.currentTimeMillis() + 10000, quietSince = SystemClock.uptimeMillis(), wallQuietSince = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			boolean out = requestsOut(), quiet = SystemClock.uptimeMillis() - quietSince >= 1200;
			if (out || quiet) {
				shadowOf(Looper.getMainLooper()).idle();
			} else {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			follow();
			if (!stack.isEmpty()) {
				frame(current().getWindow().getDecorView());
			}
			String now = stack.isEmpty() ? "" : current().getClass().getName() + screen();
			if (!now.equals(last)) {
				last = now;
				quietSince = SystemClock.uptimeMillis();
				wallQuietSince = System.currentTimeMillis();
			} else if (quiet && !out && System.currentTimeMillis() - wallQuietSince > 300) {
				break;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Whether a request of the app is still waiting for its answer to be handed to the screen. */
	private static boolean requestsOut() {
		try {
			java.lang.reflect.Field f = com.tortetec.volley.VolleyUtils.class.getDeclaredField("requestQueue");
			f.setAccessible(true);
			com.android.volley.RequestQueue queue = (com.android.volley.RequestQueue) f.get(null);
			final boolean[] out = {false};
			if (queue != null) {
				// a filter that cancels nothing, only sees the requests still in the queue's hands
				queue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
					@Override
					public boolean apply(com.android.volley.Request<?> request) {
						out[0] = true;
						return false;
					}
				});
			}
			return out[0];
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** What a drawn frame does for scrolling views (Robolectric draws none): each view moves its scroll on. */
	private static void frame(View v) {
		v.computeScroll();
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				frame(g.getChildAt(i));
			}
		}
	}

	/** Starts what the screens asked for and takes down the screens that finished. */
	private void follow() {
		boolean moved = true;
		while (moved && !stack.isEmpty()) {
			moved = false;
			ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() == null) {
				// for an app outside this one (camera, gallery): kept for answer()
				outside.add(next.intent);
				moved = true;
			} else if (next != null) {
				push(next.intent, null);
				moved = true;
			} else if (current().isFinishing()) {
				pop();
				moved = true;
			}
		}
	}

	private void push(Intent intent, Class<? extends Activity> cls) {
		try {
			if (cls == null) {
				cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
		controller.setup();
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).stop();
		}
		stack.add(controller);
		intents.add(intent);
	}

	private void pop() {
		ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
		Intent intent = intents.remove(intents.size() - 1);
		ShadowActivity finished = shadowOf(top.get());
		top.pause();
		if (!stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			below.restart();
			if (intent != null) {
				shadowOf(below.get()).receiveResult(intent, finished.getResultCode(), finished.getResultIntent());
			}
			below.resume();
		}
		top.stop().destroy();
	}

	/** The root of what the user sees: a showing dialog, else a showing popup window, else the current screen. */
	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			return popup.getContentView();
		}
		return current().getWindow().getDecorView();
	}

	public View view(String idName) {
		View root = root();
		int id = root.getResources().getIdentifier(idName, "id", "com.tortetec.online");
		if (id == 0) {
			id = root.getResources().getIdentifier(idName, "id", "android");
		}
		View v = find(root, id);
		if (v == null) {
			throw new IllegalArgumentException("no visible view " + idName + " on " + current().getClass().getSimpleName());
		}
		return v;
	}

	private static View find(View v, int id) {
		return find(v, x -> x.getId() == id);
	}

	/** The first view shown under v that matches. */
	private static View find(View v, Predicate<View> match) {
		if (!v.isShown() && v.getParent() != null) {
			return null;
		}
		if (match.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public void click(String idName) {
		view(idName).performClick();
		settle();
	}

	/** Types into the text box `idName`, or with `-` into the showing dialog's text box; on a date picker, sets the date YYYY-MM-DD. */
	public void type(String idName, String text) {
		View v = "-".equals(idName) ? find(root(), x -> x instanceof EditText) : view(idName);
		if (v instanceof DatePicker) {
			String[] date = text.split("-");
			((DatePicker) v).updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		} else if (v instanceof EditText) {
			((EditText) v).setText(text);
		} else {
			throw new IllegalArgumentException("no text box " + idName + " on " + current().getClass().getSimpleName());
		}
		settle();
	}

	/** Taps row `position` of the list or grid `idName`. */
	public void item(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		settle();
	}

	/** Taps the view `idName` inside row `position` of the list `listIdName`, scrolled to if it is not on screen. */
	public void clickInRow(String listIdName, int position, String idName) {
		clickInRow(new String[] {listIdName, String.valueOf(position), idName});
	}

	/** The same through lists in rows: LIST POSITION [LIST POSITION ...] ID, each list looked up in the row before it. */
	public void clickInRow(String... path) {
		View within = root();
		for (int i = 0; i + 2 < path.length; i += 2) {
			int id = within.getResources().getIdentifier(path[i], "id", "com.tortetec.online");
			AdapterView<?> list = (AdapterView<?>) find(within, id);
			int position = Integer.parseInt(path[i + 1]);
			if (list != null && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition())) {
				list.setSelection(position);
				settle();
			}
			within = list == null ? null : list.getChildAt(position - list.getFirstVisiblePosition());
			if (within == null) {
				throw new IllegalArgumentException("no row " + path[i + 1] + " of " + path[i] + " on " + current().getClass().getSimpleName());
			}
		}
		View v = find(within, within.getResources().getIdentifier(path[path.length - 1], "id", "com.tortetec.online"));
		if (v == null) {
			throw new IllegalArgumentException("no visible view " + path[path.length - 1] + " in that row");
		}
		v.performClick();
		settle();
	}

	/** Scrolls the list `idName` to its end, then drags a finger up over it, as a user asks for the next page. */
	public void pullUp(String idName) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		list.setSelection(list.getCount() - 1);
		settle();
		drag(list, 0.8f, 0.2f);
	}

	/** Scrolls the list or grid `idName` to its top, then drags a finger down over it, as a user asks for a refresh. */
	public void pullDown(String idName) {
		View v = view(idName);
		if (v instanceof AdapterView) {
			((AdapterView<?>) v).setSelection(0);
			settle();
		}
		drag(v, 0.2f, 0.8f);
	}

	/** Drags a finger over the view, in three moves from one share of its height to another, and lifts it. */
	private void drag(View v, float from, float to) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		View root = v.getRootView();
		long t = SystemClock.uptimeMillis();
		float x = at[0] + v.getWidth() / 2f;
		for (int i = 0; i <= 3; i++) {
			float y = at[1] + v.getHeight() * (from + (to - from) * i / 3);
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, at[1] + v.getHeight() * to, 0));
		settle();
	}

	/** Touches the middle of the view `idName` and lifts the finger, as a user taps what is shown there. */
	public void tap(String idName) {
		View v = view(idName);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		current().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		current().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Drags a finger from right to left across the view `idName`, as a user turns a page. */
	public void swipe(String idName) {
		View v = view(idName);
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f, w = v.getWidth();
		float[] xs = {w * 0.9f, w * 0.7f, w * 0.5f, w * 0.3f, w * 0.1f};
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, xs[xs.length - 1], y, 0));
		settle();
	}

	/** Taps the visible view that shows exactly `text` (e.g. an action sheet's item, which has no id), or the clickable view it lies in. */
	public void clickText(String text) {
		View v = find(root(), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
		if (v == null) {
			throw new IllegalArgumentException("no visible text " + text + " on " + current().getClass().getSimpleName());
		}
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	/** The last Intent the current screen started for an app outside this one (camera, gallery), or null. */
	public Intent outside() {
		return outside.isEmpty() ? null : outside.get(outside.size() - 1);
	}

	/** Answers that Intent as the outside app would, with resultCode and data. */
	public void answer(int resultCode, Intent data) {
		shadowOf(current()).receiveResult(outside.remove(outside.size() - 1), resultCode, data);
		settle();
	}

	/** Answers the camera or the gallery that the screen asked for with the picture `file`, as that app would. */
	public void picture(File file) throws IOException {
		Uri output = outside().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output != null) {
			Files.copy(file.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			answer(Activity.RESULT_OK, null);
		} else {
			answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
	}

	/** Starts the screen the Intent names on top of the others, as the launcher does: it hands no result back. */
	public void open(Intent intent) {
		push(intent, null);
		intents.set(intents.size() - 1, null);
		settle();
	}

	/** Plays the device's location: grants the coarse location permission, gives LocationManager a last known network location and Geocoder that city and district. */
	public static void locate(String city, String district) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(39.91);
		location.setLongitude(116.37);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.CHINA);
		address.setLocality(city);
		address.setSubLocality(district);
		DeviceGeocoder.place = Collections.singletonList(address);
	}

	/** The device's geocoder (a Robolectric shadow, named in robolectric.properties): every location is the place locate() gave. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static List<Address> place = Collections.emptyList();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return new ArrayList<>(place);
		}
	}

	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		} else {
			// as Android does: the key goes down and up through the screen (onKeyDown, then onBackPressed)
			current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
			current().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		}
		settle();
	}

	/** The visible texts, each with its view's id name, one a line, and the last toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		texts(root(), sb);
		if (ShadowToast.getTextOfLatestToast() != null) {
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	private static void texts(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			String name = "-";
			if (v.getId() != View.NO_ID) {
				try {
					name = v.getResources().getResourceEntryName(v.getId());
				} catch (RuntimeException e) {
					// an id made in code
				}
			}
			sb.append(name).append(": ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
