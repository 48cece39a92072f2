/*
 * Shows five equally tall TextView rows holding the adapter items from two before to two after
 * currentItem; updateRows refreshes them after an adapter is set or the item changes. currentItem
 * changes only through setCurrentItem, which notifies the changing listeners. Taps on outer rows
 * and vertical drags both wrap their changes in startScrolling and finishScrolling, so scroll
 * listeners see one start and one finish per gesture.
 */
package com.tortetec.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.widget.wheel.adapter.MyCityAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖排显示当前项(中间一行)及其上下各两项. 上下拖动逐项滚动, 点某一行选中该项.
 * 当前项改变时回调 OnWheelChangedListener; 用户拖动或点选的开始和结束回调 OnWheelScrollListener.
 */
public class WheelView extends LinearLayout {

	/**
	 * With 5 rows, the offsets run from -2 to 2 and row 2 shows the current item.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private MyCityAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final int touchSlop;
	private float lastY;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// Offset from the current item: rows 0 to 4 get -2 to 2.
			final int offset = i - VISIBLE_ITEMS / 2;
			TextView row = new TextView(context);
			row.setGravity(Gravity.CENTER);
			row.setSingleLine(true);
			row.setPadding(0, padding, 0, padding);
			row.setTextColor(offset == 0 ? Color.BLACK : Color.GRAY);
			if (offset == 0) {
				row.setTypeface(Typeface.DEFAULT_BOLD);
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int item = currentItem + offset;
					// Tapping the middle row, or a blank row beyond either end of the list, does
					// nothing.
					if (offset != 0 && item >= 0 && item < itemsCount()) {
						startScrolling();
						setCurrentItem(item);
						finishScrolling();
					}
				}
			});
			// A height of 0 with weight 1 splits the wheel's height equally among the rows.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	public void setViewAdapter(MyCityAdapter adapter) {
		this.adapter = adapter;
		// The rows are refilled, but currentItem keeps its previous value.
		updateRows();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 设为当前项; 改变时回调 OnWheelChangedListener */
	public void setCurrentItem(int index) {
		// An equal index returns early, so listeners hear only real changes. Callers in this class
		// pass indices already within range.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		updateRows();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void updateRows() {
		for (int i = 0; i < VISIBLE_ITEMS; i++) {
			// When currentItem is 0 the items run from -2 to 2, so rows 0 and 1 stay blank.
			int item = currentItem + i - VISIBLE_ITEMS / 2;
			((TextView) getChildAt(i)).setText(item >= 0 && item < itemsCount() ? adapter.getItemText(item) : "");
		}
	}

	private void startScrolling() {
		scrolling = true;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		scrolling = false;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		// Takes the gesture from the row TextViews once a move passes the slop from the down
		// point; shorter moves leave the tap to the row.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - lastY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 每拖过一行高度移动一项: 往下拖显示前面的项
			int rowHeight = Math.max(1, getHeight() / VISIBLE_ITEMS);
			// The cast truncates toward zero: with 60 px rows, a 130 px upward drag gives 2 steps
			// and a 50 px drag gives none.
			int steps = (int) ((lastY - ev.getY()) / rowHeight);
			if (steps != 0) {
				if (!scrolling) {
					startScrolling();
				}
				// With an empty adapter the upper bound is -1, and the max then gives index 0.
				setCurrentItem(Math.max(0, Math.min(itemsCount() - 1, currentItem + steps)));
				// Only the distance used for whole steps is removed, so a 10 px remainder carries
				// into the next move.
				lastY -= steps * rowHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A down and up with no whole step never started scrolling, so no finish is sent.
			if (scrolling) {
				finishScrolling();
			}
			break;
		}
		return true;
	}
}
