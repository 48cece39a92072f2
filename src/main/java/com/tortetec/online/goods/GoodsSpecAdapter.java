/*
 * Lists GoodsSpec values by their value name in the shared filter-row layout, with the second text
 * column hidden. It uses GoodsFilterHolder and the hook methods of ViewHolderListAdapter.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.online.R;

public class GoodsSpecAdapter extends ViewHolderListAdapter<GoodsSpec,GoodsFilterHolder>{
	private Context context;
    private boolean isShowGrid;

	public GoodsSpecAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, GoodsSpec item) {
		holder.txtSpecName = ((TextView) convertView.findViewById(R.id.txt_spec_name));
		holder.txtSpecValue = ((TextView) convertView.findViewById(R.id.txt_spec_value));

	}
	@Override
	protected View getConvertView(GoodsSpec item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.goods_filter_list_item, null); 
	}
	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, GoodsSpec item, View convertView, GoodsFilterHolder holder) {
		// The value name goes in the name column; a null name shows as empty.
		holder.txtSpecName.setText(getUnNullString(item.getSpValueName(),""));
		// Hidden so each row shows only the value name.
		holder.txtSpecValue.setVisibility(View.GONE);
	}
	

}
