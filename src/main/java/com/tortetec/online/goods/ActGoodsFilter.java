/*
 * Lets the user pick one value per goods filter condition and returns the picks to the calling
 * screen. On start it reads classId, keyWord and searchType from the intent, loads the condition
 * list from the server and restores earlier picks saved in SystemEnv by spId. Tapping a row opens
 * a value picker for it and remembers that row in currentIndex, so onActivityResult can store the
 * returned GoodsSpec on the same row. The title bar's right button saves the picks back to
 * SystemEnv and finishes with a comma-joined value id string and a separate brand id.
 */
package com.tortetec.online.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.Spec;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.SystemEnv;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 商品筛选条件
 */
public class ActGoodsFilter extends ActBase {
    private String classId;
    private String keyWord;
    private String searchType;
    private ListView lv;
    private GoodsFilterAdapter adapter;
    /**
     * Row of the last tapped condition; onActivityResult writes the returned value into this row,
     * so it has to be set before the picker screen is opened.
     */
    private int currentIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_filter;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Hidden until the condition list loads with entries, so picks can't be confirmed on an
        // empty list.
        mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);

        classId = getIntent().getStringExtra("classId");
        keyWord = getIntent().getStringExtra("keyWord");
        searchType = getIntent().getStringExtra("searchType");

        lv = (ListView) findViewById(R.id.lv);
        adapter = new GoodsFilterAdapter(this);
        lv.setAdapter(adapter);
        goodsFilter();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                currentIndex = position;
                Spec spec = (Spec) parent.getAdapter().getItem(position);
                if (spec != null) {
                    // Conditions whose spId starts with "0000" open ActBrandList, all others open
                    // ActGoodsSpecList; both get the spId as the "spId" extra.
                    if (spec.getSpId().startsWith("0000")) {
                        transfer(ActBrandList.class, spec.getSpId(), "spId");
                    } else {
                        transfer(ActGoodsSpecList.class, spec.getSpId(), "spId");
                    }
                } else {
                    ActBase.doToast("筛选条件不存在");
                }
            }
        });

        mTitleBar.mSetOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer specIds = new StringBuffer();
                String result = null;
                String brandId = null;
                HashMap<String, GoodsSpec> map = new HashMap<String, GoodsSpec>();
                // While the adapter has no list, tapping the button returns nothing and the screen
                // stays open.
                if (adapter.getListData() != null) {
                    for (int i = 0; i < adapter.getListData().size(); i++) {
                        GoodsSpec gs = adapter.getListData().get(i).getGoodsSpec();
                        // Each row with a picked value is split by its spId prefix: ordinary rows
                        // add their value id to specIds and are saved under their own spId, while
                        // "0000" rows set brandId and are saved under the fixed key "0000", so a
                        // later such row replaces an earlier one.
                        if (!adapter.getListData().get(i).getSpId().startsWith("0000")) {
                            if (gs != null) {
                                specIds.append(gs.getSpValueId() + ",");
                                map.put(adapter.getListData().get(i).getSpId(), gs);
                            }
                        } else {
                            if (gs != null) {
                                brandId = gs.getSpValueId();
                                map.put("0000", gs);
                            }
                        }
                    }
                    // Only rows with a picked value are in this map, so a row left without one has
                    // no entry for goodsFilter to restore next time.
                    SystemEnv.saveGoodsFilter(map);

                    // Drops the trailing comma: picks "12" and "34" build "12,34," and give
                    // "12,34"; with no picks result stays null, as does brandId when no "0000" row
                    // has a value.
                    if (specIds.length() > 0) {
                        result = specIds.substring(0, specIds.length() - 1);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("searchFilter", result);
                    intent.putExtra("brandId", brandId);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // A null "spec" extra, as ActGoodsSpecList returns for its "all" row, clears
                    // the pick on that row.
                    GoodsSpec spec = (GoodsSpec) data.getSerializableExtra("spec");
                    adapter.getListData().get(currentIndex).setGoodsSpec(spec);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void goodsFilter() {
        VolleyUtils.requestService(
                "http://www.shop.example/goods/api/goodsfilter",
                URL.goodsFilter(keyWord, searchType), new LoadingDialogResultListenerImpl(this, "正在加载筛选条件") {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);

                        GoodsFilterVO returnData = GsonUtil.deser(json, ActGoodsFilter.GoodsFilterVO.class);
                        if (returnData != null) {
                            if (returnData.getResult() == 1) {
                                // Only the first element of the returned list is read; its
                                // specList holds the conditions.
                                if (returnData.getList() == null || returnData.getList().size() <= 0) {
                                    doToast("暂无筛选条件");
                                    mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
                                } else {
                                    List<Spec> specList = returnData.getList().get(0).specList;

                                    // Saved picks are applied by spId before the rows are shown,
                                    // with every "0000" row taking the one value stored under
                                    // "0000"; a null saved map is handled the same as an empty
                                    // condition list.
                                    HashMap<String, GoodsSpec> map = SystemEnv.getGoodsFilter();
                                    if (map != null) {
                                        if (specList != null && specList.size() > 0) {
                                            for (Spec spec : specList) {
                                                if (spec.getSpId().startsWith("0000")) {
                                                    spec.setGoodsSpec(map.get("0000"));
                                                } else {
                                                    spec.setGoodsSpec(map.get(spec.getSpId()));
                                                }
                                            }

                                            adapter.addListData(specList);
                                            adapter.notifyDataSetChanged();
                                            // The right button becomes visible only here, once at
                                            // least one condition has been handed to the adapter.
                                            mTitleBar.mGetBtnRight().setVisibility(View.VISIBLE);
                                        } else {
                                            doToast("暂无筛选条件");
                                            mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        System.out.println("map is null");
                                        doToast("暂无筛选条件");
                                        mTitleBar.mGetBtnRight().setVisibility(View.INVISIBLE);
                                    }

                                }
                            } else {
                                // A result other than 1 shows the server message; a reply Gson
                                // can't parse shows nothing at all.
                                doToast(returnData.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    /**
     * Gson target for the reply; ResultVo supplies result, msg and list, here a list of
     * GoodsFilter.
     */
    class GoodsFilterVO extends ResultVo<GoodsFilter> {
    }

    class GoodsFilter {
        public List<Spec> specList;
    }
}
