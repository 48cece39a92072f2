/*
 * Binds each favourited goods record (GoodsCollect) to a row of mycollect_list_item through the
 * base adapter's hooks: getHolder makes an empty holder, findView fills it from the inflated row,
 * and refreshView writes the item's goods data into it. Tapping a row's delete icon sends a
 * request built from that goods id and the logged-in member id. When the reply parses, the server
 * message is toasted and a pull refresh of the list given to the constructor starts, so the row
 * only leaves the screen when the list reloads.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.App;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DateUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MyCollectListAdapter extends ViewHolderListAdapter<GoodsCollect,MyCollectListHolder>{
	
	private Context context;
	/**
	 * List to reload after a cancel reply; may be null, in which case no reload happens.
	 */
	private PullToRefreshListView mPullListView;
	public MyCollectListAdapter(Context context,PullToRefreshListView mPullListView) {
		super(context);
		this.context=context;
		this.mPullListView=mPullListView;
	}

	@Override
	protected void findView(View convertView, MyCollectListHolder holder,
			GoodsCollect item) {
		holder.iv=(ImageView) convertView.findViewById(R.id.iv);
		holder.txtGoodsName=(TextView) convertView.findViewById(R.id.txt_goods_name);
		holder.txtAddress=(TextView) convertView.findViewById(R.id.txt_address);
		holder.txtCount=(TextView) convertView.findViewById(R.id.txt_count);
		holder.ratingBar=(RatingBar) convertView.findViewById(R.id.ratebar);
		holder.txtCarriage=(TextView) convertView.findViewById(R.id.txt_carriage);
		holder.txtPrice=(TextView) convertView.findViewById(R.id.txt_price);
		holder.txt_time=(TextView) convertView.findViewById(R.id.txt_time);
		holder.ivDel=(ImageView) convertView.findViewById(R.id.iv_del);
	}

	@Override
	protected View getConvertView(GoodsCollect item, LayoutInflater mInflater,int position) {
		// Inflated without a parent, so layout_ attributes on the item's root element are not
		// applied.
		return mInflater.inflate(R.layout.mycollect_list_item, null);
	}

	@Override
	protected MyCollectListHolder getHolder() {
		return new MyCollectListHolder();
	}

	@Override
	protected void refreshView(int position, final GoodsCollect item,
			View convertView, MyCollectListHolder holder) {
		// Goods image paths are joined onto the host prefix; img_default is passed as the custom
		// option drawable.
		ImageLoader.getInstance().displayImage("http://www.shop.example"+item.getGoods().getGoodsImage(), holder.iv,ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
		holder.txtGoodsName.setText(getUnNullString(item.getGoods().getGoodsName(),""));
		// Comment count in full-width parentheses, e.g. 12 gives "（12人）"; the next line puts the
		// sales count into txtCarriage the same way.
		holder.txtCount.setText("（"+item.getGoods().getCommentnum()+"人）");
		holder.txtCarriage.setText("（"+item.getGoods().getSalenum()+"件）");
		
		holder.txt_time.setText("收藏时间："+getUnNullString(DateUtil.getCurrentTime(item.getFavTime()),""));
		// %.2f keeps two decimals, e.g. 12.5 gives "￥12.50元"; the price must be a float, double or
		// BigDecimal or String.format throws.
		holder.txtPrice.setText(String.format("￥%.2f元", item.getGoods().getGoodsStorePrice()));
		
		// The rating string goes through getUnNullString with "0" as the fallback and is parsed as
		// a float; a non-numeric value throws NumberFormatException.
		float count=Float.parseFloat(getUnNullString(item.getGoods().getEvaluate(),"0"));
		System.out.println("Count:"+count);
		// Values at or below 1 are raised to 1 before rounding, so "0" shows 1 star, "3.6" shows 4
		// and "2.5" shows 3, since Math.round rounds halves up.
		if(count<=1){
			count=1;
		}
		holder.ratingBar.setStar(Math.round(count));
		holder.ratingBar.setClickable(false);
		
		// item is final, so each listener captures this row's goods; rebinding a recycled row sets
		// a new listener that replaces the old one.
		holder.ivDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelCollect(item.getGoods().getGoodsId());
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
				// An unparseable reply gives null and nothing more happens; any parsed reply,
				// whatever its result code, toasts its message and reloads.
				ResultVo<?> vo=GsonUtil.deser(response, ResultVo.class);
				if(vo!=null){
					UIUtil.doToast(vo.getMsg());
					if(mPullListView!=null){
						// Starts a pull refresh after 500 ms; that refresh, not a local removal,
						// is what updates the rows.
						mPullListView.doPullRefreshing(true, 500);
					}
				}
			}
			
		});
	}

}
