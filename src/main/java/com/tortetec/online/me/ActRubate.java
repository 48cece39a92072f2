/*
 * Lets the buyer request a money refund for a whole order passed in the "order" extra. It shows
 * the store name and the order's goods, pre-fills the refund amount with the order amount plus the
 * predeposit amount, and trims typed amounts to two decimal places. On confirm it requires both an
 * amount and a reason, and rejects an amount that is not a number or exceeds the pre-filled total.
 * Otherwise it posts the refund request and finishes on success. Tapping the store name opens the
 * store details, using the store ID kept in the view's tag.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ClearEditText;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

public class ActRubate extends ActBase {

	private TextView txt_shop_name;
	private ListViewInScrollView list_initem;
	private ClearEditText  etxt_refund,txt_orderRefund;
	private TextView txt_price, tv_confirm,txt_shippingFee;
	Order order;
	@Override
	protected int getLayoutId() {
		return R.layout.rubate;
	}

	@Override
	protected void initUI() {
		super.initUI();
		order =(Order) getIntent().getSerializableExtra("order");
		txt_shop_name = (TextView) findViewById(R.id.txt_shop_name);
		list_initem = (ListViewInScrollView) findViewById(R.id.list_initem);
		ChildAdapter adapter = new ChildAdapter(ActRubate.this);
		adapter.addListData(order.getOrderGoodsList());
		list_initem.setAdapter(adapter);
		txt_orderRefund = (ClearEditText) findViewById(R.id.txt_orderRefund);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_shippingFee = (TextView) findViewById(R.id.txt_shippingFee);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		etxt_refund = (ClearEditText) findViewById(R.id.etxt_refund);

		txt_shop_name.setText(getUnNullString(order.getStoreName(), ""));
		// The store ID is kept on the view so the shared toStoreListener can read it back from
		// whichever view was clicked.
		txt_shop_name.setTag(order.getStoreId());
		txt_shop_name.setOnClickListener(toStoreListener);
		BigDecimal orderAmount = order.getOrderAmount();
	    BigDecimal predepositAmount = order.getPredepositAmount();
		// Ceiling for any refund: an order amount of 90.00 with a predeposit amount of 10.00 gives
		// 100.0, which is both pre-filled and shown as the price.
		final double total = orderAmount.add(predepositAmount).doubleValue();
		txt_orderRefund.setText(total+"");
		txt_price.setText(total+"");
		// When a shipping fee is present it is shown with a ¥ prefix; otherwise getUnNullString
		// gets null with "0.0" as the fallback. The predeposit amount is formatted to two
		// decimals.
		txt_shippingFee.setText("(含运费:" + getUnNullString(order.getShippingFee() == null ? null : "￥" + order.getShippingFee(), "0.0")+"代金券:"+String.format("￥%.2f", order.getPredepositAmount())+")");
		txt_orderRefund.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after){
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Trims anything past the second decimal digit: for "12.345" the dot is at 2 and
                // three digits follow, so the character at index 5 is deleted, leaving "12.34".
                // Editing s re-enters this callback, so a paste like "1.2345" loses one digit per
                // pass until two remain.
                String temp = s.toString();       
                int posDot = temp.indexOf(".");                            
                // Whole numbers need no trimming.
                if (posDot < 0) return;
                if (temp.length() - posDot - 1 > 2)
                {
                    s.delete(posDot + 3, posDot + 4);
                }
            }
        });
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(getStringByUI(txt_orderRefund)))
				doToast("请输入金额");
				else if (TextUtils.isEmpty(getStringByUI(etxt_refund)))
				doToast("未填写退款理由");
				else{
					final String buyerMessage = getStringByUI(etxt_refund);
					final String refundAmount = getStringByUI(txt_orderRefund);
					// The amount field is cleared before the amount is checked, so a rejected
					// amount has to be typed again.
					txt_orderRefund.setText("");
					double value;
					try {
						value = Double.parseDouble(refundAmount);
					} catch (NumberFormatException e) {
						value = Double.NaN; // 非数字金额按输入金额错误处理
					}
					// Input that fails to parse becomes NaN, and NaN <= total is false, so it gets
					// the same error toast as 120 against a total of 100. The typed string, not
					// the parsed value, is what gets sent.
					if(value<=total){
						VolleyUtils.requestService("http://www.shop.example/orderapi/refundOrder",URL.getRefund_Order(order.getOrderId(),refundAmount,buyerMessage),
								new ResultListenerImpl(ActRubate.this) {

									@Override
									public void onSuccess(String response) {
										super.onSuccess(response);
										ResultVo result = GsonUtil.deser(response, ResultVo.class);
										if (result == null) {
											doToast(R.string.msg_wso_error);
										} else if (result.getResult() == 1) {
											doToast(result.getMsg());
											finish();
										} else if (result.getResult() == 0) {
											doToast(result.getMsg());
										}
									}

									@Override
									public void onError() {
										super.onError();
									}
								});
					}else{
						doToast("输入金额错误");
					}
				}
				

			}
		});
	}
	private View.OnClickListener toStoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The String cast means the tag set in initUI must hold the store ID as a String.
			transfer(ActStoreDetails.class, (String) v.getTag(), "storeId");
		}
	};
	/**
	 * Adds through BigDecimals built from each value's string form: 0.1 and 0.2 give 0.3 here,
	 * whereas plain double addition gives 0.30000000000000004. A null argument throws
	 * NullPointerException at toString.
	 */
	public static Double add(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return Double.valueOf(b1.add(b2).doubleValue());
    }
	class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {
		private DisplayImageOptions options = ImageLoaderUtil.getOptionCustom(R.drawable.img_default);

		public ChildAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, ChildViewHolder holder, OrderGoods item) {
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			holder.txt_goodsPrice = (TextView) convertView.findViewById(R.id.txt_goodsPrice);
			holder.txt_goodsNum = (TextView) convertView.findViewById(R.id.txt_goodsNum);
		}

		@Override
		protected View getConvertView(OrderGoods item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.order_child_item, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(int position, OrderGoods item, View convertView, ChildViewHolder holder) {
			ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.txt_content.setText(getUnNullString(item.getSpecInfo(), ""));
			holder.txt_goodsPrice.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
			holder.txt_goodsNum.setText("×" + item.getGoodsNum());

		}

	}

	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name;
		public TextView txt_content;
		public TextView txt_goodsPrice;
		public TextView txt_goodsNum;
	}

}
