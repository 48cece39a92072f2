package com.tortetec.online.goods;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one browsing history row, filled by LookHistoryAdapter.findView.
 */
class HistoryListHolder {
	public ImageView iv;
	public TextView txtGoodsName;
	public TextView txtPrice;
}
