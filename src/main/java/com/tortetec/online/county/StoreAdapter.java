/*
 * Binds Store items to mycollect_store_list_item rows, reusing MyCollectStoreHolder for the views.
 * Each row shows the store logo, name, goods count, collection count and sales count. Its button
 * opens the store details screen. The constructor also keeps an optional PullToRefreshListView,
 * which cancelCollect refreshes after its request succeeds so the list reloads.
 */
package com.tortetec.online.county;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Store;
import com.tortetec.online.App;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.me.MyCollectStoreHolder;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StoreAdapter extends ViewHolderListAdapter<Store, MyCollectStoreHolder> {
	
	private Context context;
	/**
	 * May be null; cancelCollect checks it before asking the list to refresh.
	 */
	private PullToRefreshListView mPullListView;
	
	public StoreAdapter(Context context,PullToRefreshListView mPullListView) {
		super(context);
		this.context = context;
		this.mPullListView = mPullListView;
	}
	
	@Override
	protected void findView(View convertView, MyCollectStoreHolder holder, Store item) {
		holder.iv = (ImageView) convertView.findViewById(R.id.iv);
		holder.txtName = (TextView) convertView.findViewById(R.id.txt_store_name);
		holder.txtGoodsCount = (TextView) convertView.findViewById(R.id.txt_goods_count);
		holder.txtCollectCount = (TextView) convertView.findViewById(R.id.txt_collect_count);
		// refreshView fills this txtTime view with the sales count, not a time.
		holder.txtTime = (TextView) convertView.findViewById(R.id.txt_collect_time);
		holder.btnEnterStore = (Button) convertView.findViewById(R.id.btn_enter_shop);
	}

	@Override
	protected View getConvertView(Store item, LayoutInflater mInflater, int position) {
		return mInflater.inflate(R.layout.mycollect_store_list_item, null);
	}

	@Override
	protected MyCollectStoreHolder getHolder() {
		return new MyCollectStoreHolder();
	}


	@Override
	protected void refreshView(int position, final Store item, View convertView, MyCollectStoreHolder holder) {
		
		// Display options with the store default icon are built on each bind; the logo path is
		// appended to the site host.
		ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getStoreLogo()  , holder.iv, ImageLoaderUtil.getOptionCustom(R.drawable.icon_store_default));

		holder.txtName.setText(getUnNullString(item.getStoreName(), ""));
		// A null goods or collection count shows "0", while a null sales count shows nothing after
		// its label.
		holder.txtGoodsCount.setText("商品数："+getUnNullString(item.getStoreGoodsCount(), "0"));
		holder.txtCollectCount.setText("收藏数："+getUnNullString(item.getStoreCollect(), "0"));
		holder.txtTime.setText("销售数："+getUnNullString(item.getStoreSales(), ""));
		// 进入店铺
		holder.btnEnterStore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the item captured when the row was bound, so a recycled row opens the store
				// it now shows; the id is passed in the "storeId" extra.
				Intent intent = new Intent(context, ActStoreDetails.class);
				intent.putExtra("storeId", item.getStoreId());
				context.startActivity(intent);
			}
		});

	}
	
	/**
	 * @Description: 取消收藏
	 */
	private void cancelCollect(String goodsId) {
		// Posts to the store collection service with "1", the given id and the logged-in member's
		// id, behind a loading dialog; a logged-in user must exist when this runs.
		VolleyUtils.requestService("http://www.shop.example/storeapi/storecollection", URL.getStoreCollect("1", goodsId, App.getInstance().getLoginUser().getMemberId(), ""), new LoadingDialogResultListenerImpl(context, "正在提交请求") {
			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
				// After a parsed reply the server's message is shown and, if a list was supplied,
				// a refresh reloads it; an unparsable reply shows nothing.
				if(vo != null){
					UIUtil.doToast(vo.getMsg());
					if(mPullListView != null){
						mPullListView.doPullRefreshing(true, 500);
					}
				}
			}
		});
	}
}
