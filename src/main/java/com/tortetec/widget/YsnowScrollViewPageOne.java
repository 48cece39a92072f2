/*
 * Plain ScrollView that adds no behaviour. As a page inside SlidingMenu, its canScrollVertically
 * result decides when the outer view takes over.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情的第一页: 普通的竖向 ScrollView. 滚到底后再上拉, 由外层 SlidingMenu 翻到第二页.
 */
public class YsnowScrollViewPageOne extends ScrollView {

	public YsnowScrollViewPageOne(Context context) {
		super(context);
	}

	public YsnowScrollViewPageOne(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
