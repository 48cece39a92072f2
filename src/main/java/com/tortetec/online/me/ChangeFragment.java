/*
 * Lists the member's exchange records in a pull-to-refresh list and opens related screens from its
 * rows. A pull-down refresh, also started once when the view is created, calls requestService.
 * That fetches the list for the current member, replaces the adapter data when the result code is
 * 1 and shows or hides the no-data view. RefundListAdapter binds each RefundBean to a row: tapping
 * the shop name opens the store details, and tapping the row fetches that order through
 * getOrderDetail and opens its detail screen. orderDetailLoad allows only one order-detail request
 * at a time.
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
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * @Desc 维权页面
 */

public class ChangeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<View> {

    private RefundListAdapter refundListAdapter;
    private PullToRefreshListView         mPullListView;
    private ListView                      listGroup;
    /**
     * Shown only when the adapter still has no rows after a parsed response.
     */
    private View                          txtNoData;       // 无数据提示
    private String orderId;
    /**
     * Set before an order-detail request is sent and cleared in both the success and the error
     * callbacks; while it is true, further row taps do nothing.
     */
    private boolean orderDetailLoad = false;   //请求订单详情  在请求完成之前不能再请求


    /**
     * Holds the view references of one row; findView fills them and refreshView writes the item's
     * data into them.
     */
    class RefundHolder {
        public LinearLayout layout;
        public ImageView img;
        public TextView txt_shop_name, txt_status, txt_goods_name, txt_goodsAmount,
                txt_message, txt_answer, txt_add_time;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.support_list, container, false);
        mPullListView = (PullToRefreshListView) view.findViewById(R.id.pullrefresh_lv);
        // Pull-up is enabled, but onPullUpToRefresh only closes the indicators, so no further page
        // is loaded.
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);

        listGroup = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);

        refundListAdapter = new RefundListAdapter(getActivity());
        listGroup.setAdapter(refundListAdapter);
        // Starts the first load in code; it goes through onPullDownToRefresh and so through
        // requestService.
        mPullListView.doPullRefreshing(true, 1000);
        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RefundFragment");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // There is no paging, so a pull-up only closes both refresh indicators.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    class RefundListResult extends ResultVo<RefundBean> {}

    public void requestService() {
        // The request is keyed by the current member id, so SystemEnv.getUser() must return a user
        // here.
        VolleyUtils.requestService("http://www.mall.example/orderapi/barterList", URL.Support_Barter(SystemEnv.getUser().getMemberId()), new ResultListenerImpl(getActivity()) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both indicators close before parsing, so the refresh ends even when the response
                // cannot be parsed.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                RefundListResult vo = GsonUtil.deser(response, RefundListResult.class);
                // When parsing yields null, nothing else changes: the old rows and the no-data
                // state stay as they were.
                if (vo != null) {
                    // Only result code 1 replaces the rows. Any other code keeps the previous
                    // data, and the no-data check below then reflects those old rows.
                    if (vo.getResult() == 1) {
                        refundListAdapter.clearListData();

                        if (vo.getList() != null && vo.getList().size() > 0) {
                            refundListAdapter.addListData(vo.getList());
                        }
                    }
                    if (refundListAdapter.getListData().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    refundListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                super.onError();
                 // On error the indicators close, but the rows and the no-data view are left
                 // unchanged.
                 mPullListView.onPullDownRefreshComplete();
                 mPullListView.onPullUpRefreshComplete();
            }
        });
    }

    class OrderResult extends ResultVo<Order> {
    }

    /**
     * type chooses the target screen: 1 opens ActOrderDetail, 2 opens ActReviewList, and any other
     * value opens nothing. Each screen receives the first order in the response under the key
     * "order".
     */
    private void getOrderDetail(String orderId, final int type) {
        // A tap made while a request is still in flight returns without doing anything.
        if (!orderDetailLoad) {
            orderDetailLoad = true;
            VolleyUtils.requestService("http://www.mall.example/orderapi/orderdetail", URL.getOrderDetail(orderId),
                    new LoadingDialogResultListenerImpl(getActivity(), "请稍后...") {

                        @Override
                        public void onSuccess(String response) {
                            super.onSuccess(response);
                            OrderResult vo = GsonUtil.deser(response, OrderResult.class);
                            if (null != vo) {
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
                                            default:
                                                break;
                                        }
                                    } else {
                                        // Shown only when the result code is 1 but the list is
                                        // null or empty; any other code, or an unparsable
                                        // response, ends without a message.
                                        UIUtil.doToast("未找到订单");
                                    }
                                }
                            }
                            // Cleared after every success path, including a failed parse, so the
                            // next tap can send a new request.
                            orderDetailLoad = false;
                        }

                        @Override
                        public void onError() {
                            // Cleared on failure as well; otherwise order details could never be
                            // requested again.
                            orderDetailLoad = false;
                        }
                    });

        }
    }

    class RefundListAdapter extends ViewHolderListAdapter<RefundBean, RefundHolder> {
        public RefundListAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, RefundHolder holder, RefundBean item) {
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.txt_shop_name = (TextView) convertView.findViewById(R.id.txt_shop_name);
            holder.txt_status = (TextView) convertView.findViewById(R.id.txt_status);
            holder.txt_goods_name = (TextView) convertView.findViewById(R.id.txt_goods_name);
            holder.txt_goodsAmount = (TextView) convertView.findViewById(R.id.txt_goodsAmount);
            holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
            holder.txt_answer = (TextView) convertView.findViewById(R.id.txt_answer);
            holder.txt_add_time = (TextView) convertView.findViewById(R.id.txt_add_time);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
        }

        @Override
        protected View getConvertView(RefundBean item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.support_list_item, null);
        }

        @Override
        protected RefundHolder getHolder() {
            return new RefundHolder();
        }

        /**
         * Both listeners are shared by all rows. Each reads its id from the clicked view's tag,
         * which refreshView sets, so one instance serves every row.
         */
        private View.OnClickListener toStoreListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                transfer(ActStoreDetails.class, (String) v.getTag(), "storeId");
            }
        };

        private View.OnClickListener toOrderDetailListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 每行的订单号保存在该行布局的 tag 中
                getOrderDetail((String) v.getTag(), 1);
            }
        };

        @Override
        protected void refreshView(int position, RefundBean item, View convertView,
                                   RefundHolder holder) {
            // The item's image path is appended to a fixed base URL.
            ImageLoader.getInstance().displayImage("http://www.mall.example" + item.getGoodsImage(),
                    holder.img);
            String strShopName = getUnNullString(item.getStoreName(), "");
            holder.txt_shop_name.setText(strShopName);
            // The tag carries the store id to toStoreListener.
            holder.txt_shop_name.setTag(item.getStoreId());
            holder.txt_shop_name.setOnClickListener(toStoreListener);
            orderId=item.getOrderId();
            holder.layout.setTag(item.getOrderId());
            holder.layout.setOnClickListener(toOrderDetailListener);

            // Null states become empty strings, so the equals checks below cannot throw.
            String sellerState = getUnNullString(item.getSellerState(), "");
            String goodsState = getUnNullString(item.getGoodsState(), "");
            // Seller states 20, 30 and 40 take precedence. Only other seller states fall through
            // to goodsState. A missing state, or one that no branch names, shows no status.
            if (sellerState.equals("20")) {
                holder.txt_status.setText("待审核");
            } else if (sellerState.equals("30")) {
                holder.txt_status.setText("审核通过");
            } else if (sellerState.equals("40")) {
                holder.txt_status.setText("审核拒绝");
            } else if (goodsState.equals("1")) {
                holder.txt_status.setText("买家待发货");
            } else if (goodsState.equals("2")) {
                holder.txt_status.setText("待卖家收货");
            } else if (goodsState.equals("3")) {
                holder.txt_status.setText("卖家已收货");
            } else if (goodsState.equals("4")) {
                holder.txt_status.setText("买家待收货");
            } else if (goodsState.equals("5")) {
                holder.txt_status.setText("换货完成");
            } else {
                holder.txt_status.setText("");
            }

            String goods_name = getUnNullString(item.getGoodsName(), "");
            holder.txt_goods_name.setText(goods_name);
            // The amount view is hidden for every row in this list.
            holder.txt_goodsAmount.setVisibility(View.GONE);
            String strBuyerMessage = getUnNullString(item.getBuyerMessage(), "");
            // The buyer line is always shown, with nothing after the label when the message is
            // missing.
            holder.txt_message.setText("买家留言：" + strBuyerMessage);
            String strSellerMessage = getUnNullString(item.getSellerMessage(), "");
            holder.txt_answer.setText("卖家回复：" + strSellerMessage);
            // Checks the raw value, so a null or an empty seller message hides the reply line.
            if (TextUtils.isEmpty(item.getSellerMessage())) {
                holder.txt_answer.setVisibility(View.GONE);
            }else{
                holder.txt_answer.setVisibility(View.VISIBLE);
            }
            // The time is parsed as a long, so it must be a decimal number string; a non-numeric
            // value throws NumberFormatException.
            String createTime = item.getCreateTime();
            // A null or empty time leaves the time view as it is.
            if (!TextUtils.isEmpty(createTime)) {
                long lCreateTime = Long.parseLong(createTime);
                String strAddTime = DateUtil.getCurrentDay(lCreateTime);
                holder.txt_add_time.setText("创建时间：" + getUnNullString(strAddTime, ""));
            }
        }
    }
}
