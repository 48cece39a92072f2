/*
 * Lays Search entries out four per row. getCount returns the number of rows, rounded up, and row
 * position p shows items 4p to 4p+3. When the list size is not a multiple of four, the unused
 * slots of the last row are hidden. Clicking a slot shows that entry's name as a toast.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Search;
import com.tortetec.online.R;
import com.tortetec.util.UIUtil;

/**
 * 搜索
 *
 */
public class SearchAdapter extends ViewHolderListAdapter<Search,SearchHolder>{

	private Context context;
	
	public SearchAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, SearchHolder holder,
			Search item) {
		holder.txtOne = (TextView) convertView.findViewById(R.id.txt_one);
		holder.txtTwo = (TextView) convertView.findViewById(R.id.txt_two);
		holder.txtThree = (TextView) convertView.findViewById(R.id.txt_three);
		holder.txtFour = (TextView) convertView.findViewById(R.id.txt_four);
	}
	

	@Override
	protected View getConvertView(Search item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.search_list_item, null);
	}

	@Override
	protected SearchHolder getHolder() {
		return new SearchHolder();
	}

	@Override
	protected void refreshView(final int position, Search item,
			View convertView, SearchHolder holder) {
		// The remainder of the whole list size decides whether the last row is partial, and 0
		// means every row is full.
		int i=getListData().size()%4;
		if(i==0){//模除后，若为0，则所有“每行四个”网格都显示
			// All four slots are made visible again because a recycled row view may come from a
			// partial last row.
			holder.txtOne.setVisibility(View.VISIBLE);
			holder.txtTwo.setVisibility(View.VISIBLE);
			holder.txtThree.setVisibility(View.VISIBLE);
			holder.txtFour.setVisibility(View.VISIBLE);
			
			Search item1 = getListData().get(position*4);
			Search item2 = getListData().get(position*4+1);
			Search item3 = getListData().get(position*4+2);
			Search item4 = getListData().get(position*4+3);
			
			holder.txtOne.setText(item1.name);
			holder.txtTwo.setText(item2.name);
			holder.txtThree.setText(item3.name);
			holder.txtFour.setText(item4.name);
		}else{//不为零，则为两种情况，正常显示，和最后一行另外处理
			// Example: 10 entries give getCount 3, so position 2 is the last row and i is 2.
			// Entries 8 and 9 fill the first two slots, and the other two are INVISIBLE so they
			// keep their space and the columns line up with the rows above.
			if(position==getCount()-1){//最后一行，需另外判断
				switch(i){
					case 1://剩余1个项目
						holder.txtOne.setVisibility(View.VISIBLE);
						holder.txtTwo.setVisibility(View.INVISIBLE);
						holder.txtThree.setVisibility(View.INVISIBLE);
						holder.txtFour.setVisibility(View.INVISIBLE);
						Search item1 = getListData().get(position*4);
						holder.txtOne.setText(item1.name);
						
						break;
					case 2://剩余2个项目
						holder.txtOne.setVisibility(View.VISIBLE);
						holder.txtTwo.setVisibility(View.VISIBLE);
						holder.txtThree.setVisibility(View.INVISIBLE);
						holder.txtFour.setVisibility(View.INVISIBLE);
						Search item2_1 = getListData().get(position*4);
						Search item2_2 = getListData().get(position*4+1);
						holder.txtOne.setText(item2_1.name);
						holder.txtTwo.setText(item2_2.name);
						
						break;
					case 3://剩余3个项目
						holder.txtOne.setVisibility(View.VISIBLE);
						holder.txtTwo.setVisibility(View.VISIBLE);
						holder.txtThree.setVisibility(View.VISIBLE);
						holder.txtFour.setVisibility(View.INVISIBLE);
						Search item3_1 = getListData().get(position*4);
						Search item3_2 = getListData().get(position*4+1);
						Search item3_3 = getListData().get(position*4+2);
						holder.txtOne.setText(item3_1.name);
						holder.txtTwo.setText(item3_2.name);
						holder.txtThree.setText(item3_3.name);
						
						break;
				}
			}else{//非最后一行，正常显示
				// Rows before the last are always full, since only the last row can hold fewer
				// than four entries.
				holder.txtOne.setVisibility(View.VISIBLE);
				holder.txtTwo.setVisibility(View.VISIBLE);
				holder.txtThree.setVisibility(View.VISIBLE);
				holder.txtFour.setVisibility(View.VISIBLE);
				
				Search item1 = getListData().get(position*4);
				Search item2 = getListData().get(position*4+1);
				Search item3 = getListData().get(position*4+2);
				Search item4 = getListData().get(position*4+3);
				
				holder.txtOne.setText(item1.name);
				holder.txtTwo.setText(item2.name);
				holder.txtThree.setText(item3.name);
				holder.txtFour.setText(item4.name);
			}
		}
		
		
		
		// Listeners are set again on every refresh so each captures the current row; slot k (0 to
		// 3) shows entry position*4+k.
		holder.txtOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.doToast(getListData().get(position*4).name);
			}
		});
		holder.txtTwo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.doToast(getListData().get(position*4+1).name);
			}
		});
		holder.txtThree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.doToast(getListData().get(position*4+2).name);
			}
		});
		holder.txtFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtil.doToast(getListData().get(position*4+3).name);
			}
		});
		
	}
	
	private void transfer() {
		Intent intent = new Intent(context, ActClassifyList.class);
		intent.putExtra("", "");
		context.startActivity(intent);
	}
	
	
	@Override
	public int getCount() {
		// Rows rounded up for four per row: 8 entries give 8/4 = 2 rows, 9 give 9/4+1 = 3.
		int i=getListData().size()%4;
		if(i==0){
			return getListData().size()/4;
		}else{
			return getListData().size()/4+1;
		}
	}

}
