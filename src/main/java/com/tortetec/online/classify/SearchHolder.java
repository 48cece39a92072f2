package com.tortetec.online.classify;

import android.widget.TextView;

/**
 * Views of one search_list_item row (four keywords), filled by SearchAdapter.findView.
 */
class SearchHolder {
	public TextView txtOne;
	public TextView txtTwo;
	public TextView txtThree;
	public TextView txtFour;
}
