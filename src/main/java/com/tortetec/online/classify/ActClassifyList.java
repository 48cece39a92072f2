/*
 * Shows one level of the goods category tree, loading it from the server on open and on each
 * pull-down refresh. The launching intent supplies the parent category id and the screen title.
 * Tapping a row either opens the goods list for a leaf category or opens another instance of this
 * same screen one level deeper. The parsed server result replaces the adapter contents only when
 * it is successful and non-empty.
 */
package com.tortetec.online.classify;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.GoodsClass;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.ResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 商品分类 列表
 */
public class ActClassifyList extends ActBase implements PullToRefreshBase.OnRefreshListener<View>, View.OnClickListener {

    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;

    private ClassifyList2Adapter adapter;
    /**
     * Parent category id from the "parentId" extra; it is sent with every request, so each
     * instance lists the children of that category.
     */
    private String gcId;

    class GoodsClassVo extends ResultVo<GoodsClass> {
        private static final long serialVersionUID = 1L;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.classify_list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        gcId = getIntent().getStringExtra("parentId");
        mTitleBar.mSetTitle(getIntent().getStringExtra("title"));
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Only pull-down refresh is used, since the endpoint returns the whole child list at once.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);
        // The list and the empty-data label live inside the refreshable view, so they are looked
        // up there rather than on the activity.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new ClassifyList2Adapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                //跳转到商品列表或子分类
                GoodsClass data = (GoodsClass) parent.getAdapter().getItem(position);
                if (data != null) {
                    // A hasChild of 0 marks a leaf, which goes to the goods list with the whole
                    // GoodsClass. Any other value reopens this screen with the category's id as
                    // "parentId" and its name as "title", so a tap on id 12 named "Phones" lists
                    // the children of 12.
                    if (data.getHasChild() == 0) {
                        transfer(ActGoodsList.class, data, "goodsClass");
                    } else {
                        transfer(ActClassifyList.class, data.getGcId() + "", "parentId",
                                data.getGcName(), "title");
                    }
                } else {
                    doToast("商品不存在");
                }
            }
        });
        // Starts a refresh when the screen opens, so the first load uses the same
        // onPullDownToRefresh path as a manual pull; the listener is registered above.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        requestService();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {
    }

    private void requestService() {
        VolleyUtils.requestService("http://www.shop.example/goods/api/classlist", URL.getGoodsClassParams(gcId), new ResultListenerImpl(this) {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Both refresh indicators are closed on success and on error, so the spinner never
                // stays up.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();

                GoodsClassVo vo = GsonUtil.deser(response, GoodsClassVo.class);

                // A null result means the response could not be parsed into GoodsClassVo.
                if (vo == null) {
                    UIUtil.doToast(R.string.msg_wso_error);
                } else {
                    // A result of 1 means success; any other value shows the server's own message
                    // instead.
                    if (vo.getResult() == 1) {
                        // An empty or missing list leaves the current items and the no-data label
                        // untouched; only a non-empty list clears the adapter and refills it.
                        if (vo.getList() != null && vo.getList().size() > 0) {
                            adapter.clearListData();
                            adapter.addListData(vo.getList());
                            adapter.notifyDataSetChanged();
                            txtNoData.setVisibility(View.GONE);
                        }
                    } else {
                        UIUtil.doToast(vo.getMsg());
                    }
                }
            }

            @Override
            public void onError() {
                super.onError();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
