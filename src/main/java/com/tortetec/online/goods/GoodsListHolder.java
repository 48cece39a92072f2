/*
 * Holds the views of one goods row, which GoodsListAdapter.findView looks up once and refreshView
 * fills.
 */
package com.tortetec.online.goods;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.widget.RatingBar;

class GoodsListHolder {
	public ImageView iv;
	public TextView txtGoodsName;
	public TextView txtAddress;
	public TextView txtCount;
	public RatingBar ratingBar;
	public TextView txtCarriage;
	public TextView txtPrice;
	public TextView txt_goodsprice;
	public TextView txt_salenum;
}
