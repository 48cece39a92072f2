package com.tortetec.online.classify;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one sub-category row, filled by ClassifyList2Adapter.findView.
 */
class Classify2Holder {
	public LinearLayout layoutItem;
	public TextView txtTitle;
}
