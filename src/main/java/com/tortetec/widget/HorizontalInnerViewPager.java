/*
 * Keeps horizontal drags for a ViewPager nested in a vertical scroller. dispatchTouchEvent blocks
 * parent interception on each down event and releases it once a move is more vertical than
 * horizontal from the down point.
 */
package com.tortetec.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放在竖向滚动控件里的 ViewPager: 横向拖动时不让外层拦截, 以便左右翻页.
 */
public class HorizontalInnerViewPager extends ViewPager {

	private float downX, downY;

	public HorizontalInnerViewPager(Context context) {
		super(context);
	}

	public HorizontalInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// Set on down, before any parent can claim the gesture; a drag of dx 20, dy 5 stays
			// locked to the pager.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// 竖向拖动时还给外层
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
