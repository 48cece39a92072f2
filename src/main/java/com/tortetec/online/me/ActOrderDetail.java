/*
 * Shows one order's detail screen. It reads an Order passed in the launching Intent, fills status,
 * amounts, times, address and shipping fields, and lists the order's goods through GoodsAdapter.
 * The shipping company name is filled in later by a network request whose callback writes to the
 * txt_expressName field. Each goods row can open the return or exchange screen, which closes this
 * screen, or open the goods detail screen.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Address;
import com.tortetec.entity.Express;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.DateUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

/**
 * 订单详情
 */
public class ActOrderDetail extends ActBase {

	/**
	 * Read from the Intent extra "order" in initUI; the header, the adapter rows and the request
	 * all read it and assume it is non-null.
	 */
	private Order order;// 订单信息
	private String orderId;

	@Override
	protected int getLayoutId() {
		return R.layout.order_detail;
	}

	@Override
	protected void initUI() {
		super.initUI();
		orderId = getIntent().getStringExtra("orderId");
		order = (Order) getIntent().getSerializableExtra("order");
		View header = getLayoutInflater().inflate(R.layout.order_detail_header, null);

		ListView lv = (ListView) findViewById(R.id.lv);
		lv.addHeaderView(header);
		GoodsAdapter adapter = new GoodsAdapter(this);
		// The goods list is loaded into the adapter before setAdapter, so the first layout already
		// has its rows.
		adapter.addListData(order.getOrderGoodsList());
		lv.setAdapter(adapter);

		TextView txt_status = (TextView) findViewById(R.id.txt_status);// 订单状态

		// Status codes: "10" unpaid, "20" awaiting shipment, "30" shipped, "40" complete; any
		// other value leaves the layout's default text. For 20 and 30, a refundState other than
		// "0" with lockState "1" shows refunding, and with lockState "0" shows refund complete;
		// e.g. refundState "2", lockState "0" gives 退款完成.
		if ("10".equals(order.getOrderState())) {// 待付款
			txt_status.setText("订单状态：待支付");
		} else if ("20".equals(order.getOrderState())) {// 待发货
			// refundState 不为 0：有退款
			// lockState 1：退款中，0：退款完成
			if (!order.getRefundState().equals("0") && order.getLockState().equals("1")) {
				txt_status.setText("订单状态：退款中");
			} else if (!order.getRefundState().equals("0") && order.getLockState().equals("0")) {
				txt_status.setText("订单状态：退款完成");
			} else {
				txt_status.setText("订单状态：等待发货");
			}
		} else if ("30".equals(order.getOrderState())) {// 待收货
			if (!order.getRefundState().equals("0") && order.getLockState().equals("1")) {
				txt_status.setText("订单状态：退款中");
			} else if (!order.getRefundState().equals("0") && order.getLockState().equals("0")) {
				txt_status.setText("订单状态：退款完成");
			} else {
				txt_status.setText("订单状态：已发货");
			}
		} else if ("40".equals(order.getOrderState())) {
			txt_status.setText("订单状态：已完成");
		}

		TextView txt_price = (TextView) findViewById(R.id.txt_price);// 订单价格
		BigDecimal orderAmount = order.getOrderAmount();
		BigDecimal predepositAmount = order.getPredepositAmount();
		// The total is orderAmount plus predepositAmount, converted to double for display; e.g.
		// 80.00 + 20.00 shows "￥100.0", because double formatting drops the BigDecimal scale.
		double total = orderAmount.add(predepositAmount).doubleValue();
		txt_price.setText("订单总价：￥" + total);
		
		TextView txt_goodsAmount = (TextView) findViewById(R.id.txt_goodsAmount);// 商品总价
		txt_goodsAmount.setText("商品总价：￥" + order.getGoodsAmount());
		
		TextView txt_shippingFeePrice = (TextView) findViewById(R.id.txt_shippingFeePrice);// 运费
		txt_shippingFeePrice.setText("运费价格：￥" + order.getShippingFee());
		
		TextView txt_paytype = (TextView) findViewById(R.id.txt_paytype);// 支付方式
		txt_paytype.setText("支付方式：" + getUnNullString(order.getPaymentName(), ""));
		
		// The message row is only made visible when the message is non-null; an empty message
		// still shows the label.
		if(order.getOrderMessage() != null){
			TextView txt_order_message = (TextView) findViewById(R.id.txt_order_message);// 买家留言
			txt_order_message.setVisibility(View.VISIBLE);
			txt_order_message.setText("买家留言：" + getUnNullString(order.getOrderMessage(), ""));
		}

		String createTime = order.getCreateTime();

		if (!TextUtils.isEmpty(createTime)) {
			// createTime must be a numeric string that parses to a long timestamp; Long.parseLong
			// throws NumberFormatException otherwise. paymentTime below follows the same rule.
			long lCreateTime = Long.parseLong(createTime);
			TextView txt_add_time = (TextView) findViewById(R.id.txt_add_time);// 创建时间
			txt_add_time.setText("创建时间：" + getUnNullString(DateUtil.getCurrentDay(lCreateTime), ""));
		}

		String paymentTime = order.getPaymentTime();
		if (!TextUtils.isEmpty(paymentTime)) {
			long lPaymentTime = Long.parseLong(paymentTime);
			TextView txt_pay_time = (TextView) findViewById(R.id.txt_pay_time);// 支付时间
			txt_pay_time.setText("支付时间：" + getUnNullString(DateUtil.getCurrentDay(lPaymentTime), ""));
		}

		// This must be assigned before getOrderDetail starts, because the response callback writes
		// into this field.
		txt_expressName = (TextView) findViewById(R.id.txt_expressName);

		// Fetches the express company for this order; the callback, not this method, sets the
		// company name.
		getOrderDetail();

		TextView txt_invoiceNo = (TextView) findViewById(R.id.txt_invoiceNo);// 物流编号
		// The text is set for every state, but the row is only shown for states 30 and 40 when the
		// code is non-empty.
		txt_invoiceNo.setText("物流编号：" + order.getShippingCode());

		if ("30".equals(order.getOrderState()) || "40".equals(order.getOrderState())) {// 已发货和已完成状态
			if (!TextUtils.isEmpty(order.getShippingCode())) {
				txt_invoiceNo.setVisibility(View.VISIBLE);
			}
			// For shipped or complete orders the company row is shown even when there is no
			// invoice number.
			txt_expressName.setVisibility(View.VISIBLE);

		}

		if (order.getAddress() != null) {
			Address address = order.getAddress();

			TextView txt_receive_name = (TextView) findViewById(R.id.txt_receive_name);// 收货人
			txt_receive_name.setText("收货人：" + getUnNullString(address.getTrueName(), ""));
			TextView txt_receive_address = (TextView) findViewById(R.id.txt_receive_address);// 收货地址
			txt_receive_address.setText(getUnNullString(address.getAreaInfo(), "") + " " + getUnNullString(address.getAddress(), ""));
		}

		TextView txt_order_code = (TextView) findViewById(R.id.txt_order_code);// 订单编号
		txt_order_code.setText(order.getOrderSn());

	}

	// 获取信息
	private void getOrderDetail() {
		// Sends the order id to the detail endpoint. On result 1, the first Express entry names
		// the company, and a missing or empty list hides the row. Any other result toasts the
		// server message, and an unparsable response toasts a generic error. onError does nothing,
		// so the row keeps its layout text.
		VolleyUtils.requestService("https://www.shop.example/orderapi/orderdetail", URL.getOrderDetail(order.getOrderId()), new ResultListenerImpl(this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				OrderResult vo = GsonUtil.deser(response, OrderResult.class);
				if (vo == null) {
					ActBase.doToast(R.string.msg_wso_error);
				} else {
					if (vo.getResult() == 1) {
						if (vo.getExpress() != null && vo.getExpress().size() > 0) {// 物流公司数组
							Express express = vo.getExpress().get(0);
							txt_expressName.setText("物流公司：" + express.getSeName());
						} else {
							txt_expressName.setVisibility(View.GONE);
						}
					} else {
						ActBase.doToast(vo.getMsg());
					}
				}
			}

			@Override
			public void onError() {
			}
		});
	}

	/**
	 * Set in initUI and updated by the getOrderDetail callback.
	 */
	private TextView txt_expressName;// 物流公司名称

	/**
	 * One row per OrderGoods: findView caches the row's views in a ChildViewHolder, and
	 * refreshView binds the item and its click handlers.
	 */
	class GoodsAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		/**
		 * Display options with a default placeholder image, shared by every row of this adapter.
		 */
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

		public GoodsAdapter(Context context) {
			super(context);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.order_detail_list_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {

			return new ChildViewHolder();
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			holder.txt_number = (TextView) convertView.findViewById(R.id.txt_number);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_return = (TextView) convertView.findViewById(R.id.txt_return);// 退货状态
			holder.btn1 = (Button)convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button)convertView.findViewById(R.id.btn2);
			holder.ll_order = (LinearLayout) convertView.findViewById(R.id.ll_order);
		}

		@Override
		protected void refreshView(final int position, final OrderGoods item, final View convertView, final ChildViewHolder holder) {
			//判断是否需要隐藏退货按钮
			String returnStatus = item.getGoodsReturnStatus();//退货状态
			String barterStatus = item.getGoodsBarterStatus();//换货状态
			// Return and exchange controls are only changed for state "40". Exchange status is
			// checked first (1 to 4), then return status (1 to 3), then balanceState "0" shows
			// both buttons; otherwise everything is hidden. E.g. barterStatus "2" with
			// returnStatus "1" shows [换货完成]. For other states visibility is left as the layout or
			// a previous binding set it.
			if(order.getOrderState().equals("40")){//已完成订单
				if("1".equals(barterStatus)){//换货中
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[换货中]");
				}else if("2".equals(barterStatus)){//换货完成
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[换货完成]");
				}else if("3".equals(barterStatus)){//换货完成
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[换货完成]");
				}else if("4".equals(barterStatus)){//换货待收货
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[待收货]");
				}else if("1".equals(returnStatus)){//退货中
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[退货中]");
				}else if("2".equals(returnStatus)){//退货完成
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[退货完成]");
				}else if("3".equals(returnStatus)){//退货待收货
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.VISIBLE);
					holder.txt_return.setText("[待收货]");
				}else if(order.getBalanceState().equals("0")){//已结算的订单不能退
					holder.btn1.setVisibility(View.VISIBLE);
					holder.btn2.setVisibility(View.VISIBLE);
					holder.txt_return.setVisibility(View.GONE);
				}else{
					holder.btn1.setVisibility(View.GONE);
					holder.btn2.setVisibility(View.GONE);
					holder.txt_return.setVisibility(View.GONE);
				}
			}
			//申请退货
			holder.btn1.setText("申请退货");
			// Texts and listeners are set on every row, whatever their visibility.
			holder.btn2.setText("申请换货");
			holder.btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The OrderGoods item is passed under the key "order", and this screen is
					// closed after the transfer.
					ActOrderDetail.this.transfer(ActReturn.class, item, "order");
					ActOrderDetail.this.finish();
				}
			});
			//申请换货
			holder.btn2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ActOrderDetail.this.transfer(ActChange.class, item, "order");
					ActOrderDetail.this.finish();
				}
			});
			
			
			
			
			// The image URL is the host prefix plus the relative path stored on the item.
			ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.txt_content.setText(getUnNullString(item.getSpecInfo(), ""));
			holder.txt_price.setText("￥" + getUnNullString(item.getGoodsPrice(), "-"));
			// The HTML entity renders as a multiplication sign, so a goodsNum of 3 shows "×3".
			holder.txt_number.setText(Html.fromHtml("&#215;" + item.getGoodsNum()));

			holder.ll_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The goods id is passed as a string under "goodsId"; unlike the return and
					// exchange buttons, this leaves the screen open.
					transfer(ActGoodsDetails.class, item.getGoodsId() + "", "goodsId", 0);

				}
			});
		}
	}

	/**
	 * Its fields are filled once per inflated row in findView, then reused by refreshView.
	 */
	class ChildViewHolder {
		public TextView txt_name, txt_price, txt_number, txt_content,txt_return;
		public ImageView img;// 图片
		public Button btn1;//退货按钮
		public Button btn2;//换货按钮
		public LinearLayout ll_order;
	}

	/**
	 * Binds ResultVo's type parameter to Express, so GsonUtil can deserialize the express list
	 * that getExpress returns.
	 */
	class OrderResult extends ResultVo<Express> {

	}

}
