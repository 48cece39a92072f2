/*
 * Binds each favourited store record (a GoodsCollect carrying its store) to a row of
 * mycollect_store_list_item through the base adapter's hooks. getHolder makes an empty holder,
 * findView looks up the row's views, and refreshView writes the store's logo, name, location,
 * collect count and favourite time. Each row's enter-store button opens ActStoreDetails for that
 * store's id, using the context passed to the constructor.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.App;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DateUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectStoreAdapter extends ViewHolderListAdapter<GoodsCollect,MyCollectStoreHolder>{
	
	private Context context;
	private PullToRefreshListView mPullListView;
	public MyCollectStoreAdapter(Context context,PullToRefreshListView mPullListView) {
		super(context);
		this.context=context;
		this.mPullListView=mPullListView;
	}

	@Override
	protected void findView(View convertView, MyCollectStoreHolder holder,
			GoodsCollect item) {
		holder.iv=(ImageView) convertView.findViewById(R.id.iv);
		holder.txtName=(TextView) convertView.findViewById(R.id.txt_store_name);
		holder.txtGoodsCount=(TextView) convertView.findViewById(R.id.txt_goods_count);
		holder.txtCollectCount=(TextView) convertView.findViewById(R.id.txt_collect_count);
		holder.txtTime=(TextView) convertView.findViewById(R.id.txt_collect_time);
		holder.btnEnterStore=(Button) convertView.findViewById(R.id.btn_enter_shop);
	}

	@Override
	protected View getConvertView(GoodsCollect item, LayoutInflater mInflater,int position) {
		// Inflated without a parent, so layout_ attributes on the item's root element are not
		// applied.
		return mInflater.inflate(R.layout.mycollect_store_list_item, null);
	}

	@Override
	protected MyCollectStoreHolder getHolder() {
		return new MyCollectStoreHolder();
	}

	@Override
	protected void refreshView(int position, final GoodsCollect item,
			View convertView, MyCollectStoreHolder holder) {
		// The store logo path is joined onto the host prefix; icon_store_default is passed as the
		// custom option drawable.
		ImageLoader.getInstance().displayImage("http://www.shop.example"+item.getStore().getStoreLogo(), holder.iv,ImageLoaderUtil.getOptionCustom(R.drawable.icon_store_default));
		holder.txtName.setText(getUnNullString(item.getStore().getStoreName(),""));
		
		// Area and street address are joined with one space, e.g. area "A" and address "B" give "A
		// B", and the result goes into txtGoodsCount.
		holder.txtGoodsCount.setText(getUnNullString(item.getStore().getAreaInfo(), "")+" "+getUnNullString(item.getStore().getStoreAddress(),""));
		// The collect count is shown with "0" passed as the fallback to getUnNullString.
		holder.txtCollectCount.setText("收藏数："+getUnNullString(item.getStore().getStoreCollect(),"0"));
		// The favourite time is formatted by DateUtil.getCurrentTime and shown after the label.
		holder.txtTime.setText("收藏时间："+getUnNullString(DateUtil.getCurrentTime(item.getFavTime()),""));
		
		// A new listener is set on each bind and captures the final item, so a recycled row opens
		// the store of its current item.
		holder.btnEnterStore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The constructor's context must be able to start an activity; starting one from a
				// non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
				Intent intent = new Intent(context, ActStoreDetails.class);
				// The store id goes under "storeId", the same key RefundFragment uses when it
				// opens ActStoreDetails.
				intent.putExtra("storeId", item.getStore().getStoreId());
				context.startActivity(intent);
				
			}
		});
		
	}
	
	private void cancelCollect(String goodsId){
		VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection", URL.getStoreCollect("1", goodsId, App.getInstance().getLoginUser().getMemberId(), ""), new LoadingDialogResultListenerImpl(context,"正在提交请求"){

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo<?> vo=GsonUtil.deser(response, ResultVo.class);
				if(vo!=null){
					UIUtil.doToast(vo.getMsg());
					if(mPullListView!=null){
						mPullListView.doPullRefreshing(true, 500);
					}
				}
			}
			
		});
	}

}
