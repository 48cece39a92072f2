/*
 * Lists the brands available for the spec id received as "spId", loaded from the server with a
 * "全部" entry placed first. Tapping a brand ends the activity with RESULT_OK and a GoodsSpec extra
 * "spec" built from the brand's id and name. For the "全部" entry, "spec" is null instead.
 */
package com.tortetec.online.goods;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortetec.entity.Brand;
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

public class ActBrandList extends ActBase{
    private ListView lv;
    private BrandAdapter adapter;
    private String spId;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_filter;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle("品牌");
        // Sent to URL.specValue to pick which spec's values the server returns.
        spId = getIntent().getStringExtra("spId");
        lv = (ListView)findViewById(R.id.lv);
        adapter = new BrandAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Brand brand = (Brand) parent.getAdapter().getItem(position);
                if (brand == null) {
                    doToast("品牌为空");
                } else {
                    Intent intent = new Intent();
                    GoodsSpec spec = new GoodsSpec();
                    spec.setSpValueId(brand.getBrandId());
                    spec.setSpValueName(brand.getBrandName());

                    // The "all" id stands for no brand filter, so the caller receives a null
                    // "spec" extra rather than a spec with that id.
                    if ("all".equals(brand.getBrandId())) {
                        spec = null;
                        intent.putExtra("spec", spec);
                    } else {
                        intent.putExtra("spec", spec);
                    }
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        requestService();
    }

    /**
     * On result 1, shows the "全部" row followed by the server's brands; any other result shows the
     * server message. A response that fails to parse leaves the list unchanged.
     */
    private void requestService() {
        VolleyUtils.requestService("http://www.shop.example/goods/api/specvalue", URL.specValue(spId),new LoadingDialogResultListenerImpl(this, "正在加载品牌数据") {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                BrandVO vo = GsonUtil.deser(response,BrandVO.class);
                if (vo != null) {
                    if (vo.getResult() == 1) {
                        List<Brand> brandList = new ArrayList<>();
                        // Added even when the server list is null, so every successful load shows
                        // at least this row.
                        brandList.add(new Brand("all","全部"));
                        if (vo.getList() != null) {
                            brandList.addAll(vo.getList());
                        }
                        adapter.addListData(brandList);
                        adapter.notifyDataSetChanged();
                    } else {
                        doToast(vo.getMsg());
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
     * Typed response whose list holds Brand entries.
     */
    class BrandVO extends ResultVo<Brand> {
    }
}
