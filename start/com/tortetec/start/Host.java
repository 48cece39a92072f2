package com.tortetec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part that Android plays for the app, done under Robolectric: it keeps the stack of
 * started screens, starts the screen each Intent asks for, hands results back to the screen below
 * when one finishes, and lets the main looper run until the screen has settled. Used by the
 * start (Start) and by the tests.
 */
public class Host {

	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final List<Intent> intents = new ArrayList<>();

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

	/** Lets the main looper (and its delayed tasks) run until the screen has not changed for a while, at most 10 s. */
	public void settle() {
		long end = System.currentTimeMillis() + 10000, quietSince = System.currentTimeMillis();
		String last = null;
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			follow();
			String now = stack.isEmpty() ? "" : current().getClass().getName() + screen();
			if (!now.equals(last)) {
				last = now;
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > 600) {
				break;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Starts what the screens asked for and takes down the screens that finished. */
	private void follow() {
		boolean moved = true;
		while (moved && !stack.isEmpty()) {
			moved = false;
			ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
			if (next != null) {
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
			shadowOf(below.get()).receiveResult(intent, finished.getResultCode(), finished.getResultIntent());
			below.resume();
		}
		top.stop().destroy();
	}

	/** The root of what the user sees: a showing dialog, else the current screen. */
	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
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
		if (!v.isShown() && v.getParent() != null) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = find(g.getChildAt(i), id);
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

	public void type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		settle();
	}

	/** Taps row `position` of the list or grid `idName`. */
	public void item(String idName, int position) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		settle();
	}

	public void back() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		} else {
			current().onBackPressed();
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
