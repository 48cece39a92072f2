/*
 * Shows the logged-in user's collected stores in a pull-to-refresh list and loads them one page at
 * a time. Pull-down sets the page counter back to 1 and turns pull-up loading back on. Pull-up
 * asks for the next page. Both go through requestService, whose callback adds the results to the
 * adapter and moves currentPage forward. An empty page ends paging by turning pull-up off until
 * the next pull-down.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.GoodsCollect;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

public class ActMyCollectStore extends ActBase implements
        PullToRefreshBase.OnRefreshListener {

    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;
    private MyCollectStoreAdapter adapter;
    /**
     * Next page to request. It is set back to 1 on pull-down and moves forward only after a page
     * that returned items, so it goes from 1 to 2 after the first non-empty reply.
     */
    private int currentPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.classify_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle("店铺收藏");
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new MyCollectStoreAdapter(this, mPullListView);
        lv.setAdapter(adapter);
        // Starts a pull-down refresh from code, so the first page loads when the screen opens.
        mPullListView.doPullRefreshing(true, 500);
    }

    private void requestService() {
        VolleyUtils.requestService("http://www.shop.example/memberapi/memberfavotites",
                URL.getMyCollect("2", currentPage, getLoginUserId()), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The same callback serves both pull-up and pull-down requests, so both indicators
                // are closed.
                mPullListView.onPullUpRefreshComplete();
                mPullListView.onPullDownRefreshComplete();
                MyCollectVo vo = GsonUtil.deser(response, MyCollectVo.class);
                if (vo == null)
                    return;
                if (vo.getResult() == 1) {
                    // A page-1 reply replaces what is shown, so the old items are dropped before
                    // the new ones are added.
                    if (currentPage == 1) {
                        adapter.clearListData();
                        lv.setAdapter(adapter);
                    }
                    if (vo.getList() != null && vo.getList().size() > 0) {
                        txtNoData.setVisibility(View.INVISIBLE);
                        adapter.addListData(vo.getList());
                        adapter.notifyDataSetChanged();
                        currentPage += 1;
                    } else {
                        // An empty page means there is no more data, and pull-up stays off until
                        // onPullDownToRefresh turns it on again. The no-data text shows only when
                        // nothing has been loaded at all, not when a later page comes back empty.
                        mPullListView.setPullLoadEnabled(false);
                        if (adapter.getListData().size() <= 0) {
                            txtNoData.setVisibility(View.VISIBLE);
                        } else {
                            txtNoData.setVisibility(View.INVISIBLE);
                        }
                    }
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
    }

    class MyCollectVo extends ResultVo<GoodsCollect> {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        currentPage = 1;
        mPullListView.setPullLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        requestService();
    }
}
