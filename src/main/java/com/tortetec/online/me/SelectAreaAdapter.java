/*
 * Fills rows from select_area_list_item for a list of Classify items; SelectAreaHolder caches each
 * row's layout view. Each time a row is bound, refreshView gives that layout a new click listener
 * that calls the private transfer method.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Classify;
import com.tortetec.online.R;

public class SelectAreaAdapter extends ViewHolderListAdapter<Classify, SelectAreaHolder>{
	private Context context;
	public SelectAreaAdapter(Context context) {
		super(context);
		this.context = context ;
	}

	@Override
	protected void findView(View convertView, SelectAreaHolder holder,
			Classify item) {
		// The holder keeps only the row's layout view, and no item data is written into the row
		// here.
		holder.layoutItem = (LinearLayout) convertView.findViewById(R.id.layout) ;
		
	}

	@Override
	protected View getConvertView(Classify item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.select_area_list_item, null) ;
	}

	@Override
	protected SelectAreaHolder getHolder() {
		return new SelectAreaHolder();
	}

	@Override
	protected void refreshView(int position, Classify item, View convertView,
			SelectAreaHolder holder) {
		// A new listener is made on every bind and replaces the one left on a reused row.
		holder.layoutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				transfer() ;
			}
		});
	}

	private void transfer() {
	}
	
}
