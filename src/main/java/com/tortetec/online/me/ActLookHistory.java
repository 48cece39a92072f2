/*
 * Shows the locally stored browsing history in a pull-to-refresh list, read synchronously from
 * LookHistoryListDao rather than over the network. Only pull-down is active: it reloads the same
 * store, refills the adapter and ends the refresh state, while pull-up does nothing. Tapping an
 * item opens ActGoodsDetails with that item's goods id, and an empty-data label is shown whenever
 * the list is null or empty.
 */
package com.tortetec.online.me;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.db.LookHistoryListDao;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.online.goods.LookHistoryAdapter;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;

import java.util.List;

/**
 * 浏览记录
 */
public class ActLookHistory extends ActBase implements
        PullToRefreshBase.OnRefreshListener<View> {
    /**
     * 浏览记录列表适配器
     */
    private LookHistoryAdapter adapterHistory;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    /**
     * 无浏览记录时的提示
     */
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.classify_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle("浏览记录");
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Pull-up and scroll loading are off; the whole history is loaded at once, so there is no
        // next page to fetch.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        // The list and the empty label are looked up inside the refreshable view, not in the
        // activity layout.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(
                R.id.tv_nodata);
        List<Goods> goodsList = LookHistoryListDao.getGoodsList();
        adapterHistory = new LookHistoryAdapter(this);
        adapterHistory.addListData(goodsList);
        lv.setAdapter(adapterHistory);
        //商品详情点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The item comes from the list's own adapter; a null entry shows a not-found toast
                // instead of navigating.
                Goods goods = (Goods) parent.getAdapter().getItem(position);
                if (goods != null) {
                    transfer(ActGoodsDetails.class, goods.getGoodsId(),
                            "goodsId");
                } else {
                    ActBase.doToast("商品不存在");
                }
            }
        });
        if (null != goodsList && goodsList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        List<Goods> goodsList = LookHistoryListDao.getGoodsList();
        // Clearing first keeps a reload from appending duplicates of the items already shown.
        adapterHistory.clearListData();
        adapterHistory.addListData(goodsList);
        lv.setAdapter(adapterHistory);
        if (null != goodsList && goodsList.size() > 0) {
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.VISIBLE);
        }
        // Both refresh states are completed so the header stops; the data was already loaded
        // synchronously above.
        mPullListView.onPullUpRefreshComplete();
        mPullListView.onPullDownRefreshComplete();
    }

    /**
     * 上拉加载
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }

}
