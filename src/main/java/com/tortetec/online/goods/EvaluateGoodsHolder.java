package com.tortetec.online.goods;

import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.widget.RatingBar;

/**
 * Views of one goods evaluation row, filled by GoodsCommentAdapter.findView.
 */
class EvaluateGoodsHolder {
	public ImageView ivHeader;
	public RatingBar ratingBar;
	public TextView txtContent;
	public TextView txtUserName;
	public TextView txtBuyGoods;
	public TextView txtBuyTime;
	public TextView txtCreateTime;
}
