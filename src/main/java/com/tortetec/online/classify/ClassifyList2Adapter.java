/*
 * Binds goods categories to a list with one category per row, and each row shows only the category
 * name. The base adapter inflates a row, fills a new holder from its views and then refreshes it
 * for each item.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsClass;
import com.tortetec.online.R;

/**
 * 商品分类，Adapter
 *	
 */
public class ClassifyList2Adapter extends ViewHolderListAdapter<GoodsClass,Classify2Holder>{
	
	private Context context;

	public ClassifyList2Adapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, Classify2Holder holder,
			GoodsClass item) {
		holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.txtTitle = (TextView) convertView.findViewById(R.id.txt_title);
	}

	@Override
	protected View getConvertView(GoodsClass item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.classify_list_item2, null);
	}

	@Override
	protected Classify2Holder getHolder() {
		return new Classify2Holder();
	}

	@Override
	protected void refreshView(int position, GoodsClass item, View convertView,
			Classify2Holder holder) {
		// A category with a null name shows a blank title instead of failing.
		holder.txtTitle.setText(getUnNullString(item.getGcName(), ""));
	}

}
