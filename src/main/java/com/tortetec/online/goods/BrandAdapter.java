/*
 * Binds a list of Brand items to the shared filter-row layout, showing only each brand's name. It
 * uses GoodsFilterHolder and the hook methods of ViewHolderListAdapter: inflate the row, create
 * the holder, find its views, then fill them.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Brand;
import com.tortetec.online.R;

public class BrandAdapter extends ViewHolderListAdapter<Brand,GoodsFilterHolder>{
	private Context context;

	public BrandAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, Brand item) {
		holder.txtSpecName = ((TextView) convertView.findViewById(R.id.txt_spec_name));
		holder.txtSpecValue = ((TextView) convertView.findViewById(R.id.txt_spec_value));
	}
	@Override
	protected View getConvertView(Brand item, LayoutInflater mInflater,
			int position) {
		// Uses the same row layout as the spec filter adapters, so GoodsFilterHolder's two view
		// ids must both exist in it.
		return mInflater.inflate(R.layout.goods_filter_list_item, null); 
	}
	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, Brand item, View convertView, GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getBrandName(),""));
		// The value column is hidden, leaving only the brand name in each row.
		holder.txtSpecValue.setVisibility(View.GONE);

	}
	

}
