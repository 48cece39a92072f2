/*
 * Measures the ListView with an AT_MOST height of Integer.MAX_VALUE >> 2, so it sizes itself to
 * all its rows. The shift keeps the value within MeasureSpec's size bits.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在 ScrollView 或列表项中的 ListView: 按全部内容的高度显示, 不自己滚动.
 */
public class ListViewInScrollView extends ListView {

	public ListViewInScrollView(Context context) {
		super(context);
	}

	public ListViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
