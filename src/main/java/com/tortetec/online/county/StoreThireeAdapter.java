/*
 * Binds Store items to store_img_txt grid cells. The base adapter's hooks inflate a cell, create a
 * StoreViewHolder, fill it with the cell's views, then write the store name, area text and logo. A
 * tap on a cell opens the store details screen for that store.
 */
package com.tortetec.online.county;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Store;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * @Title:StoreThireeAdapter.java
 * @Description: 店铺列表适配器
 */
public class StoreThireeAdapter extends ViewHolderListAdapter<Store, StoreViewHolder> {
	
	private Context context;
	/**
	 * Created once with the store default icon and shared by every logo load.
	 */
	private DisplayImageOptions options;
	
	public StoreThireeAdapter(Context ctx) {
		super(ctx);
		this.context = ctx;
		options = ImageLoaderUtil.getOptionCustom(R.drawable.icon_store_default);
	}

	@Override
	protected void findView(View convertView, StoreViewHolder holder, Store item) {
		holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
		holder.img = (ImageView) convertView.findViewById(R.id.img);
		holder.cityname = (TextView) convertView.findViewById(R.id.txt_cityname);
		holder.layout = convertView.findViewById(R.id.layout);
	}


	@Override
	protected View getConvertView(Store item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.store_img_txt, null);
	}


	@Override
	protected StoreViewHolder getHolder() {
		return new StoreViewHolder();
	}


	@Override
	protected void refreshView(int position, final Store item, View convertView, StoreViewHolder holder) {
		holder.txt_name.setText(getUnNullString(item.getStoreName(), ""));// 店铺名称
		// A null area text falls back to a fixed label, as the goods adapter does for city names.
		holder.cityname.setText(getUnNullString(item.getAreaInfo(), "自营店铺"));// 所属城市

		ImageLoader.getInstance().displayImage("http://www.shop.example" +item.getStoreLogo(), holder.img, options);
		// A fresh listener captures this bind's final item, so a recycled cell opens the store it
		// currently shows.
		holder.layout.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActStoreDetails.To_ActStoreDetails(context, item.getStoreId());
			}
		});
	}
}
