package com.tortetec.online.goods;

import android.widget.TextView;

/**
 * Views of one goods_filter_list_item row, filled by GoodsFilterAdapter, BrandAdapter and
 * GoodsSpecAdapter.
 */
class GoodsFilterHolder {
	public TextView txtSpecName;
	public TextView txtSpecValue;
}
