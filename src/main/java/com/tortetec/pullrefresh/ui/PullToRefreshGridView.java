/*
 * A PullToRefreshBase typed for GridView content that adds only the constructors. All pull and
 * scroll-load behaviour is inherited.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 内容为 GridView 的下拉刷新控件(见 PullToRefreshBase).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
