/*
 * Lists the user's orders, filtered by a status taken from the launching intent, and pages them
 * with pull-to-refresh. Pull-down resets the page and pull-up fetches the next page, both through
 * requestService. GroupAdapter draws each order row and nests a ChildAdapter with the order's
 * goods. It sets the status label and up to three action buttons from the order state. Tapping a
 * row, or the review button, first fetches the full order through getOrderDetail and only then
 * opens the detail or review screen. Cancelling or confirming receipt calls the server and then
 * starts a pull-down refresh, so the list reloads from page 1.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActWeb;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActStoreDetails;
import com.tortetec.online.shopcar.ActPayType;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.DialogUtil;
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
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;

public class ActOrder extends ActBase implements
        PullToRefreshBase.OnRefreshListener<View> {

    private PullToRefreshListView mPullListView;
    private GroupAdapter adapter;
    private ListView lv;
    private TextView txtNoData;
    /**
     * Page sent with the next list request. It resets to 1 on pull-down and goes up by one only
     * after a page that returned orders, for example 1, then 2, then 3.
     */
    private int currentPage = 1;
    /**
     * Status filter taken from the intent extra "status" and sent unchanged with every list
     * request. getStringExtra gives null when the extra is absent.
     */
    private String status = "";
    private String paySn = "";
    /**
     * True while an order-detail request is in flight, so repeated taps do not start parallel
     * requests. Every reply path clears it: null parse, any parsed reply, and error.
     */
    private boolean orderDetailLoad = false;


    @Override
    protected int getLayoutId() {
        return R.layout.order;
    }

    /**
     * Returns true for the login hook inherited from ActBase.
     */
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        status = getIntent().getStringExtra("status");
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new GroupAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped order's id is used to fetch the full order, and type 1 then opens the
                // detail screen.
                Order item = (Order) parent.getAdapter().getItem(position);
                getOrderDetail(item.getOrderId(), 1);
            }
        });
        // Starts a pull-down refresh from code, so page 1 of the filtered list loads on open.
        mPullListView.doPullRefreshing(true, 1000);
    }

    /**
     * Starts the analytics page timer under this screen's name each time it resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 统计时长（页面的名字）
        MobclickAgent.onPageStart("ActOrder");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // A pull-down always reloads from page 1 and allows paging again after an earlier empty
        // page turned it off.
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        requestService();
    }

    public void requestService() {
        VolleyUtils.requestService("http://www.shop.example/orderapi/orderlist", URL.getOrderList(status, currentPage), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // One callback serves both gestures, so both refresh indicators are closed
                // whichever one started it.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                // A reply that cannot be parsed shows a generic error toast, while a parsed reply
                // with a failing result shows the server's own message.
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                    return;
                }
                if (vo.getResult() == 1) {
                    // On page 1 the old rows are cleared before the new ones are added, so a
                    // refresh replaces the list instead of adding to it.
                    if (currentPage == 1) {
                        adapter.clearListData();
                    }
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        adapter.addListData(vo.getList());
                        currentPage += 1;
                    } else {
                        // An empty page means paging is done, and pull-up stays off until the next
                        // pull-down.
                        mPullListView.setPullLoadEnabled(false);
                    }
                    // The no-data text follows the total rows held, not just this reply. An empty
                    // page 2 after a full page 1 keeps the rows and hides the text.
                    if (adapter.getListData().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    // Notifies once after clearing and adding, so the list redraws a single time
                    // per reply.
                    adapter.notifyDataSetChanged();
                } else {
                    doToast(vo.getMsg());
                }
            }

            @Override
            public void onError() {
                super.onError();
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
            }
        });
        // This runs as soon as the request is queued, not when its reply arrives.
        paySn = "";
    }

    /**
     * Fetches the full order by id and uses the first order in the reply. Type 1 opens
     * ActOrderDetail and type 2 opens ActReviewList, each with the Order under the key "order".
     * Any other type opens nothing but still clears the flag. While orderDetailLoad is set,
     * further calls return at once without a request.
     */
    private void getOrderDetail(String orderId, final int type) {
        if (!orderDetailLoad) {
            orderDetailLoad = true;
            VolleyUtils.requestService("http://www.shop.example/orderapi/orderdetail", URL.getOrderDetail(orderId), new LoadingDialogResultListenerImpl(this, "请稍后...") {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                    if (vo == null) {
                        doToast(R.string.msg_wso_error);
                        // The flag is cleared here too, so a bad reply does not block later taps.
                        orderDetailLoad = false;
                    } else {
                        if (vo.getResult() == 1) {
                            if (vo.getList() != null && vo.getList().size() > 0) {
                                Order order = vo.getList().get(0);
                                switch (type) {
                                    case 1:
                                        transfer(ActOrderDetail.class, order, "order");
                                        break;
                                    case 2:
                                        transfer(ActReviewList.class, order, "order");
                                        break;
                                }
                            } else {
                                // A successful reply with no orders shows a not-found toast
                                // instead of opening a screen.
                                UIUtil.doToast("未找到订单");
                            }
                        } else {
                            doToast(vo.getMsg());
                        }
                        // Cleared after both the success and the server-failure cases, once the
                        // screen change or toast has been started.
                        orderDetailLoad = false;
                    }
                }

                @Override
                public void onError() {
                    // Without this reset, one failed request would block every later row tap and
                    // review button.
                    orderDetailLoad = false;
                }
            });
        }

    }

    /**
     * Sends the order serial to the cancel endpoint. On success the reply body is not read, and a
     * pull-down refresh reloads page 1 so the changed state shows.
     */
    private void cancelOrder(String orderSn) {
        VolleyUtils.requestService("http://www.shop.example/orderapi/cancleorder", URL.getCancleOrder(orderSn), new LoadingDialogResultListenerImpl(this, "取消订单...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mPullListView.doPullRefreshing(true, 200);
            }
        });
    }

    /**
     * Called only from the confirm-receipt dialog. Like cancelOrder, it reloads the list from page
     * 1 after a successful reply.
     */
    private void finishOrder(String orderSn) {
        VolleyUtils.requestService("http://www.shop.example/orderapi/finishorder", URL.getCancleOrder(orderSn), new LoadingDialogResultListenerImpl(this, "确认订单...") {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                mPullListView.doPullRefreshing(true, 200);
            }
        });
    }

    class OrderResult extends ResultVo<Order> {
    }

    /**
     * Caches one order row's views: the nested goods list, the store and status labels, the price
     * texts and three reusable action buttons.
     */
    class GroupViewHolder {
        public ListViewInScrollView list_initem;
        public TextView txt_shop_name;
        public TextView txt_status;
        public TextView txt_price;
        public TextView txt_shippingFee;
        public Button btn1;
        public Button btn2;
        public Button btn3;
    }

    /**
     * Caches one goods line's views inside an order row.
     */
    class ChildViewHolder {
        public ImageView img;
        public TextView txt_name;
        public TextView txt_content;
        public TextView txt_goodsPrice;
        public TextView txt_goodsNum;
    }

    class GroupAdapter extends ViewHolderListAdapter<Order, GroupViewHolder> {

        /**
         * One listener is shared by every row. It reads the store id from the tag that refreshView
         * puts on the store-name view.
         */
        private View.OnClickListener toStoreListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActStoreDetails.class, (String) v.getTag(), "storeId");
            }
        };

        public GroupAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, GroupViewHolder holder, Order item) {
            holder.list_initem = (ListViewInScrollView) convertView.findViewById(R.id.list_initem);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            holder.txt_shippingFee = (TextView) convertView.findViewById(R.id.txt_shippingFee);
            holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
            holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
            holder.btn3 = (Button) convertView.findViewById(R.id.btn3);
        }

        @Override
        protected View getConvertView(Order item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.order_group_item, null);
        }

        @Override
        protected GroupViewHolder getHolder() {
            return new GroupViewHolder();
        }

        @Override
        protected void refreshView(int position, final Order item, View convertView, GroupViewHolder holder) {
            // A fresh ChildAdapter is built on every bind and filled with only this order's goods.
            ChildAdapter adapter = new ChildAdapter(ActOrder.this);
            adapter.addListData(item.getOrderGoodsList());
            holder.list_initem.setAdapter(adapter);
            holder.txt_shop_name.setText(getUnNullString(item.getStoreName(), ""));
            // Tags the view with the store id so toStoreListener knows which store to open.
            holder.txt_shop_name.setTag(item.getStoreId());
            holder.txt_shop_name.setOnClickListener(toStoreListener);
            String orderState = item.getOrderState();
            // The state comparisons put the constant first, so a null state matches no branch and
            // falls through to the final else, which hides all buttons.
            if ("10".equals(orderState)) {
                //待付款
                holder.txt_status.setText("待支付");
                holder.btn1.setText("取消订单");
                holder.btn2.setText("去支付");
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn3.setVisibility(View.GONE);
                holder.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelOrder(item.getOrderSn());
                    }
                });
                holder.btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the shared static ActPayType.PAY_CODE before opening the pay
                        // screen. It passes the pay serial as "paySn" and the order serial as
                        // "orderSn", with request code 0.
                        ActPayType.PAY_CODE = -999;
                        transfer(ActPayType.class, item.getPaySn(), "paySn", item.getOrderSn(), "orderSn", 0);
                    }
                });
            } else if ("20".equals(orderState)) {
                //待发货
                if (!item.getRefundState().equals("0") && item.getLockState().equals("1")) {
                    //退款中
                    holder.txt_status.setText("退款中");
                    holder.btn3.setVisibility(View.GONE);
                } else if (!item.getRefundState().equals("0") && item.getLockState().equals("0")) {
                    //退款完成
                    holder.btn3.setVisibility(View.GONE);
                    holder.txt_status.setText("退款完成");
                } else {
                    //待发货
                    holder.txt_status.setText("等待发货");
                    holder.btn3.setVisibility(View.VISIBLE);
                }

                // In every refund case btn1 and btn2 are hidden, and btn3 is labelled for a
                // refund. btn3 was shown above only when the refund state is "0" or the lock state
                // matches neither check.
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                holder.btn3.setText("申请退款");
                holder.btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the whole Order to ActRubate under the key "order".
                        transfer(ActRubate.class, item, "order");
                    }
                });
            } else if ("30".equals(orderState)) {
                //待收货
                if (!item.getRefundState().equals("0") && item.getLockState().equals("1")) {
                    //退款中
                    holder.txt_status.setText("退款中");
                    holder.btn3.setVisibility(View.GONE);
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                } else if (!item.getRefundState().equals("0") && item.getLockState().equals("0")) {
                    //退款完成
                    holder.btn3.setVisibility(View.GONE);
                    holder.btn1.setVisibility(View.GONE);
                    holder.btn2.setVisibility(View.GONE);
                    holder.txt_status.setText("退款完成");
                } else {
                    //已发货
                    holder.txt_status.setText("已发货");
                    holder.btn3.setVisibility(View.VISIBLE);
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn2.setVisibility(View.VISIBLE);
                }

                // Labels and listeners are set for all three sub-cases, but the buttons are
                // visible only in the shipped case.
                holder.btn1.setText("查看物流");
                holder.btn2.setText("确认收货");
                holder.btn3.setText("申请退款");
                holder.btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        transfer(ActRubate.class, item, "order");

                    }
                });
                holder.btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no tracking number it shows a toast. Otherwise it builds a tracking
                        // page address from the express code and tracking number and opens it in
                        // ActWeb with request code 0.
                        if (TextUtils.isEmpty(item.getShippingCode())) {
                            UIUtil.doToast("暂无快递单号");
                        } else {
                            String url = "http://m.kuaidi100.com/index_all.html?type=" + item.getShippingExpressCode() + "&postid=" + item.getShippingCode()
                                    + "&callbackurl=https://www.baidu.com/";
                            transfer(ActWeb.class, url, "url", 0);
                        }
                    }
                });
                holder.btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the confirm answer acts, by calling finishOrder. Declining or
                        // dismissing the dialog does nothing.
                        DialogUtil.confirmIosDialog(mActivity, "确认收货", "亲,您要确认收货吗?", "确认", "取消", new DialogUtil.DialogSelectListener() {
                            @Override
                            public void yes(String editTextContent) {
                                finishOrder(item.getOrderSn());
                            }

                            @Override
                            public void no() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    }
                });

            } else if ("40".equals(orderState)) {
                holder.txt_status.setText("已完成");
                holder.btn2.setVisibility(View.GONE);
                holder.btn3.setVisibility(View.GONE);
                // An evaluation status of "1" hides the review button. Any other value, null
                // included, shows it, and it fetches the full order with type 2 to open the review
                // list.
                if ("1".equals(item.getEvaluationStatus())) {
                    holder.btn1.setVisibility(View.GONE);
                } else {
                    holder.btn1.setVisibility(View.VISIBLE);
                    holder.btn1.setText("马上评价");
                    holder.btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getOrderDetail(item.getOrderId(), 2);
                        }
                    });
                }
            } else if ("0".equals(orderState)) {
                //已取消
                holder.txt_status.setText("已取消");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                holder.btn3.setVisibility(View.GONE);
            } else if ("60".equals(orderState)) {
                //已确认
                holder.txt_status.setText("已确认");
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                holder.btn3.setVisibility(View.GONE);
            } else {
                // For an unmatched or null state all buttons are hidden, and the status text is
                // not set in this branch.
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                holder.btn3.setVisibility(View.GONE);
            }
            BigDecimal orderAmount = item.getOrderAmount();
            BigDecimal predepositAmount = item.getPredepositAmount();
            // The shown total is the order amount plus the prepaid-deposit amount, turned into a
            // double. For example 95.00 + 5.00 gives 100.0.
            double   total = orderAmount.add(predepositAmount).doubleValue();
            holder.txt_price.setText(""+total);
            // A null shipping fee passes null to getUnNullString with the fallback "0.0".
            // Otherwise the fee is prefixed with ￥. The deposit amount is formatted to two
            // decimals, so 5 becomes ￥5.00.
            holder.txt_shippingFee.setText("(含运费:" + getUnNullString(item.getShippingFee() == null ? null : "￥" + item.getShippingFee(), "0.0") + "  代金券:" + String.format("￥%.2f", item.getPredepositAmount()) + ")");
        }
    }

    class ChildAdapter extends ViewHolderListAdapter<OrderGoods, ChildViewHolder> {

        /**
         * Display options are built once per adapter and use the default product image as the
         * placeholder.
         */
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
            // The image address is the site base joined to the goods item's relative image path.
            ImageLoader.getInstance().displayImage("http://www.shop.example" + item.getGoodsImage(), holder.img, options);
            holder.txt_name.setText(getUnNullString(item.getGoodsName(), ""));
            holder.txt_content.setText(getUnNullString(item.getSpecInfo(), ""));
            holder.txt_goodsPrice.setText("￥" + getUnNullString(item.getGoodsPrice(), ""));
            // The quantity is shown after a multiplication sign, so 2 becomes ×2.
            holder.txt_goodsNum.setText("×" + item.getGoodsNum());
        }
    }

    /**
     * Starts clazz for a result and puts the two values into the intent under the two given keys.
     * If the launch throws, it shows a not-yet-available toast and logs the exception instead of
     * crashing.
     */
    public void transfer(Class<?> clazz, String paySn, String paramsP, String orderSn, String paramsO,
                         int requestCode) {

        try {
            Intent intent = new Intent(this, clazz);
            intent.putExtra(paramsP, paySn);//赋值属性params
            intent.putExtra(paramsO, orderSn);//赋值属性params
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            doToast("该功能尚未开发,敬请期待");
            Log.e("transfer", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
