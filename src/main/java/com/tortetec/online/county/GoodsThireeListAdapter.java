/*
 * Binds Goods items to home_list_item_3 rows through the ViewHolderListAdapter hooks.
 * getConvertView inflates a row, getHolder makes an empty GoodsViewHolder, findView fills it with
 * the row's views, and refreshView writes an item's name, prices, city and image into them. A tap
 * on a row's layout opens the goods details screen through one shared listener that reads the
 * goods id from the view tag.
 */
package com.tortetec.online.county;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Goods;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * @Title:GoodsThireeListAdapter.java
 * @Description: 商品列表适配器
 */
public class GoodsThireeListAdapter extends ViewHolderListAdapter<Goods, GoodsViewHolder> {
	
	private Context context;
	/**
	 * Built once with img_default and reused for every row's image load.
	 */
	private DisplayImageOptions options;
	
	public GoodsThireeListAdapter(Context ctx) {
		super(ctx);
		this.context = ctx;
		options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);
	}

	@Override
	protected void findView(View convertView, GoodsViewHolder holder, Goods item) {
		holder.txt_name1 = (TextView) convertView.findViewById(R.id.txt_name1);
		holder.txt_price1 = (TextView) convertView.findViewById(R.id.txt_price1);
		holder.txt_storePrice1 = (TextView) convertView.findViewById(R.id.txt_storePrice1);
		holder.txt_address1 = (TextView) convertView.findViewById(R.id.txt_address1);
		holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
		holder.layout1 = convertView.findViewById(R.id.layout1);
	}


	@Override
	protected View getConvertView(Goods item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.home_list_item_3, null);
	}


	@Override
	protected GoodsViewHolder getHolder() {
		return new GoodsViewHolder();
	}


	@Override
	protected void refreshView(int position, Goods item, View view, GoodsViewHolder holder) {
		holder.txt_name1.setText(getUnNullString(item.getGoodsName(), ""));
		holder.txt_storePrice1.setText("￥" + item.getGoodsStorePrice());// 本店价
		holder.txt_price1.setText("￥" + item.getGoodsPrice());// 零售价
		holder.txt_price1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		// A null city name shows a fixed fallback label instead.
		holder.txt_address1.setText(getUnNullString(item.getCityName(), "自营店铺"));// 所属城市
		// The item's image path is appended to the fixed site host to form the full image address.
		ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img1, options);

		// The id travels in the tag, so the single To_GoodsDetail listener can serve every row;
		// that listener reads it back as a String.
		holder.layout1.setTag(item.getGoodsId());
		holder.layout1.setOnClickListener(To_GoodsDetail);
	}
	
	/**
	 * One listener serves all rows: the tapped view's tag decides which goods opens, so it must
	 * hold the goods id set in refreshView.
	 */
	private View.OnClickListener To_GoodsDetail = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActGoodsDetails.To_ActGoodsDetails(context, (String) v.getTag());
		}
	};

}
