/*
 * Plain holder for one favourited-goods row, filled by MyCollectListAdapter.findView and read in
 * its refreshView.
 */
package com.tortetec.online.me;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.widget.RatingBar;

class MyCollectListHolder {
	public  ImageView iv;
	public  TextView txtGoodsName;
	public  TextView txtAddress;
	public  TextView txtCount;
	public  RatingBar ratingBar;
	public  TextView txtCarriage;
	public  TextView txtPrice;
	public  TextView txt_time;
	public  ImageView ivDel;
}
