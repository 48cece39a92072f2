/*
 * Fills goods-review rows with the reviewer's round avatar, name, review time, purchase time,
 * bought spec, text and a star rating. Rows are built through the hook methods of
 * ViewHolderListAdapter with an EvaluateGoodsHolder. getCount is fixed at 1, so the list shows a
 * single review however many items it holds.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.EvaluateGoods;
import com.tortetec.online.R;
import com.tortetec.util.DateUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

class GoodsCommentAdapter extends
		ViewHolderListAdapter<EvaluateGoods, EvaluateGoodsHolder> {

	private Context context;
	private boolean isShowGrid;

	public GoodsCommentAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public void setIsShowGrid(boolean isShowGrid) {
		this.isShowGrid = isShowGrid;
	}

	@Override
	protected void findView(View convertView, EvaluateGoodsHolder holder,
			EvaluateGoods item) {
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratebar);
		holder.txtContent = (TextView) convertView
				.findViewById(R.id.txt_content);
		holder.txtUserName = (TextView) convertView
				.findViewById(R.id.txt_username);
		holder.txtBuyGoods = (TextView) convertView
				.findViewById(R.id.txt_buy_goods);
		holder.txtBuyTime = (TextView) convertView
				.findViewById(R.id.txt_buy_time);
		holder.txtCreateTime = (TextView) convertView
				.findViewById(R.id.txt_createtime);
	}

	@Override
	protected View getConvertView(EvaluateGoods item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.goods_comment_list_item, null);
	}

	@Override
	protected EvaluateGoodsHolder getHolder() {
		return new EvaluateGoodsHolder();
	}

	@Override
	public int getCount() {
		// Always one row, whatever the data size.
		return 1;
	}

	@Override
	protected void refreshView(int position, EvaluateGoods item,
			View convertView, EvaluateGoodsHolder holder) {
		ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGevalFrommemberAvatar(),
				holder.ivHeader,
				ImageLoaderUtil.getCircleOption(R.drawable.img_header));

		// Both times pass through DateUtil.getCurrentTime, with a null value given to it as an
		// empty string.
		holder.txtCreateTime.setText(DateUtil.getCurrentTime(getUnNullString(item.getGevalAddTime(),"")));
		holder.txtBuyTime.setText("购买时间："
				+ DateUtil.getCurrentTime(getUnNullString(item.getOrderAddTime(),"")));
		// Empty or null text hides the content view; the else branch sets it visible again because
		// a reused row may have been hidden before.
		if (TextUtils.isEmpty(item.getGevalContent()))
			holder.txtContent.setVisibility(View.GONE);
		else{
			holder.txtContent.setVisibility(View.VISIBLE);
			holder.txtContent.setText(getUnNullString(item.getGevalContent(),""));
		}
		// The spec info is parsed as HTML, so markup in it is rendered rather than shown as text.
		holder.txtBuyGoods.setText(Html.fromHtml(getUnNullString(item.getSpecInfo(),"")));
		// A null member name falls back to a fixed name, and either value then passes through
		// TextUtil.getSafeUserNameText.
		holder.txtUserName.setText(TextUtil
				.getSafeUserNameText(getUnNullString(item.getGevalFrommembername(),"匿名")));

		// A null score reads as "0"; text that is not a number makes Float.parseFloat throw
		// NumberFormatException.
		float score = Float
				.parseFloat(getUnNullString(item.getGevalScore(),"0"));

		// Rounded to whole stars, e.g. 3.5 gives 4 and 3.4 gives 3; the bar is then made not
		// clickable so it only displays.
		holder.ratingBar.setStar(Math.round(score));
		holder.ratingBar.setClickable(false);
	}

}
