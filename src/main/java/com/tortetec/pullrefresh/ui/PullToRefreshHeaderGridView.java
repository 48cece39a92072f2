/*
 * A PullToRefreshBase typed for HeaderAndFooterGridView content that adds only the two
 * constructors. All pull and load behaviour comes from the base class.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tortetec.widget.HeaderAndFooterGridView;

/**
 * 内容为 HeaderAndFooterGridView(带头部的 GridView)的下拉刷新控件(见 PullToRefreshBase).
 */
public class PullToRefreshHeaderGridView extends PullToRefreshBase<HeaderAndFooterGridView> {

	public PullToRefreshHeaderGridView(Context context) {
		super(context);
	}

	public PullToRefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
