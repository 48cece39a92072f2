/*
 * Drives the order confirmation screen. It loads checkout data for the cart IDs in the launching
 * intent and fills a list of shops, each holding a nested list of goods. It then chains requests:
 * picking an address loads each shop's shipping options, and that result triggers a price request.
 * requestTotalPrice rebuilds the cartIds, freight and couponId fields, and the OK button sends
 * them to save the order, so nothing can be submitted until that method has run. Results from the
 * address, coupon and invoice screens arrive in onActivityResult under request codes 0, 1 and 2,
 * and a popup lets the user switch a shop's shipping type, which re-prices the order.
 */
package com.tortetec.online.shopcar;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.AddShippingType;
import com.tortetec.entity.Address;
import com.tortetec.entity.Coupon;
import com.tortetec.entity.Inv;
import com.tortetec.entity.OrderSubTo;
import com.tortetec.entity.Order_Save;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.SC_Goods;
import com.tortetec.entity.SC_Shop;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.me.ActManagerAddress;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ListViewInScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 订单确认页面
 */
public class ActConfirmOrder extends ActBase {
	protected int getLayoutId() {
		return R.layout.order_confirm;
	}

	protected boolean isNeedLogin() {
		return true;
	}

	/**
	 * Payment type sent with the save request and compared again after it succeeds; no code in
	 * this class assigns it after this initializer.
	 */
	private String payType = "1";
	private Address address;
	/**
	 * Comma-separated "code|storeId" entries, one per shop with a chosen shipping type, for
	 * example "py|5,es|8". requestTotalPrice rebuilds it, and the save request sends it as is.
	 */
	private String freight = "";
	/**
	 * Set from the chosen coupon by requestTotalPrice, or empty when no coupon has been picked.
	 */
	private String couponId = "";
	/**
	 * Comma-joined cart IDs of every goods row in the adapter, rebuilt by requestTotalPrice. The
	 * OK button refuses to submit while it is empty, so an order cannot be saved before the first
	 * price request.
	 */
	private String cartIds = "";
	/**
	 * Index, in the group adapter's list, of the shop whose shipping label was last tapped. It is
	 * set just before showPopWindow, and the popup's option listeners read it.
	 */
	private int click_position;
	private PopupWindow popupWindow;
	private String invoiceId = "";// 发票ID
	/**
	 * Only used to load the checkout data in SubToOrder; setShipping builds its own local list and
	 * requestTotalPrice fills cartIds from the adapter instead.
	 */
	private String cartId;// 购物车id，多个用逗号间隔 如 1,2,3

	/**
	 * Binds the price views and the button listeners, then reads the cart IDs from the intent and
	 * starts loading. The address, coupon and payment views are looked up later in showView, so
	 * setAddress and onActivityResult depend on showView having run first.
	 */
	protected void initUI() {
		super.initUI();
		list_goods = (ListViewInScrollView) findViewById(R.id.list_goods);
		groupAdapter = new GroupAdapter(this);
		list_goods.setAdapter(groupAdapter);
		txt_price_total = (TextView) findViewById(R.id.txt_price_total);
		txt_price_shipping = (TextView) findViewById(R.id.txt_price_shipping);
		txt_price_couponmember = (TextView) findViewById(R.id.txt_price_couponmember);
		txt_price_total_payfor = (TextView) findViewById(R.id.txt_price_total_payfor);
		txt_price_ye = (TextView) findViewById(R.id.txt_price_ye);
		txt_pd = (TextView) findViewById(R.id.txt_pd);
		txt_inv = (TextView) findViewById(R.id.txt_inv);
		txt_inv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the last Inv returned by onActivityResult under code 2; when
				// present it is passed back to ActInv so that screen opens with it.
				Inv inv = (Inv) txt_inv.getTag();
				if (inv == null) {
					transfer(ActInv.class, 2);
				} else {
					transfer(ActInv.class, 2, inv, "Inv");
				}
			}
		});
		cb_isPd = (CheckBox) findViewById(R.id.cb_isPd);
		// The checkbox state is sent as the pdPay flag ("1" or "0") in both the price and save
		// requests, so each toggle re-prices the order.
		cb_isPd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				requestTotalPrice();
			}
		});
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cartIds is only filled by requestTotalPrice, so it is still empty if no price
				// request has run yet or there are no goods.
				if (TextUtils.isEmpty(cartIds)) {
					UIUtil.doToast("无商品");
					return;
				}
				if (address == null|| address.getAddressId() == null) {
					UIUtil.doToast("请编辑收货地址");
					return;
				}
				String addressId = address.getAddressId();
				// 店铺留言数据初始化
				List<SC_Shop> shops = groupAdapter.getListData();
				OrderMessage messages = new OrderMessage();
				messages.data = new ArrayList<OrderMessageInfo>();
				// Only shops with a non-empty message are included; the messages were stored on
				// each SC_Shop by the text watcher in GroupAdapter.
				for (int i = 0; i < shops.size(); i++) {
					SC_Shop scShop = shops.get(i);
					if (!TextUtils.isEmpty(scShop.getMessage())) {
						OrderMessageInfo omInfo = new OrderMessageInfo();
						omInfo.storeId = scShop.getStoreId();
						omInfo.orderMessage = scShop.getMessage();
						messages.data.add(omInfo);
					}
				}
				// Stays null when no shop has a message, so no message JSON is sent; otherwise it
				// holds the serialized OrderMessage.
				String orderMessage = null;
				if (messages.data.size() > 0) {
					orderMessage = GsonUtil.ser(messages);
				}
				String pdPay = cb_isPd.isChecked() ? "1" : "0";
				// Every value here except the address and pdPay comes from the last run of
				// requestTotalPrice, so the saved order matches the last priced state.
				VolleyUtils.requestService("https://www.shop.example/orderapi/saveorder",URL.getSaveOrder(invoiceId, pdPay,couponId,freight,payType,addressId, cartIds, orderMessage),
						new LoadingDialogResultListenerImpl(ActConfirmOrder.this, "请稍后...") {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								SaveOrderResult vo = GsonUtil.deser(response, SaveOrderResult.class);
								if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
									// Only the first Order_Save is used; its pay serial number is
									// handed to the next screen.
									Order_Save os = vo.getList().get(0);
									if ("2".equals(payType)) {
										UIUtil.doToast("商品异常或已下架");
										finish();
									} else {
										// Uses the last price response and compares its total
										// after formatting to two decimals. A total of 0.004
										// formats as "0.00" and goes straight to ActPaySuccess
										// under "orderCode"; any other total opens ActPayType
										// under "paySn".
										if ("0.00".equals(String.format("%.2f",price.totalPrice))) {
											transfer(ActPaySuccess.class,os.getPaySn(), "orderCode", 0);
											finish();
										} else {
											ActPayType.PAY_CODE = -999;
											transfer(ActPayType.class,os.getPaySn(), "paySn", 0);
											finish();
										}
									}
								} else {
									UIUtil.doToast("服务错误");
								}
							}
						});
			}
		});
		cartId = getIntent().getStringExtra("cartId");
		SubToOrder();
	}

	private OrderSubTo orderSubTo;
	private CheckBox cb_isPd;
	private TextView txt_pd;
	private TextView txt_inv;
	private ListViewInScrollView list_goods;
	private TextView txt_name, txt_tel, txt_address, txt_zipcode;
	private GroupAdapter groupAdapter;
	private TextView txt_coupon;// 优惠劵
	private TextView txt_paytype;// 支付
	private TextView txt_price_total, txt_price_shipping,
			txt_price_couponmember, txt_price_total_payfor, txt_price_ye;

	/**
	 * Requests the checkout data for cartId and keeps the first entry of the result. showView runs
	 * only when that entry has at least one shop in its cart list; every other outcome shows a
	 * service error toast.
	 */
	private void SubToOrder() {
		if (TextUtils.isEmpty(cartId)) {
			doToast("您没有选择商品！");
		} else {
			VolleyUtils.requestService("https://www.shop.example/cartapi/subToOrder",URL.getSubToOrder(cartId),new LoadingDialogResultListenerImpl(
					this, "请稍后") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							OrderSubToResult vo = GsonUtil.deser(response,
									OrderSubToResult.class);
							if (vo != null && vo.getList() != null
									&& vo.getList().size() > 0) {
								orderSubTo = vo.getList().get(0);
								if (orderSubTo != null
										&& orderSubTo.getCartVoList() != null
										&& orderSubTo.getCartVoList().size() > 0) {
									showView();
								} else {
									UIUtil.doToast("服务错误");
								}
							} else {
								UIUtil.doToast("服务错误");
							}
						}
					});

		}
	}

	/**
	 * The scroll view stays hidden until this point, so nothing is shown before valid checkout
	 * data arrives.
	 */
	private void showView() {
		ScrollView scroll = (ScrollView) findViewById(R.id.scroll);
		scroll.setVisibility(View.VISIBLE);
		txt_pd.setText(orderSubTo.getMemberAvailable());
		groupAdapter.clearListData();
		groupAdapter.addListData(orderSubTo.getCartVoList());
		groupAdapter.notifyDataSetChanged();
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_tel = (TextView) findViewById(R.id.txt_tel);
		txt_address = (TextView) findViewById(R.id.txt_address);
		txt_zipcode = (TextView) findViewById(R.id.txt_zipcode);
		View txt_change_zipcode = findViewById(R.id.txt_change_zipcode);
		txt_change_zipcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActConfirmOrder.this,
						ActManagerAddress.class);
				intent.putExtra("type", 1);
				// Request code 0 routes the chosen address to onActivityResult; the type extra of
				// 1 is read by ActManagerAddress.
				startActivityForResult(intent, 0);
			}
		});
		// The first address from the server becomes the current one, and setAddress also loads
		// shipping. With no address, setShipping(null) still asks for shipping rates without one.
		if (orderSubTo.getAddressList() != null
				&& orderSubTo.getAddressList().size() > 0) {
			address = orderSubTo.getAddressList().get(0);
			TextView txt_toAddAddress = (TextView) findViewById(R.id.txt_toAddAddress);
			txt_toAddAddress.setText("更换地址");
			setAddress(address);
		} else {
			TextView txt_toAddAddress = (TextView) findViewById(R.id.txt_toAddAddress);
			txt_toAddAddress.setText("请添加收货地址");
			setShipping(null);
		}
		txt_coupon = (TextView) findViewById(R.id.txt_coupon);
		// Shows the number of available coupons until a coupon is chosen; onActivityResult then
		// replaces this text with the coupon's price.
		txt_coupon.setText(orderSubTo.getCouponCount() + "张优惠劵");
		txt_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes cartIds as last built by requestTotalPrice; request code 1 returns the
				// chosen coupon.
				transfer(ActGoodsCoupon.class, cartIds, "cartIds", 1);
			}
		});
		txt_paytype = (TextView) findViewById(R.id.txt_paytype);
		txt_paytype.setText("在线支付");
	}

	/**
	 * Only RESULT_OK results are handled, so a cancelled screen leaves the address, coupon and
	 * invoice unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A new address is bound and shipping is requested again through setAddress, which
				// in turn re-prices the order.
				address = (Address) data.getSerializableExtra("address");
				if (address != null) {
					setAddress(address);
				} else {
					doToast("地址选择出错了");
				}
				break;
			case 1:
				// The chosen coupon is stored in the field that requestTotalPrice reads when it
				// builds couponId.
				coupon = (Coupon) data.getSerializableExtra("coupon");
				txt_coupon.setText("￥" + coupon.getCouponPrice());
				requestTotalPrice();
				break;
			case 2:
				Inv inv = (Inv) data.getSerializableExtra("item");
				// The tag is set even when inv is null, so the next tap on the invoice label opens
				// ActInv without an invoice.
				txt_inv.setTag(inv);
				if (inv != null) {
					// An invoice content of "1" means no invoice is wanted, so no invoiceId is sent.
					if ("1".equals(inv.getInvContent())) {
						txt_inv.setText("不开发票");
						invoiceId = "";

					} else {
						txt_inv.setText(inv.getInvTitle());
						invoiceId = inv.getInvId();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shows the recipient's name, phone, area and address, with null values shown as empty, then
	 * reloads shipping. Because of that reload, every address change also leads to a new price
	 * request.
	 */
	private void setAddress(Address address) {
		txt_name.setText(getUnNullString(address.getTrueName(), ""));
		txt_tel.setText(getUnNullString(address.getMobPhone(), ""));
		txt_address.setText(getUnNullString(address.getAreaInfo(), "") + " "
				+ getUnNullString(address.getAddress(), ""));
		txt_zipcode.setText("邮政编码：" + address.getZipCode());
		setShipping(address);
	}

	/**
	 * Only sends a request when the adapter has shops. It joins the cart IDs of all their goods
	 * into a local string and asks for shipping rates for that address, which may be null, and the
	 * logged-in user.
	 */
	private void setShipping(Address address) {
		final List<SC_Shop> scShops = groupAdapter.getListData();
		String cartId = "";
		if (scShops != null && scShops.size() > 0) {
			for (SC_Shop scShop : scShops) {
				List<SC_Goods> scGoodses = scShop.getList();
				if (scGoodses != null && scGoodses.size() > 0) {
					for (SC_Goods scGoods : scGoodses) {
						if (TextUtils.isEmpty(cartId)) {
							cartId = scGoods.getCartId();
						} else {
							cartId += "," + scGoods.getCartId();
						}
					}
				}
			}
			VolleyUtils.requestService("https://www.shop.example/cartapi/addShipping",
							URL.getAddShipping(cartId, address,getLoginUserId()),
							new ResultListenerImpl(this) {
								@Override
								public void onSuccess(String response) {
									super.onSuccess(response);
									AddShippingResult vo = GsonUtil.deser(response,AddShippingResult.class);
									if (vo != null && vo.getList() != null && vo.getList().size() > 0) {
										// The first list entry maps store IDs to their shipping
										// options; stores in the map that have no matching shop
										// are ignored.
										HashMap<String, AddShippingType> map = vo.getList().get(0);
										Iterator<Map.Entry<String, AddShippingType>> it = map.entrySet().iterator();
										while (it.hasNext()) {
											Map.Entry<String, AddShippingType> entry = it.next();
											String storeId = entry.getKey();
											// 查找对应的店铺
											for (int i = 0; i < scShops.size(); i++) {
												if (storeId.equals(scShops.get(i).getStoreId())) {
													// 获取设置默认运费
													AddShippingType addShippingType = entry.getValue();
													if (addShippingType != null) {
														// Picks the first non-zero rate as the default, in
														// the order py (1), kd (2), es (3). For example
														// py=0, kd=10, es=20 gives type 2. If all three are
														// zero, the type is left as received.
														if (addShippingType.getPy() != 0) {
															addShippingType.setType(1);
														} else if (addShippingType.getKd() != 0) {
															addShippingType.setType(2);
														} else if (addShippingType.getEs() != 0) {
															addShippingType.setType(3);
														}
													}
													// The shop is marked as having shipping data even
													// when its value is null; GroupAdapter shows a null
													// value as free shipping.
													scShops.get(i).setIsAddShipping(true);
													scShops.get(i).setAddShipping(addShippingType);
												}
											}
										}
										// The rows are rebuilt with the updated shops before
										// prices are requested, so the labels and totals use the
										// same shipping types.
										groupAdapter.clearListData();
										groupAdapter.addListData(scShops);
										groupAdapter.notifyDataSetChanged();
										requestTotalPrice();
									} else {
										UIUtil.doToast("获取运费失败");
									}
								}
							});
		}
	}

	private Coupon coupon;
	private PriceVO price;

	/**
	 * Sends city and area only when the address has a city ID. It resets the three order fields
	 * and rebuilds them from the adapter's shops, so the last call always decides what the save
	 * request sends.
	 */
	private void requestTotalPrice() {
		String cityId = "";
		String areaId = "";
		if (address != null && address.getCityId() != null) {
			cityId = address.getCityId();
			areaId = address.getAreaId();
		}
		freight = "";
		couponId = coupon == null ? "" : coupon.getCouponId() + "";
		cartIds = "";
		List<SC_Shop> scShops = groupAdapter.getListData();
		if (scShops != null && scShops.size() > 0) {
			for (SC_Shop scShop : scShops) {
				if (scShop.isAddShipping()) {
					if (scShop.getAddShipping() != null) {
						// Types 1, 2 and 3 each add one entry. Type 0 or any other value adds
						// nothing for that shop, so that shop has no freight entry. For example,
						// shop 5 with type 1 and shop 8 with type 3 give "py|5,es|8".
						switch (scShop.getAddShipping().getType()) {
						case 1:
							if (TextUtils.isEmpty(freight)) {
								freight = "py|" + scShop.getStoreId();
							} else {
								freight += ",py|" + scShop.getStoreId();
							}
							break;
						case 2:
							if (TextUtils.isEmpty(freight)) {
								freight = "kd|" + scShop.getStoreId();
							} else {
								freight += ",kd|" + scShop.getStoreId();
							}
							break;
						case 3:
							if (TextUtils.isEmpty(freight)) {
								freight = "es|" + scShop.getStoreId();
							} else {
								freight += ",es|" + scShop.getStoreId();
							}
							break;
						default:
							break;
						}
					}
				}
				// Every goods row is joined here whatever its checked state, in shop order then
				// row order.
				if (scShop.getList() != null && scShop.getList().size() > 0) {
					for (SC_Goods scGoods : scShop.getList()) {
						if (TextUtils.isEmpty(cartIds)) {
							cartIds = scGoods.getCartId();
						} else {
							cartIds += "," + scGoods.getCartId();
						}
					}
				}
			}
		}
		String pdPay = cb_isPd.isChecked() ? "1" : "0";
		VolleyUtils.requestService("https://www.shop.example/cartapi/getPrice",URL.getPrice(cityId, areaId, freight, couponId, cartIds,pdPay),new ResultListenerImpl(this) {
							@Override
							public void onSuccess(String response) {
								super.onSuccess(response);
								PriceResult vo = GsonUtil.deser(response,PriceResult.class);
								if (vo != null && vo.getList() != null
										&& vo.getList().size() > 0) {
									// Kept in a field because the OK button later checks its
									// totalPrice. Each amount is shown with two decimals.
									price = vo.getList().get(0);
									txt_price_total.setText("￥"+ String.format("%.2f",price.totalGoodsPrice));
									txt_price_shipping.setText("+ ￥"+ String.format("%.2f",price.totalFreight));
									txt_price_couponmember.setText("- ￥"+ String.format("%.2f",price.couponPrice));
									txt_price_ye.setText("- ￥"+String.format("%.2f",price.predepositAmount));
									txt_price_total_payfor.setText("￥"+ String.format("%.2f",price.totalPrice));
								} else {
									UIUtil.doToast("获取总价失败");
								}
							}
						});
	}

	/**
	 * Gives GsonUtil a concrete type whose list holds OrderSubTo entries.
	 */
	class OrderSubToResult extends ResultVo<OrderSubTo> {
	}

	/**
	 * One row per shop. Each row holds a nested goods list, a message box that writes into the
	 * shop's SC_Shop, and a shipping label that opens the type popup.
	 */
	class GroupAdapter extends ViewHolderListAdapter<SC_Shop, GroupViewHolder> {
		public GroupAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View convertView, GroupViewHolder holder,
				SC_Shop item) {
			holder.list_initem = (ListViewInScrollView) convertView
					.findViewById(R.id.list_initem);
			holder.txt_shop_name = (TextView) convertView
					.findViewById(R.id.txt_shop_name);
			holder.txt_shop_price = (TextView) convertView
					.findViewById(R.id.txt_shop_price);
			holder.et_storemessage = (EditText) convertView
					.findViewById(R.id.et_storemessage);
		}

		@Override
		protected View getConvertView(SC_Shop item, LayoutInflater mInflater,
				int position) {
			return mInflater
					.inflate(R.layout.order_confirm_groupitem, null);
		}

		@Override
		protected GroupViewHolder getHolder() {
			return new GroupViewHolder();
		}

		@Override
		protected void refreshView(final int position, final SC_Shop item,
				View convertView, final GroupViewHolder holder) {
			// A new ChildAdapter is made on every refresh, so the nested list always shows the
			// shop's current goods.
			ChildAdapter adapter = new ChildAdapter(ActConfirmOrder.this);
			adapter.addListData(item.getList());
			holder.list_initem.setAdapter(adapter);
			// The tag records which shop the row now shows; the watcher below compares against it.
			holder.et_storemessage.setTag(item.getStoreId());
			holder.et_storemessage.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// A reused row keeps the watchers of the shops it showed before; only the
					// shop it shows now (its tag) takes the text.
					if (item.getStoreId().equals(holder.et_storemessage.getTag())) {
						item.setMessage(getStringByUI(holder.et_storemessage));
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			holder.txt_shop_name.setText(getUnNullString(item.getStoreName(),
					""));
			holder.txt_shop_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActStoreDetails.class, item.getStoreId(),"storeId", 0);
				}
			});

			int number = 0;
			double price = 0;
			if (item.getList() != null && item.getList().size() > 0) {
				for (SC_Goods scGoods : item.getList()) {
					if (scGoods.isChecked()) {
						number += scGoods.getGoodsNum();
						price += scGoods.getGoodsNum() * scGoods.getGoodsPrice();
					}
				}
			}
			// Before the shipping response arrives, the shop shows unknown freight. A null value
			// or type 0 shows free shipping, and types 1 to 3 show that rate; for example, type 2
			// with kd=8.0 shows "快递：8.0".
			if (item.isAddShipping()) {
				if (item.getAddShipping() == null) {
					holder.txt_shop_price.setText("免运费");
				} else {
					switch (item.getAddShipping().getType()) {
					case 0:
						holder.txt_shop_price.setText("免运费");
						break;
					case 1:
						holder.txt_shop_price.setText("平邮："+ item.getAddShipping().getPy());
						break;
					case 2:
						holder.txt_shop_price.setText("快递："+ item.getAddShipping().getKd());
						break;
					case 3:
						holder.txt_shop_price.setText("EMS："+item.getAddShipping().getEs());
						break;
					default:
						break;
					}
				}
			} else {
				holder.txt_shop_price.setText("运费未知");
			}
			holder.txt_shop_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records which shop row was tapped, but only when it has shipping data with a
					// non-zero type, and opens showPopWindow, which reads this index.
					if (item.isAddShipping()&& item.getAddShipping() != null && (item.getAddShipping().getType() != 0)) {
						click_position = position;
						showPopWindow(v);
					}
				}
			});
		}
	}

	class GroupViewHolder {
		public TextView txt_shop_name;
		public ListViewInScrollView list_initem;
		public TextView txt_shop_price;
		public EditText et_storemessage;
	}

	/**
	 * One row per goods item. The image URL is the host prefix joined to the item's image path,
	 * and tapping the image or the name opens the goods details screen.
	 */
	class ChildAdapter extends ViewHolderListAdapter<SC_Goods, ChildViewHolder> {
		public ChildAdapter(Context context) {
			super(context);
		}

		/**
		 * Shows the default drawable while an image loads or when it fails to load.
		 */
		private DisplayImageOptions options = ImageLoaderUtil
				.getOptionCustom(R.drawable.img_default);

		@Override
		protected void findView(View convertView, ChildViewHolder holder,
				SC_Goods item) {
			holder.txt_number = (TextView) convertView
					.findViewById(R.id.txt_number);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.txt_name = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.txt_price = (TextView) convertView
					.findViewById(R.id.txt_price);
			holder.txt_spec = (TextView) convertView
					.findViewById(R.id.txt_spec);
		}

		@Override
		protected View getConvertView(SC_Goods item, LayoutInflater mInflater,
				int position) {
			return mInflater
					.inflate(R.layout.order_confirm_childitem, null);
		}

		@Override
		protected ChildViewHolder getHolder() {
			return new ChildViewHolder();
		}

		@Override
		protected void refreshView(final int position, final SC_Goods item,
				View convertView, final ChildViewHolder holder) {
			ImageLoader.getInstance().displayImage("https://www.shop.example" + item.getGoodsImages(), holder.img, options);
			holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
			holder.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId(),"goodsId", 0);
				}
			});
			holder.txt_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					transfer(ActGoodsDetails.class, item.getGoodsId(),"goodsId", 0);
				}
			});
			holder.txt_price.setText("￥" + item.getGoodsPrice());
			holder.txt_number.setText(item.getGoodsNum() + "");
			holder.txt_spec.setText(getUnNullString(item.getSpecInfo(), ""));
		}
	}

	class ChildViewHolder {
		public ImageView img;
		public TextView txt_name;
		public TextView txt_price;
		public TextView txt_number;
		public TextView txt_spec;
	}

	/**
	 * The list's first element maps store IDs to their shipping options and is read by
	 * setShipping.
	 */
	class AddShippingResult extends ResultVo<HashMap<String, AddShippingType>> {

	}

	/**
	 * Reads the shop at click_position, whose AddShipping the click guard has already checked for
	 * null. Only options with a non-zero rate are shown. Picking one sets type 1, 2 or 3,
	 * refreshes the rows, re-prices the order and closes the popup.
	 */
	protected void showPopWindow(View view) {
		View popupWindow_view = getLayoutInflater().inflate(R.layout.confirm_order_pop, null, false);
		TextView txt_py = (TextView) popupWindow_view.findViewById(R.id.txt_py);
		TextView txt_kd = (TextView) popupWindow_view.findViewById(R.id.txt_kd);
		TextView txt_ems = (TextView) popupWindow_view.findViewById(R.id.txt_ems);
		AddShippingType ast = groupAdapter.getListData().get(click_position).getAddShipping();
		if (ast.getPy() != 0) {
			txt_py.setText("平邮：" + ast.getPy() + "元");
			txt_py.setVisibility(View.VISIBLE);
		} else {
			txt_py.setVisibility(View.GONE);
		}
		if (ast.getKd() != 0) {
			txt_kd.setText("快递：" + ast.getKd() + "元");
			txt_kd.setVisibility(View.VISIBLE);
		} else {
			txt_kd.setVisibility(View.GONE);
		}
		if (ast.getEs() != 0) {
			txt_ems.setText("EMS：" + ast.getEs() + "元");
			txt_ems.setVisibility(View.VISIBLE);
		} else {
			txt_ems.setVisibility(View.GONE);
		}
		txt_py.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupAdapter.getListData().get(click_position).getAddShipping().setType(1);
				groupAdapter.notifyDataSetChanged();
				requestTotalPrice();
				popupWindow.dismiss();
			}
		});
		txt_kd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupAdapter.getListData().get(click_position).getAddShipping().setType(2);
				groupAdapter.notifyDataSetChanged();
				requestTotalPrice();
				popupWindow.dismiss();
			}
		});
		txt_ems.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupAdapter.getListData().get(click_position).getAddShipping().setType(3);
				groupAdapter.notifyDataSetChanged();
				requestTotalPrice();
				popupWindow.dismiss();
			}
		});
		// A new focusable popup, 160dp wide, is made on each call. It is kept in the field so that
		// the option listeners can dismiss it.
		popupWindow = new PopupWindow(popupWindow_view, UIUtil.dip2px(this, 160), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.showAsDropDown(view);
	}

	class PriceResult extends ResultVo<PriceVO> {
	}

	/**
	 * Totals from the price request; the OK button checks totalPrice for zero, and the other
	 * fields fill the price labels.
	 */
	class PriceVO {
		public double couponPrice;
		public double totalFreight;
		public double conditionPrice;
		public double totalGoodsPrice;
		public double totalPrice;
		public double predepositAmount;
	}

	/**
	 * Gives GsonUtil a concrete type whose list holds Order_Save entries, read after a successful
	 * save.
	 */
	class SaveOrderResult extends ResultVo<Order_Save> {
	}
	
	/**
	 * Serialized by GsonUtil.ser into the order message parameter, and only built when at least
	 * one shop has a message.
	 */
	class OrderMessage implements Serializable {
		public List<OrderMessageInfo> data;
	}

	class OrderMessageInfo implements Serializable {
		public String storeId;
		public String orderMessage;
	}

}
