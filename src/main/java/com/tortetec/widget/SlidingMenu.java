/*
 * Turns a vertical ScrollView into a two-page pager. onFinishInflate moves the inflated child into
 * a vertical LinearLayout, setUrl appends a WebView as the second page, and onMeasure gives each
 * page the view's own height. Interception lets the current page scroll its own content and takes
 * the gesture once that page cannot scroll further in the drag direction. On release, onTouchEvent
 * snaps to a page.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 上下两页的商品详情: 布局里的子控件是第一页, setUrl 在下面加一页网页.
 * 第一页滚到底再上拉翻到第二页, 第二页网页在顶部再下拉回到第一页; 松手时停在离得近的一页.
 */
public class SlidingMenu extends ScrollView {

	private LinearLayout pages;
	private WebView webView;
	private final int touchSlop;
	private float downY;
	private int downScrollY;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 把布局里的第一页放进竖向排列的页面容器
		pages = new LinearLayout(getContext());
		pages.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView holds one direct child, so the inflated child is detached before pages is
		// added as that child.
		if (getChildCount() > 0) {
			View pageOne = getChildAt(0);
			removeView(pageOne);
			pages.addView(pageOne);
		}
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 第二页显示 url 的网页 */
	public void setUrl(String url) {
		// The WebView is created once; later calls reuse it and load the new URL.
		if (webView == null) {
			webView = new WebView(getContext());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient());
			pages.addView(webView);
		}
		webView.loadUrl(url);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 每页和本控件一样高
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < pages.getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pages.getChildAt(i).getLayoutParams();
			// Params are written only when the height differs, so a measure pass does not keep
			// triggering new layout requests.
			if (lp.height != height) {
				lp.width = LayoutParams.MATCH_PARENT;
				lp.height = height;
				pages.getChildAt(i).setLayoutParams(lp);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private View currentPage() {
		// Page 1 counts as current once the view has scrolled at least half its height and a
		// second page exists; otherwise page 0 is current.
		return pages.getChildAt(getScrollY() >= getHeight() / 2 && pages.getChildCount() > 1 ? 1 : 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downScrollY = getScrollY();
			// The base class still sees the down event so its own drag tracking starts, while the
			// event goes on to the children.
			super.onInterceptTouchEvent(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			// 当前页自己还能往这个方向滚时交给它, 否则由本控件翻页
			float dy = ev.getY() - downY;
			if (Math.abs(dy) <= touchSlop) {
				return false;
			}
			// A negative dy is an upward drag, so this asks whether the page can still scroll its
			// content down, and intercepts only when it cannot.
			return !currentPage().canScrollVertically(dy < 0 ? 1 : -1);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 拖过五分之一页就翻页, 否则回到原来那页
			int page = downScrollY >= getHeight() / 2 ? 1 : 0;
			int moved = getScrollY() - page * getHeight();
			if (moved > getHeight() / 5) {
				page++;
			} else if (moved < -getHeight() / 5) {
				page--;
			}
			page = Math.max(0, Math.min(pages.getChildCount() - 1, page));
			smoothScrollTo(0, page * getHeight());
		}
		return handled;
	}
}
