package com.tortetec.online.classify;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one category row (two cells, left and right), filled by ClassifyListAdapter.findView.
 */
class ClassifyHolder {
	public LinearLayout layoutLeft;
	public ImageView ivLeft;
	public TextView txtLeftTitle;
	public TextView txtLeftSub;
	public LinearLayout layoutRight;
	public ImageView ivRight;
	public TextView txtRightTitle;
	public TextView txtRightSub;
}
