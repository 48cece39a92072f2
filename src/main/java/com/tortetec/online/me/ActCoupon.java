/*
 * Lists the logged-in member's coupons in a pull-to-refresh list, and the screen requires login.
 * Pulling down is the only way to load, and the screen starts a pull itself when it opens. Each
 * successful load replaces the adapter's contents with the server's list and shows the no-data
 * text when that list is empty.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Coupon;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.shopcar.CouponAdapter;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 我的优惠券
 */
public class ActCoupon extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
    private PullToRefreshListView mPullListView;
    private CouponAdapter adapter;
    private ListView lv;
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.coupon;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up and scroll loading are off, since one request returns the whole list;
        // onPullUpToRefresh is therefore left empty.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new CouponAdapter(this);
        lv.setAdapter(adapter);
        // Starts a refresh as the screen opens, so the first load also goes through
        // onPullDownToRefresh and requestService.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
    }

    public void requestService() {
        VolleyUtils.requestService("http://www.shop.example/couponApi/couponMemberList", URL.getcouponMemberList(), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                // Both completions are called on success and on error, so the refresh indicator
                // stops whichever direction started it.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                CouponResult vo = GsonUtil.deser(response, CouponResult.class);
                if (vo == null) {
                    doToast(R.string.msg_wso_error);
                } else if (vo.getResult() == 1) {
                    // Clears the old data before adding, so a refresh replaces the list rather
                    // than appending to it.
                    adapter.clearListData();
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        adapter.addListData(vo.getList());
                    }


                    // The no-data text appears only when the refreshed list is empty.
                    if (adapter.getListData().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                    } else {
                        txtNoData.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();

                } else {
                    // Any result other than 1 shows the server's message and leaves the list as it
                    // was.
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
    }

    /**
     * Subclass that fixes the generic type to Coupon, so deserializing into it gives Coupon items
     * from getList.
     */
    class CouponResult extends ResultVo<Coupon> {
    }
}
