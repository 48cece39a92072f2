package com.tortetec.online.me;

import android.widget.LinearLayout;

/**
 * Views of one select_area_list_item row, filled by SelectAreaAdapter.findView.
 */
class SelectAreaHolder {
	public LinearLayout layoutItem;
}
