/*
 * A FrameLayout that turns vertical drags over its content into pull-to-refresh and pull-to-load
 * callbacks. It finds the first AbsListView among added children and uses that list's scroll
 * position to tell whether the content is at its top or bottom. Once pullDirection accepts a drag,
 * touch handling takes over the gesture, moves the content by half the drag, and on release calls
 * startRefreshing or startLoading if the drag reached pullDistance. pullRefreshing and pullLoading
 * stay set until the caller reports completion, and loadedCount keeps scroll loading from firing
 * twice for the same item count.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 下拉刷新、上拉加载的容器. 布局里写在它里面的控件(列表、无数据提示、回到顶部按钮等)就是可刷新的内容,
 * getRefreshableView() 返回装着它们的容器.
 * <ul>
 * <li>内容在顶部时下拉并松手: 回调 onPullDownToRefresh, 直到 onPullDownRefreshComplete.</li>
 * <li>允许上拉加载(setPullLoadEnabled)且内容在底部时上拉并松手: 回调 onPullUpToRefresh, 直到 onPullUpRefreshComplete.</li>
 * <li>同时允许滚动加载(setScrollLoadEnabled)时, 里面的列表显示到最后一项就回调一次 onPullUpToRefresh;
 * 列表项数不变时不再回调, 下拉刷新完成后重新计. setHasMoreData(false) 后不再加载.</li>
 * <li>doPullRefreshing(smooth, delay): delay 毫秒后回调 onPullDownToRefresh.</li>
 * </ul>
 * 滚动加载靠列表的 OnScrollListener, 它在列表加入时设好; 界面再给列表设自己的 OnScrollListener 时, 那个列表就没有滚动加载.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public interface OnRefreshListener<V extends View> {

		/** 下拉刷新 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/** 上拉加载更多 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int touchSlop;
	/** 松手时触发刷新/加载所需的拖动距离 */
	private final int pullDistance;

	private OnRefreshListener<?> refreshListener;
	private AbsListView listView;
	private boolean pullLoadEnabled;
	private boolean scrollLoadEnabled;
	private boolean hasMoreData = true;
	private boolean pullRefreshing;
	private boolean pullLoading;
	/** 上次滚动加载时列表的项数 */
	private int loadedCount = -1;
	private float downY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp converted to pixels, for example 180px at a density of 3.
		pullDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
	}

	/** 装着可刷新内容的容器 */
	public View getRefreshableView() {
		return this;
	}

	public void setOnRefreshListener(OnRefreshListener<?> listener) {
		refreshListener = listener;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		scrollLoadEnabled = enabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}

	/** delayMillis 毫秒后开始下拉刷新 */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// smoothScroll is not read. The run is posted to the main looper, and pending runs are
		// dropped when the view detaches.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		// 界面每次应答都调这里; 只有真在下拉刷新时才重新计, 否则同样项数的列表会一页页加载下去
		if (pullRefreshing) {
			loadedCount = -1;
		}
		pullRefreshing = false;
	}

	public void onPullUpRefreshComplete() {
		pullLoading = false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void startRefreshing() {
		pullRefreshing = true;
		if (refreshListener != null) {
			((OnRefreshListener) refreshListener).onPullDownToRefresh(this);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void startLoading() {
		pullLoading = true;
		if (refreshListener != null) {
			((OnRefreshListener) refreshListener).onPullUpToRefresh(this);
		}
	}

	private boolean canLoad() {
		// All four must hold: pull loading enabled, more data available, and neither a load nor a
		// refresh running.
		return pullLoadEnabled && hasMoreData && !pullLoading && !pullRefreshing;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Only the first list found is wired. Once listView is set, later children are not
		// searched.
		if (listView == null) {
			listView = findListView(child);
			if (listView != null) {
				listView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// Fires when the last visible row reaches the end and the count differs
						// from the last load. For example, with 20 items, a first visible index of
						// 14 and 6 visible rows, 14+6 >= 20.
						if (scrollLoadEnabled && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
								&& totalItemCount != loadedCount) {
							// 列表布局时回调, 加载放到布局之后
							handler.post(new Runnable() {
								@Override
								public void run() {
									loadAtEnd();
								}
							});
						}
					}
				});
			}
		}
	}

	/** 滚动到列表最后一项时加载下一页 */
	private void loadAtEnd() {
		ListAdapter adapter = listView.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// 头部不算项: 列表自己还没有项(第一页未到)时不加载
		int items = adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter().getCount() : count;
		// scrollLoadEnabled is checked again because it may have changed since the run was posted.
		// loadedCount stores the full count, headers included, so the next load needs that count
		// to change. For example, 1 header and 20 items give count 21 and items 20.
		if (scrollLoadEnabled && canLoad() && items > 0 && count != loadedCount
				&& listView.getLastVisiblePosition() >= count - 1) {
			loadedCount = count;
			startLoading();
		}
	}

	/**
	 * Depth-first search in child order. Returns the first AbsListView found, or null when there
	 * is none.
	 */
	private static AbsListView findListView(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				AbsListView found = findListView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** 内容在顶部 */
	private boolean isReadyForPullDown() {
		// No list, or an empty list, counts as being at the top. Otherwise the first row must be
		// at position 0 with its top edge not above the top padding.
		return listView == null || listView.getChildCount() == 0
				|| (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	/** 列表有内容且最后一项完全显示 */
	private boolean isReadyForPullUp() {
		// Unlike pull-down, a missing or empty list is never ready. The last row must be the
		// adapter's last item and sit fully above the bottom padding.
		if (listView == null || listView.getAdapter() == null || listView.getChildCount() == 0) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	/** 拖动 dy 时的方向: 1 下拉刷新, -1 上拉加载, 0 不处理 */
	private int pullDirection(float dy) {
		// The drag must pass the touch slop in either direction. For example, with a slop of 24,
		// dy 30 at the top gives 1 and dy -30 at the bottom gives -1.
		if (dy > touchSlop && !pullRefreshing && isReadyForPullDown()) {
			return 1;
		}
		if (dy < -touchSlop && canLoad() && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			return false;
		}
		// Only MOVE events that form an accepted pull are intercepted, so taps and normal list
		// scrolling still reach the child. After interception, the rest of the gesture goes to
		// onTouchEvent.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pullDirection(ev.getY() - downY) != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 内容跟着手指移动一半的距离
			scrollTo(0, pullDirection(dy) != 0 ? (int) (-dy / 2) : 0);
			break;
		case MotionEvent.ACTION_UP:
			// The content always snaps back on release. The direction is worked out again from the
			// whole drag, so with a pullDistance of 180, a 90px release triggers nothing.
			scrollTo(0, 0);
			int direction = pullDirection(dy);
			if (Math.abs(dy) >= pullDistance) {
				if (direction > 0) {
					startRefreshing();
				} else if (direction < 0) {
					startLoading();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			break;
		}
		// Every event is consumed so that the MOVE and UP events of the same gesture keep arriving
		// here.
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops any pending doPullRefreshing run and any queued scroll-load run.
		handler.removeCallbacksAndMessages(null);
	}
}
