/*
 * Lays out every adapter item in one row and scrolls that row horizontally with scrollTo. Data
 * changes, through the observer or setAdapter, set dataChanged and request a layout. The next
 * onMeasure then rebuilds all children from the adapter and measures them at their natural width,
 * and onLayout places them end to end and clamps the scroll to maxScroll. Touch handling starts a
 * drag once the finger moves more than the touch slop horizontally. A release without a drag
 * becomes an item click by hit-testing children in content coordinates.
 */
package com.tortetec.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表: 适配器的各项从左到右排成一行, 左右拖动滚动, 点某项回调 OnItemClickListener.
 * 各项一次全部生成(用于项数不多的列表).
 */
public class HorizontialListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;
	/** 数据变了, 下次测量时重新生成各项 */
	private boolean dataChanged;

	/**
	 * Adapter notifications only mark the children stale; the rebuild itself happens in the next
	 * onMeasure.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// Unregistering means later changes in the old adapter no longer trigger rebuilds
			// here.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// Scroll returns to the start, because the old offset has no meaning for the new items.
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 生成各项并量出它们的大小, 高度取最高的一项
		if (dataChanged) {
			dataChanged = false;
			// Children are recreated from scratch with no convertView, so each data change builds
			// every item again. The InLayout variants add and remove without requesting another
			// layout while measuring.
			removeAllViewsInLayout();
			int count = adapter == null ? 0 : adapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				// Items without layout params get WRAP_CONTENT on both axes.
				addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT), true);
			}
		}
		int height = 0;
		// An exact height is passed to the children unchanged; otherwise each child measures at
		// its own height.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed lp.width is applied exactly. MATCH_PARENT or WRAP_CONTENT (both negative)
			// lets the child take its natural width, so the row can be wider than the view.
			child.measure(lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width follows the parent spec. Height is the tallest child plus vertical padding:
		// children 40 and 56 px tall with 8 px padding on each side give 72 px before resolveSize.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamping after layout keeps the scroll from sitting past the end when the content
		// shrinks or the view grows wider.
		scrollTo(Math.min(getScrollX(), maxScroll()), 0);
	}

	private int maxScroll() {
		// Content width is the last child's right edge plus right padding, or 0 with no children.
		// Content of 900 px in a 600 px view gives a maxScroll of 300.
		int width = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + getPaddingRight();
		return Math.max(0, width - getWidth());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the horizontal distance from the down point passes the slop, the gesture is
			// taken from the children and continues in onTouchEvent.
			dragging = Math.abs(ev.getX() - downX) > touchSlop;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// 横向拖动时不让外层(列表、下拉刷新)拦截
				getParent().requestDisallowInterceptTouchEvent(true);
				// Moving the finger 10 px left adds 10 to scrollX, kept within 0 to maxScroll.
				scrollTo(Math.max(0, Math.min(maxScroll(), getScrollX() + (int) (lastX - ev.getX()))), 0);
			}
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Adding scrollX turns the view-relative x into the content coordinates that the
				// children's left and right use.
				performItemClickAt(ev.getX() + getScrollX(), ev.getY());
			}
			break;
		}
		// Consuming every event keeps the down, so the later moves and the up arrive here.
		return true;
	}

	private void performItemClickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index is used as the adapter position, which matches because the
				// children were built in adapter order.
				performItemClick(child, i, adapter.getItemId(i));
				return;
			}
		}
	}
}
