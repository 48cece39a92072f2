/*
 * A PullToRefreshBase typed for ListView content that adds only the constructors. All pull and
 * scroll-load behaviour is inherited.
 */
package com.tortetec.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 内容为 ListView 的下拉刷新控件(见 PullToRefreshBase).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
