/*
 * Shows the signed-in member's refund and return requests in a paged pull-to-refresh list.
 * onCreateView builds the list and adapter, then starts a pull-down refresh that loads the first
 * page. Pull-down resets to page 1 and pull-up moves to the next page; both call requestService,
 * which asks for 21 rows per page. The fields pageNo, isPullDownToRefresh and isHaveGoods link
 * each request to its response handler. Tapping a shop name opens that store, and tapping a row
 * fetches its order and opens the order detail screen.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.RefundBean;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.BaseFragment;
import com.tortetec.online.R;
import com.tortetec.online.SystemEnv;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DateUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.NetUtils;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 退货申请列表
 */
public class ReturnFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener<View> {

	/**
	 * This field is static, so all instances share it; requestService sets it to true whenever the
	 * network check fails.
	 */
	public static boolean isFirstInit = true;
	private PullToRefreshListView mPullListView;
	private ListView listGroup;
	private View txtNoData;
	private RefundListAdapter refundListAdapter;
	/**
	 * Pages are numbered from 1. A pull-up raises the number before its request, and onError
	 * lowers it again if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * This becomes false after a short page or a non-1 result. requestService then sends nothing
	 * until a pull-down sets it back to true.
	 */
	private boolean isHaveGoods = true;
	/**
	 * This tells the response handler whether to clear the old rows, and tells onError whether to
	 * undo the page increment.
	 */
	private boolean isPullDownToRefresh = false;
	private String orderId;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.support_list, container, false);
		mPullListView = (PullToRefreshListView) view
				.findViewById(R.id.pullrefresh_lv);
		// With pull-load on and scroll-load off, more pages load only on an explicit pull-up
		// gesture.
		mPullListView.setPullLoadEnabled(true);
		mPullListView.setScrollLoadEnabled(false);
		mPullListView.setOnRefreshListener(this);
		listGroup = mPullListView.getRefreshableView().findViewById(R.id.lv);
		txtNoData = 
				mPullListView.getRefreshableView().findViewById(R.id.tv_nodata) ;
		
		refundListAdapter = new RefundListAdapter(getActivity());
		listGroup.setAdapter(refundListAdapter);
		
		// This runs the same path as a user pull-down, so the first page goes through
		// onPullDownToRefresh.
		mPullListView.doPullRefreshing(true, 1000);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReturnFragment"); //统计页面
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
		pageNo = 1;
		isPullDownToRefresh = true;
		isHaveGoods = true;
		// Pull-load is turned back on here because an earlier short page or failed result may have
		// turned it off.
		mPullListView.setPullLoadEnabled(true);
		requestService();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
		pageNo++;
		isPullDownToRefresh = false;
		requestService();
	}
	private View.OnClickListener toStoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			transfer(ActStoreDetails.class,(String)v.getTag(), "storeId");
		}
	};
	public void requestService() {
		// The request below is still sent when this check fails.
		if(!NetUtils.isNetworkConnected()){
			isFirstInit = true;
		}
		// Both indicators are completed so the spinner stops even though no request is made.
		if(!isHaveGoods){
			mPullListView.onPullUpRefreshComplete();
			mPullListView.onPullDownRefreshComplete();
			return;
		}
		// The page size 21 must match the check on the page length below. For example, a page of
		// 21 rows keeps pull-up enabled, while a page of 15 marks the end of the data.
		VolleyUtils.requestService("http://www.mall.example/orderapi/refundReturnList", URL
				.Support_Refund(SystemEnv.getUser().getMemberId()
						, "2", pageNo, 21),
				new ResultListenerImpl(getActivity()) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						// Both indicators are completed because either kind of refresh may have
						// started this request.
						mPullListView.onPullUpRefreshComplete();
						mPullListView.onPullDownRefreshComplete();
						RefundListResult vo = GsonUtil.deser(response,
								RefundListResult.class);
						if (vo != null) {
							if (vo.getResult() == 1) {
								// Old rows are cleared only after a successful pull-down, so a
								// failed refresh keeps the list as it was.
								if (isPullDownToRefresh) {
									refundListAdapter.clearListData();
								}
								if (vo.getList() != null && vo.getList().size() > 0) {
									refundListAdapter.addListData(vo.getList());
									if(vo.getList().size() < 21){
										isHaveGoods = false;
										mPullListView.setPullLoadEnabled(false);
									}
								}
								// The empty-state view depends on all rows loaded so far, not just
								// this page.
								if (refundListAdapter.getListData().size() > 0) {
									txtNoData.setVisibility(View.GONE);
								} else {
									txtNoData.setVisibility(View.VISIBLE);
								}
								refundListAdapter.notifyDataSetChanged();
							} else {
								isHaveGoods = false;
								mPullListView.setPullLoadEnabled(false);
							}
						} else {
							// A response that doesn't parse turns off pull-load but leaves
							// isHaveGoods true, so a later pull-down can load again.
							mPullListView.setPullLoadEnabled(false);
						}
					}

					@Override
					public void onError() {
						super.onError();
						// The page that failed is asked for again by the next pull-up.
						if (!isPullDownToRefresh) {
							pageNo--;
						}
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}
				});
	}

	private View.OnClickListener toOrderDetailListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getOrderDetail((String) v.getTag(), 1);
		}
	};
	/**
	 * This gives Gson a concrete type when it parses the order-detail response.
	 */
	class OrderResult extends ResultVo<Order> {
	}
	/**
	 * This flag is true while an order-detail request is in flight, so repeated taps send no
	 * second request. Both callbacks clear it.
	 */
	private boolean orderDetailLoad = false;

	/**
	 * 根据订单号获取订单信息详情
	 */
	private void getOrderDetail(String orderId, final int type) {
		if(!orderDetailLoad) {
			orderDetailLoad = true;
			VolleyUtils.requestService("http://www.mall.example/orderapi/orderdetail", URL.getOrderDetail(orderId),
					new LoadingDialogResultListenerImpl(getActivity(), "请稍后...") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							OrderResult vo = GsonUtil.deser(response,
									OrderResult.class);
							if (vo != null) {
								if (vo.getResult() == 1) {
									if (vo.getList() != null && vo.getList().size() > 0) {
										Order order = vo.getList().get(0);
										// Type 1 opens the order detail screen and type 2 opens
										// the review list; any other value does nothing. The row
										// click listener always passes 1.
										switch (type) {
											case 1:
												transfer(ActOrderDetail.class, order, "order");
												break;
											case 2:
												transfer(ActReviewList.class, order, "order");
												break;
										}
									} else {
										// A success result with no orders shows a not-found toast.
										UIUtil.doToast("未找到订单");
									}
								}
							}
							// Cleared for any response, whatever its result code or whether it parses.
							orderDetailLoad = false;
						}

						@Override
						public void onError() {
							orderDetailLoad = false;
						}
					});
		}
	}

	/**
	 * This caches the views of one row so that refreshView can fill them without looking them up
	 * again.
	 */
	class RefundHolder {
		public ImageView img;
		public TextView txt_shop_name;
		public TextView txt_status;
		public TextView txt_goods_name;
		public TextView txt_goodsAmount;
		public TextView txt_message;
		public TextView txt_answer;
		public TextView txt_add_time;
		public LinearLayout layout;
	}
	
	class RefundListResult extends ResultVo<RefundBean> {}

	class RefundListAdapter extends
			ViewHolderListAdapter<RefundBean, RefundHolder> {

		public RefundListAdapter(Context context) {
			super(context);
		}
		
		@Override
		protected void findView(View convertView, RefundHolder holder,
				RefundBean item) {
			holder.img = convertView.findViewById(R.id.img);
			holder.txt_shop_name = convertView.findViewById(R.id.txt_shop_name);
			holder.txt_status = convertView.findViewById(R.id.txt_status);
			holder.txt_goods_name = convertView.findViewById(R.id.txt_goods_name);
			holder.txt_goodsAmount = convertView.findViewById(R.id.txt_goodsAmount);
			holder.txt_message = convertView.findViewById(R.id.txt_message);
			holder.txt_answer = convertView.findViewById(R.id.txt_answer);
			holder.txt_add_time = convertView.findViewById(R.id.txt_add_time);
			holder.layout = convertView.findViewById(R.id.layout);
		}
		
		@Override
		protected View getConvertView(RefundBean item, LayoutInflater mInflater,
				int position) {
			// The layout is inflated with no parent view.
			return mInflater.inflate(R.layout.support_list_item, null);
		}

		@Override
		protected RefundHolder getHolder() {
			return new RefundHolder();
		}

		@Override
		protected void refreshView(int position, RefundBean item,
				View convertView, RefundHolder holder) {
			
			//商品缩略图
			ImageLoader.getInstance().displayImage("http://www.mall.example"+item.getGoodsImage(), holder.img);

			// 店铺名称
			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
			// toStoreListener casts this tag to String and passes it to the store details screen
			// as "storeId".
			holder.txt_shop_name.setTag(item.getStoreId());
			orderId = item.getOrderId();
			// One shared listener serves every row, and each row's data travels in the view tag,
			// so binding a row creates no listener.
			holder.txt_shop_name.setOnClickListener(toStoreListener);
			// The order id in this tag is what toOrderDetailListener looks up.
			holder.layout.setTag(item.getOrderId());
			holder.layout.setOnClickListener(toOrderDetailListener);
			//订单状态
			String sellerState = getUnNullString(item.getSellerState(), "");
			String refundState = getUnNullString(item.getRefundState(), "");
			//1=待审核；2=同意；3=不同意
			if(sellerState.equals("1")){
				holder.txt_status.setText("待审核");
			}else if(sellerState.equals("2")&&refundState.equals("1")){
				holder.txt_status.setText("待发货");
			}else if(sellerState.equals("2")){
				holder.txt_status.setText("审核通过");
			}else if(sellerState.equals("3")){
				holder.txt_status.setText("审核拒绝");
			}else if(sellerState.equals("5")){
				holder.txt_status.setText("待确认收款");
			}else{
				holder.txt_status.setText("");
			}
			
			// 商品名称
			holder.txt_goods_name.setText(getUnNullString(item.getGoodsName(),""));
			// 总金额
			holder.txt_goodsAmount.setText("总金额："+item.getRefundAmount());
			// 买家留言
			holder.txt_message.setText("买家留言："
					+ getUnNullString(item.getBuyerMessage(), ""));
			// 卖家回复
			holder.txt_answer.setText("卖家回复："
					+ getUnNullString(item.getSellerMessage(), ""));
			// The reply line is hidden when the seller message is null or empty.
			if(TextUtils.isEmpty(item.getSellerMessage())){
				holder.txt_answer.setVisibility(View.GONE);
			}else{
				holder.txt_answer.setVisibility(View.VISIBLE);
			}
			String createTime = item.getCreateTime();
			if (!TextUtils.isEmpty(createTime)) {
				// createTime holds epoch-style digits; it is parsed to a long and formatted by
				// DateUtil.getCurrentDay.
				long lCreateTime = Long.parseLong(createTime);
				holder.txt_add_time.setText("创建时间："
						+ getUnNullString(DateUtil.getCurrentDay(lCreateTime), ""));
			}
		}
	}
}
