/*
 * Lays the goods categories out two per row. getCount returns the number of rows, and row position
 * p shows items 2p and 2p+1; the right cell of the last row is hidden when the count is odd.
 * Tapping a cell opens either the sub-category list or the goods list for that category, depending
 * on whether it has children. Each image is loaded from the site's base address followed by the
 * category's picture path.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsClass;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商城分类
 *
 */
public class ClassifyListAdapter extends ViewHolderListAdapter<GoodsClass,ClassifyHolder>{
	
	private Context context;

	public ClassifyListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void findView(View convertView, ClassifyHolder holder,
			GoodsClass item) {
		holder.layoutLeft = (LinearLayout) convertView.findViewById(R.id.layout_left);
		holder.layoutRight = (LinearLayout) convertView.findViewById(R.id.layout_right);
		holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
		holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_right);
		holder.txtLeftTitle = (TextView) convertView.findViewById(R.id.txt_left_title);
		holder.txtLeftSub = (TextView) convertView.findViewById(R.id.txt_left_sub);
		holder.txtRightTitle = (TextView) convertView.findViewById(R.id.txt_right_title);
		holder.txtRightSub = (TextView) convertView.findViewById(R.id.txt_right_sub);
	}

	@Override
	protected View getConvertView(GoodsClass item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.classify_list_item, null);
	}

	@Override
	protected ClassifyHolder getHolder() {
		return new ClassifyHolder();
	}
	

	@Override
	public int getCount() {
		// Rows needed for two cells per row, rounded up: 5 categories give 5/2+1 = 3 rows, 4 give
		// 4/2 = 2.
		int i=getListData().size()%2;
		if(i==0){
			return getListData().size()/2;
		}else{
			return getListData().size()/2+1;
		}
	}


	@Override
	protected void refreshView(final int position, GoodsClass item, View convertView,
			ClassifyHolder holder) {
		// The parity of the whole list decides the layout, and only with an odd count does the
		// last row differ.
		int i=getListData().size()%2;
		if(i==0){//模除后，若为0，则所有“每行两个”网格正常显示商品
			// Both halves are made visible again because a recycled row view may come from a last
			// row whose right half was hidden.
			holder.layoutLeft.setVisibility(View.VISIBLE);
			holder.layoutRight.setVisibility(View.VISIBLE);
			loadUi(position, holder);
		}else{//不为零，则为两种情况，正常显示，和最后一行另外处理
			// Example: with 5 categories getCount is 3, so position 2 is the last row and shows
			// item 4 alone on the left. The right half is INVISIBLE, not GONE, so it keeps its
			// space and the left cell keeps its width.
			if(position==getCount()-1){//最后一行，需另外判断
				switch(i){
					case 1://剩余1个商品
						holder.layoutLeft.setVisibility(View.VISIBLE);
						holder.layoutRight.setVisibility(View.INVISIBLE);
						
						GoodsClass gcLeft = getListData().get(position*2);
						ImageLoader.getInstance().displayImage("http://www.shop.example"+gcLeft.getGcpic(), holder.ivLeft);
						holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
						holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
						
						break;
				}
			}else{//非最后一行，正常显示
				loadUi(position, holder);
			}
		}
		
		// Listeners are set again on every refresh so they capture this row's position; the left
		// cell maps to item position*2 and the right cell to position*2+1.
		holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsClass gcLeft = getListData().get(position*2);
				if (gcLeft != null) {
					transfer(gcLeft);
				} else {
					UIUtil.doToast("商品分类不存在");
				}
			}
		});
		
		holder.layoutRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsClass gcRight = getListData().get(position*2+1);
				if (gcRight != null) {
					transfer(gcRight);
				} else {
					UIUtil.doToast("商品分类不存在");
				}
			}
		});

	}
	
	private void loadUi(int position, ClassifyHolder holder){
		// Example: row 1 shows items 2 and 3. Both the title and the subtitle show the category
		// name.
		GoodsClass gcLeft = getListData().get(position*2);
		// Only the left image gets the default placeholder option; the right image uses the
		// loader's default options.
		ImageLoader.getInstance().displayImage("http://www.shop.example"+gcLeft.getGcpic(),
				holder.ivLeft, ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtLeftTitle.setText(getUnNullString(gcLeft.getGcName(), ""));
		holder.txtLeftSub.setText(getUnNullString(gcLeft.getGcName(), ""));
		
		GoodsClass gcRight = getListData().get(position*2+1);
		ImageLoader.getInstance().displayImage("http://www.shop.example"+gcRight.getGcpic(), holder.ivRight);
		holder.txtRightTitle.setText(getUnNullString(gcRight.getGcName(), ""));
		holder.txtRightSub.setText(getUnNullString(gcRight.getGcName(), ""));
	}
	
	/**
	 * Opens the category list screen for the children of gcId, passing the id as a string under
	 * "parentId" and the name as the screen title.
	 */
	private void transfer(int gcId, String gcName) {
		Intent intent = new Intent(context, ActClassifyList.class);
		intent.putExtra("parentId", gcId + "");
		intent.putExtra("title", gcName);
		context.startActivity(intent);
	}
	
	/**
	 * 有子分类时跳转到子分类列表，否则跳转到商品列表
	 * @param item	商品分类信息
	 */
	private void transfer(GoodsClass item) {
		// Any non-zero hasChild value counts as having sub-categories.
		if (item.getHasChild() != 0) {
			transfer(item.getGcId(), item.getGcName());
			return;
		}
		Intent intent = new Intent(context, ActGoodsList.class);
		// The whole category object is passed as the extra, so the goods list receives the full
		// item and not only its id.
		intent.putExtra("goodsClass", item);
		context.startActivity(intent);
	}
}
