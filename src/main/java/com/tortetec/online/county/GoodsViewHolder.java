/*
 * Holds one goods row's views, looked up in GoodsThireeListAdapter.findView and written by
 * refreshView on each bind.
 */
package com.tortetec.online.county;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class GoodsViewHolder {

	public TextView txt_name1;
	public TextView txt_price1;
	public TextView txt_storePrice1;
	public TextView txt_address1;
	public ImageView img1;
	public View layout1;

}
