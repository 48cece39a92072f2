/*
 * Lists the logged-in user's delivery addresses from the address service in a pull-to-refresh list
 * and lets the user add one through ActModifyAddress. Every load goes through the pull-down
 * callback: opening the screen and a RESULT_OK return for request code 0 both start a pull-down
 * refresh, which calls requestService. When the intent extra type equals 1, the screen acts as a
 * picker: tapping an address makes it the default on the server and, on success, returns it to the
 * caller as the "address" extra with RESULT_OK.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Address;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 地址管理列表
 */
public class ActManagerAddress extends ActBase implements
        PullToRefreshBase.OnRefreshListener<View> {
    /**
     * 地址列表
     */
    private ManagerAddressAdapter adapter;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    /**
     * 暂无地址时界面展示
     */
    private TextView txtNoData;
    /**
     * 类型为1时，点击地址设为默认地址并返回
     */
    private int type = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.manager_address_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Any value other than 1, including a missing extra that falls back to 0, leaves item taps
        // with no effect.
        type = getIntent().getIntExtra("type", 0);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
                R.id.tv_nodata);
        // The empty label stays hidden throughout; an empty address list is handled by redirecting
        // to the add screen instead.
        txtNoData.setVisibility(View.GONE);
        adapter = new ManagerAddressAdapter(this, mPullListView);
        lv.setAdapter(adapter);
        // Starts a pull-down refresh, handled by this activity as the refresh listener, so the
        // first load takes the same path as a manual pull.
        mPullListView.doPullRefreshing(true, 500);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (1 == type) {
                    Address address = (Address) parent.getAdapter().getItem(position);
                    setDefaultAddress(address);
                }
            }
        });
        Button btnAdd = (Button) findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transfer(ActModifyAddress.class);
            }
        });
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        requestService();
    }

    /**
     * 上拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }

    /**
     * 获取地址列表
     */
    public void requestService() {
        // The request is keyed only by the logged-in user id, and its listener shows no loading
        // dialog; the pull-to-refresh header is the progress indicator.
        VolleyUtils.requestService("http://www.shop-api.example/address/api/addressList",
                URL.getAddressListParams(getLoginUserId()), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                // The refresh indicators are completed before parsing, so they stop even when the
                // response is unreadable or reports a failure.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                AddressVo ret = GsonUtil.deser(json, AddressVo.class);
                if (ret == null) {
                    ActBase.doToast(R.string.msg_wso_error);
                } else {
                    if (ret.getResult() == 1) {
                        // The adapter is cleared only on a successful result; a failed or
                        // unparsable response leaves the previous list on screen.
                        adapter.clearListData();
                        if (null != ret.getList() && ret.getList().size() > 0) {
                            adapter.addListData(ret.getList());
                            adapter.notifyDataSetChanged();
                        } else {// 暂无地址
                            ActBase.doToast("请先添加收货地址");
                            // With no addresses the list stays cleared and the user is sent
                            // straight to the add screen.
                            transfer(ActModifyAddress.class);
                        }
                    } else {
                        ActBase.doToast(ret.getMsg());
                    }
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
     * Subclassing with the concrete type Address gives deserialization a fixed element type for
     * the result list.
     */
    class AddressVo extends ResultVo<Address> {
    }

    /**
     * 设置默认地址
     *
     * @param address
     */
    private void setDefaultAddress(final Address address) {
        VolleyUtils.requestService("http://www.shop-api.example/address/api/updateAddressDef",
                URL.getSetDefaultParams(getLoginUserId(), address.getAddressId()),
                new LoadingDialogResultListenerImpl(mActivity, "正在设置默认地址") {
                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        ResultVo<?> ret = GsonUtil.deser(json, ResultVo.class);
                        if (ret == null) {
                            UIUtil.doToast(R.string.msg_wso_error);

                        } else {
                            if (ret.getResult() == 1) {
                                Intent intent = new Intent();
                                // The address object from the tapped list item is returned as it
                                // is; the screen closes only after the server confirms the default
                                // change.
                                intent.putExtra("address", address);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                UIUtil.doToast(ret.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * 根据返回值刷新界面
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        界面传输数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 0 with RESULT_OK triggers a reload; a cancelled return keeps the
            // current list.
            case 0: {
                if (resultCode == RESULT_OK) {
                    mPullListView.doPullRefreshing(true, 500);
                }
                break;
            }
            default:
                break;
        }
    }
}
