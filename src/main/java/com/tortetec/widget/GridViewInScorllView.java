/*
 * A GridView that always measures its height with an AT_MOST spec of a very large size, so it lays
 * out every row and reports its full content height to the parent.
 */
package com.tortetec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 或列表项中的 GridView: 按全部内容的高度显示, 不自己滚动.
 */
public class GridViewInScorllView extends GridView {

	public GridViewInScorllView(Context context) {
		super(context);
	}

	public GridViewInScorllView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec, whose top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
