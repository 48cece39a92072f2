/*
 * ViewPager whose onInterceptTouchEvent catches IllegalArgumentException from the base class and
 * then reports no interception, so the touch stays with the child view.
 */
package com.tortetec.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 显示 PhotoView 的 ViewPager: 双指缩放时 ViewPager 取触点可能抛 IllegalArgumentException, 这里忽略它.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
