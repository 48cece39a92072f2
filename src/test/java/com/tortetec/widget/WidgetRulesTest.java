/*
 * Exercises WheelView with MyCityAdapter and PullToRefreshListView on a bare Activity that is
 * built anew before each test. settle() advances the paused main looper by 100 ms, so layout
 * passes and posted tasks run between steps. The wheel test moves the wheel from code and then by
 * a tap on a row, checking which listeners hear each move. The list tests count CountingListener's
 * pull-up and pull-down calls for scroll loading, for a finger drag, and for the delayed
 * doPullRefreshing.
 */
package com.tortetec.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.City;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.widget.wheel.OnWheelChangedListener;
import com.tortetec.widget.wheel.OnWheelScrollListener;
import com.tortetec.widget.wheel.WheelView;
import com.tortetec.widget.wheel.adapter.MyCityAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The widget rules that screens rest on: the wheel's chosen item (ActCity, ActModifyAddress read its
 * tag and text), pull-up loading at a list's end and the delayed doPullRefreshing (every list screen).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Lets the main looper run, layout passes included. */
	private static void settle() {
		// Unlike Host.settle, this runs a fixed 100 ms of the looper's clock and does not wait for
		// the screen to stop changing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static City city(String id, String name) {
		City city = new City();
		city.setAreaId(id);
		city.setAreaName(name);
		return city;
	}

	/** Counts the refresh callbacks. */
	private static class CountingListener implements PullToRefreshBase.OnRefreshListener<View> {
		/**
		 * Package-visible so the tests read the counts directly.
		 */
		int down;
		int up;

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
			down++;
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
			up++;
		}
	}

	@Test
	public void wheelMovesToAnItemWhoseTagAndTextComeFromTheCity() {
		WheelView wheel = new WheelView(activity);
		// The wheel must be laid out so its rows exist as children for rowShowing.
		activity.setContentView(wheel);
		MyCityAdapter adapter = new MyCityAdapter(activity,
				Arrays.asList(city("110000", "北京市"), city("310000", "上海市"), city("440000", "广东省")));
		wheel.setViewAdapter(adapter);
		final List<int[]> changes = new ArrayList<int[]>();
		final List<String> scrolls = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				scrolls.add("started");
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				scrolls.add("finished at " + w.getCurrentItem());
			}
		});
		settle();

		// the code moves the wheel: the changed listener hears it, the scroll listener does not
		wheel.setCurrentItem(2);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals("440000", adapter.getItemTag(wheel.getCurrentItem()));
		assertEquals("广东省", adapter.getItemText(wheel.getCurrentItem()).toString());
		assertEquals(1, changes.size());
		assertArrayEquals(new int[] { 0, 2 }, changes.get(0));
		assertEquals(0, scrolls.size());

		// the user taps the row showing 上海市: it becomes the current item, then the scroll finishes
		rowShowing(wheel, "上海市").performClick();
		assertEquals(1, wheel.getCurrentItem());
		assertEquals("310000", adapter.getItemTag(wheel.getCurrentItem()));
		assertEquals(2, changes.size());
		assertArrayEquals(new int[] { 2, 1 }, changes.get(1));
		assertEquals(Arrays.asList("started", "finished at 1"), scrolls);
	}

	/**
	 * Scans only the wheel's direct children; it throws AssertionError, so a missing row fails the
	 * test with its text.
	 */
	private static View rowShowing(ViewGroup wheel, String text) {
		for (int i = 0; i < wheel.getChildCount(); i++) {
			View row = wheel.getChildAt(i);
			if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private PullToRefreshListView pullList(ListView lv, CountingListener listener) {
		PullToRefreshListView pull = new PullToRefreshListView(activity);
		// The ListView fills the pull view, which becomes the whole content, so its layout decides
		// which rows show.
		pull.addView(lv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(pull);
		pull.setOnRefreshListener(listener);
		return pull;
	}

	/**
	 * Covers from to from + count - 1; items(50, 50) gives "item 50" to "item 99".
	 */
	private static List<String> items(int from, int count) {
		List<String> items = new ArrayList<String>();
		for (int i = from; i < from + count; i++) {
			items.add("item " + i);
		}
		return items;
	}

	@Test
	public void reachingTheListEndWithScrollLoadingCallsOnPullUpOncePerPage() {
		ListView lv = new ListView(activity);
		CountingListener listener = new CountingListener();
		PullToRefreshListView pull = pullList(lv, listener);
		pull.setPullLoadEnabled(true);
		// With scroll loading on, reaching the end by scrolling is enough to load, with no drag.
		pull.setScrollLoadEnabled(true);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(0, 50));
		lv.setAdapter(adapter);
		settle();
		assertEquals(0, listener.up);

		// Row 49 is the last of the 50.
		lv.setSelection(49);
		settle();
		assertEquals(1, listener.up);

		// still loading, then loaded with no new rows: no second call for the same page
		lv.requestLayout();
		settle();
		pull.onPullUpRefreshComplete();
		lv.requestLayout();
		settle();
		assertEquals(1, listener.up);

		// the next page arrives and the user reaches its end
		adapter.addAll(items(50, 50));
		settle();
		// After 50 more rows (100 in all), reaching row 99 loads the next page.
		lv.setSelection(99);
		settle();
		assertEquals(2, listener.up);

		// no more data: the end no longer loads
		pull.onPullUpRefreshComplete();
		// Turning pull loading off after completion stops the end from loading, even with 150 rows
		// and row 149 reached.
		pull.setPullLoadEnabled(false);
		adapter.addAll(items(100, 50));
		lv.setSelection(149);
		settle();
		assertEquals(2, listener.up);
		assertEquals(0, listener.down);
	}

	@Test
	public void draggingUpAtTheListEndCallsOnPullUp() {
		ListView lv = new ListView(activity);
		CountingListener listener = new CountingListener();
		PullToRefreshListView pull = pullList(lv, listener);
		pull.setPullLoadEnabled(true);
		// Scroll loading off: selecting the last row alone loads nothing, so the drag below is
		// what counts.
		pull.setScrollLoadEnabled(false);
		lv.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(0, 50)));
		lv.setSelection(49);
		settle();
		assertEquals(0, listener.up);

		long t = SystemClock.uptimeMillis();
		// The finger moves 180 px up (300 to 120) in two moves at the list's end, then lifts.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 120, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 120, 0));
		settle();
		assertEquals(1, listener.up);
		assertEquals(0, listener.down);
	}

	@Test
	public void doPullRefreshingCallsOnPullDownAfterTheDelay() {
		CountingListener listener = new CountingListener();
		PullToRefreshListView pull = pullList(new ListView(activity), listener);
		settle();

		// A 500 ms delay: nothing has fired at 490 ms, and one pull-down has fired by 510 ms.
		pull.doPullRefreshing(true, 500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(490));
		assertEquals(0, listener.down);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals(1, listener.down);
		assertEquals(0, listener.up);
	}
}
