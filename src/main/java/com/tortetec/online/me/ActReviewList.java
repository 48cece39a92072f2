/*
 * Lists the goods of an order passed in the "order" extra so each one can be reviewed.
 * GoodsAdapter shows a review button for items whose evaluation status is 0 and a reviewed label
 * otherwise; tapping the image or name opens the goods details. The review button stores the goods
 * ID in reviewId and opens ActReView for a result. When that returns OK, onActivityResult marks
 * the matching item as evaluated and redraws the list, so the button turns into the label without
 * a reload.
 */
package com.tortetec.online.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 评论 晒单
 */
public class ActReviewList extends ActBase {
	/**
	 * Goods ID of the item whose review was last opened; onActivityResult uses it to find the row
	 * to mark.
	 */
	private int reviewId;
	private Order order;

	@Override
	protected int getLayoutId() {
		return R.layout.review_list;
	}

	@Override
	protected void initUI() {
		super.initUI();
		order = (Order) getIntent().getSerializableExtra("order");
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new GoodsAdapter(this);
		// Rows come from the order's own goods list; nothing is fetched from the network here.
		adapter.addListData(order.getOrderGoodsList());
		lv.setAdapter(adapter);
	}

	private GoodsAdapter adapter;

	class GoodsAdapter extends
			ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		private DisplayImageOptions options = ImageLoaderUtil
				.getOptionCustom(R.drawable.img_default);

		public GoodsAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder,
				OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_review = (TextView) convertView
					.findViewById(R.id.txt_review);
			holder.btn_review = (Button) convertView
					.findViewById(R.id.btn_review);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.txt_number = (TextView) convertView
					.findViewById(R.id.txt_number);
			holder.txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);

		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater,
				int position) {
			return mInflater.inflate(R.layout.review_list_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, final OrderGoods item,
				View convertView, ChildViewHolder holder) {
			ImageLoader.getInstance().displayImage(
					"http://www.shop.example" + item.getGoodsImage(),
					holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.txt_price
					.setText("￥" + getUnNullString(item.getGoodsPrice(), "-"));
			holder.txt_number
					.setText(Html.fromHtml("&#215;" + item.getGoodsNum()));
			holder.txt_content.setText(getUnNullString(item.getSpecInfo(), ""));
			// Image and name share one action: open goods details with the goods ID, as a string,
			// under "goodsId".
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId() + "",
							"goodsId", 0);
				}
			});
			
			holder.txt_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId() + "",
							"goodsId", 0);
				}
			});
			// 评价状态判定
			if (item.getEvaluationStatus() == 0) {
				// Status 0 shows the review button and any other value shows the reviewed label.
				// Both visibilities are set on every refresh, so exactly one of the two shows per
				// row.
				holder.btn_review.setVisibility(View.VISIBLE);
				holder.txt_review.setVisibility(View.GONE);
			}
			else {
				holder.btn_review.setVisibility(View.GONE);
				holder.txt_review.setVisibility(View.VISIBLE);
			}
			// 待评论
			holder.btn_review.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before launching so the result handler knows which goods ID was
					// reviewed; request code 0 is the code onActivityResult matches.
					reviewId = item.getGoodsId();
					Intent intent = new Intent(ActReviewList.this,
							ActReView.class);
					intent.putExtra("goods", item);
					intent.putExtra("orderSn",order.getOrderSn());
					startActivityForResult(intent, 0);
				}
			});

		}

	}

	class ChildViewHolder {
		public ImageView img;
		public Button btn_review;
		public TextView txt_review;
		public TextView txt_content;
		public TextView txt_number;
		public TextView txt_price;
		public TextView txt_name;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 0:
				// Marks only the first row whose goods ID equals reviewId, so if two rows share a
				// goods ID only the first changes. With no match the list is just redrawn.
				for (int i = 0; i < adapter.getListData().size(); i++) {
					if (adapter.getListData().get(i).getGoodsId() == reviewId) {
						adapter.getListData().get(i).setEvaluationStatus(1);
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}
}
