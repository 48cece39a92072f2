/*
 * Shows the values of one filter condition, fetched by the spId passed in the intent, and returns
 * the tapped value to the caller as the "spec" extra with RESULT_OK. A local "全部" entry with id
 * "all" is put first; choosing it returns a null spec, which clears the caller's pick for that
 * condition.
 */
package com.tortetec.online.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 规格列表
 */
public class ActGoodsSpecList extends ActBase {
    private ListView lv;
    private GoodsSpecAdapter adapter;
    private String specId;

    @Override
    protected int getLayoutId() {
        // Reuses the filter screen's layout, which holds the ListView with id lv.
        return R.layout.goods_filter;
    }

    @Override
    protected void initUI() {
        super.initUI();

        specId = getIntent().getStringExtra("spId");
        lv = (ListView) findViewById(R.id.lv);
        adapter = new GoodsSpecAdapter(this);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsSpec spec = (GoodsSpec) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                // The "all" entry becomes a null extra, so the caller receives no GoodsSpec and
                // stores null on the condition row.
                if (spec != null && "all".equals(spec.getSpValueId())) {
                    spec = null;
                    intent.putExtra("spec", spec);
                } else {
                    intent.putExtra("spec", spec);
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        requestService();
    }

    private void requestService() {
        VolleyUtils.requestService("http://www.shop.example/goods/api/specvalue",
                URL.specValue(specId), new LoadingDialogResultListenerImpl(this, "正在加载规格数据") {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);

                        GoodsSpecVO returnData = GsonUtil.deser(json, ActGoodsSpecList.GoodsSpecVO.class);
                        if (returnData != null) {
                            if (returnData.getResult() == 1) {
                                // The "全部" entry is added even when the server list is null, so a
                                // successful reply always shows at least that one row.
                                List<GoodsSpec> specList = new ArrayList<>();
                                GoodsSpec gs = new GoodsSpec();
                                gs.setSpValueName("全部");
                                gs.setSpValueId("all");
                                specList.add(gs);
                                if (returnData.getList() != null) {
                                    specList.addAll(returnData.getList());
                                }
                                adapter.addListData(specList);
                                adapter.notifyDataSetChanged();
                            } else {
                                // On a result other than 1 only the server message is shown and
                                // the list stays empty; a reply Gson can't parse shows nothing.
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
     * Gson target for the reply, whose list holds GoodsSpec values.
     */
    class GoodsSpecVO extends ResultVo<GoodsSpec> {
    }
}
