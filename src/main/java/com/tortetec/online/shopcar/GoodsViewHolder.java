package com.tortetec.online.shopcar;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one coupon_item / coupon_item2 row, filled by CouponAdapter.findView.
 */
class GoodsViewHolder {
	public ImageView img_storelabel;
	public TextView txt_price;
	public TextView txt_storename;
	public TextView txt_enddate;
	public ImageView img_end;
}
