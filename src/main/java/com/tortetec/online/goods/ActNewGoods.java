/*
 * Shows a paged two-column grid of recommended goods for the GoodsType passed in the intent, and
 * opens ActGoodsDetails for a tapped item. Pull-down reloads from page 1 and replaces the list;
 * pull-up or scrolling to the end asks for the next page and appends it. Both paths share pageNo
 * and isPullDownToRefresh, which requestService's callbacks read to decide whether to clear the
 * list and whether to undo a failed page step. Loading more is turned off once a page brings fewer
 * than 20 goods or a reply can't be parsed.
 */
package com.tortetec.online.goods;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tortetec.entity.Goods;
import com.tortetec.entity.GoodsType;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshGridView;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 推荐商品列表
 */
public class ActNewGoods extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {
    private PullToRefreshGridView mPullGridView;
    private GridView gv;
    private GoodsListAdapter adapter;
    private String recommendName;

    /**
     * Page number sent with each request, starting at 1; pull-up advances it before the request
     * and onError moves it back.
     */
    private int pageNo = 1;

    /**
     * Set by whichever pull started the request; onSuccess clears the adapter only when it is
     * true.
     */
    private boolean isPullDownToRefresh = false;
    /**
     * Recomputed on each successful reply: true only if that page brought 20 or more goods, taken
     * as the sign that another page may exist.
     */
    private boolean isHaveGoods = false;
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.new_goods;
    }

    @Override
    protected void initUI() {
        super.initUI();
        GoodsType goodsType = (GoodsType) getIntent().getSerializableExtra(
                "goodsType");
        // Without a GoodsType there is no recommendName to query, so the screen closes before any
        // view is set up.
        if (goodsType == null) {
            doToast("暂未发现数据");
            finish();
        } else {
            recommendName = goodsType.getRecommendName();
            mTitleBar.mSetTitle(goodsType.getRecommendInfo());

            mPullGridView = (PullToRefreshGridView) findViewById(R.id.pullrefresh_gv);
            mPullGridView.setPullLoadEnabled(true);
            mPullGridView.setScrollLoadEnabled(true);
            mPullGridView.setOnRefreshListener(this);

            gv = (GridView) mPullGridView.getRefreshableView().findViewById(R.id.gv);
            txtNoData = (TextView) mPullGridView.getRefreshableView().findViewById(R.id.tv_nodata);
            adapter = new GoodsListAdapter(this);
            adapter.setIsShowGrid(true);
            gv.setAdapter(adapter);
            gv.setNumColumns(2);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Goods goods = (Goods) parent.getAdapter().getItem(position);
                    if (goods != null) {
                        // The goods id is turned into a string and passed under "goodsId".
                        transfer(ActGoodsDetails.class,
                                goods.getGoodsId() + "", "goodsId");
                    } else {
                        doToast("商品不存在");
                    }
                }
            });
            // initUI sends no request itself; the first page is loaded through this started
            // pull-down refresh.
            mPullGridView.doPullRefreshing(true, 500);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // Pull-down restarts at page 1, turns loading more on again (a short or failed page turned
        // it off) and flags the response to replace the list instead of appending.
        pageNo = 1;
        isPullDownToRefresh = true;
        mPullGridView.setPullLoadEnabled(true);
        mPullGridView.setScrollLoadEnabled(true);
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
        // pageNo goes up before the request; onError takes it back so a failed page is asked for
        // again on the next pull-up.
        pageNo++;
        isPullDownToRefresh = false;
        requestService();
    }

    public void requestService() {
        VolleyUtils.requestService("http://www.shop.example/recommendGoodsApi/api/Recommedgoodslist",
                URL.getRecommedgoodslist(recommendName, pageNo), new ResultListenerImpl(this) {

                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        mPullGridView.onPullUpRefreshComplete();
                        mPullGridView.onPullDownRefreshComplete();
                        // Reset first so any reply that doesn't bring a full page, including a
                        // result other than 1, ends with loading more turned off below.
                        isHaveGoods = false;

                        NewGoodsResult returnData = GsonUtil.deser(json,
                                NewGoodsResult.class);
                        // An unparseable reply turns loading more off; only a pull-down turns it
                        // back on.
                        if (returnData == null) {
                            doToast(R.string.msg_wso_error);
                            mPullGridView.setPullLoadEnabled(false);
                            mPullGridView.setScrollLoadEnabled(false);
                        } else {
                            if (returnData.getResult() == 1) {// 加载商品成功
                                if (isPullDownToRefresh) {
                                    // The old goods are cleared only after a good reply, so a
                                    // failed refresh keeps them on screen.
                                    adapter.clearListData();
                                }
                                if (returnData.getList() != null
                                        && returnData.getList().size() > 0) {
                                    adapter.addListData(returnData.getList());
                                    // A page of 20 or more counts as full: 20 goods keep loading
                                    // more on, 7 goods turn it off at the check below.
                                    if (returnData.getList().size() >= 20) {
                                        isHaveGoods = true;
                                    }
                                }

                                // The empty-data text depends on the whole list, not this page, so
                                // an empty later page keeps the goods already shown.
                                if (adapter.getListData().size() > 0) {
                                    txtNoData.setVisibility(View.GONE);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                doToast(returnData.getMsg());
                            }

                            if (!isHaveGoods) {
                                mPullGridView.setPullLoadEnabled(false);
                                mPullGridView.setScrollLoadEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Both indicators are stopped so the list can be pulled again after a
                        // network error, and a next page that failed is asked for again.
                        if (!isPullDownToRefresh) {
                            pageNo--;
                        }
                        mPullGridView.onPullUpRefreshComplete();
                        mPullGridView.onPullDownRefreshComplete();
                    }
                });
    }

    class NewGoodsResult extends ResultVo<Goods> {
    }
}
