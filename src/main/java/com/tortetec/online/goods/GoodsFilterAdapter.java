/*
 * Fills filter rows with each Spec's name and its chosen value, using GoodsFilterHolder in the
 * shared filter-row layout. A spec with a selected GoodsSpec shows that value's name in red; one
 * without shows a fixed text in deep gray.
 */
package com.tortetec.online.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Spec;
import com.tortetec.online.R;

public class GoodsFilterAdapter extends ViewHolderListAdapter<Spec,GoodsFilterHolder>{
	private Context context;
    private boolean isShowGrid;

	public GoodsFilterAdapter(Context context) {
		super(context);
		this.context = context;
	}
	public void setIsShowGrid(boolean isShowGrid) {
		this.isShowGrid = isShowGrid;
	}
	@Override
	protected void findView(View convertView, GoodsFilterHolder holder, Spec item) {
		holder.txtSpecName = ((TextView) convertView.findViewById(R.id.txt_spec_name));
		holder.txtSpecValue = ((TextView) convertView.findViewById(R.id.txt_spec_value));

	}
	@Override
	protected View getConvertView(Spec item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.goods_filter_list_item, null); 
	}
	@Override
	protected GoodsFilterHolder getHolder() {
		return new GoodsFilterHolder();
	}

	@Override
	protected void refreshView(int position, Spec item,
			View convertView, GoodsFilterHolder holder) {
		holder.txtSpecName.setText(getUnNullString(item.getSpName(),""));
		// Both branches set the text and the color, so a reused row never keeps the other state's
		// color.
		if(item.getGoodsSpec()!=null){
			holder.txtSpecValue.setText(getUnNullString(item.getGoodsSpec().getSpValueName(),""));
			holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.red));
		}else{
			holder.txtSpecValue.setText("全部");
			holder.txtSpecValue.setTextColor(context.getResources().getColor(R.color.gray_deep));
			
		}
	
		

	}
	

}
