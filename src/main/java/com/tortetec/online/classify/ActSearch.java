/*
 * Keyword search screen with a text field, fixed suggestion lists and a stored search history.
 * Typing changes the action button between cancel and search and filters the history list.
 * Searching saves the keyword to a comma-separated history string in SharedPreferences, reloads
 * the history adapter and opens the goods list in keyword mode. The store, store-type, area and
 * city extras received at launch are passed on to that search only when they are non-empty.
 */
package com.tortetec.online.classify;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Search;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsList;
import com.tortetec.util.UIUtil;
import com.tortetec.widget.ClearEditText;
import com.tortetec.widget.ListViewInScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keyword search screen. Optional storeId, storeType, areaId and cityId extras narrow the search passed on
 * to the goods list.
 */
public class ActSearch extends ActBase implements View.OnClickListener {
    /**
     * Used both as the SharedPreferences file name and as the key of the history string inside it.
     */
    public static final String SEARCH_HISTORY = "search_history";
    private SearchAdapter adapter;
    private ClearEditText etxtSearch;
    private TextView txtSearch;
    private ListViewInScrollView lvShops;
    private ListViewInScrollView lvGoods;
    private ListView lv_history;
    private HistoryAdapter historyAdapter;
    private String storeId;
    private String storeType;
    private String areaId;
    private String cityId;

    @Override
    protected int getLayoutId() {
        return R.layout.search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is taken before the keyboard is shown, so the soft keyboard opens on the search
        // field each time the screen resumes.
        etxtSearch.requestFocus();
        etxtSearch.setFocusableInTouchMode(true);
        UIUtil.showPan(etxtSearch);

    }

    @Override
    protected void initUI() {
        super.initUI();
        storeId = getIntent().getStringExtra("storeId");
        storeType = getIntent().getStringExtra("storeType");
        areaId = getIntent().getStringExtra("areaId");
        cityId = getIntent().getStringExtra("cityId");

        lvGoods = (ListViewInScrollView) findViewById(R.id.lv_goods);
        lvShops = (ListViewInScrollView) findViewById(R.id.lv_shops);
        txtSearch = (TextView) findViewById(R.id.txt_search);
        txtSearch.setOnClickListener(this);
        etxtSearch = (ClearEditText) findViewById(R.id.etxt_search);
        etxtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before,
                                      int count) {
                // With an empty field the button reads "取消" and a click closes the screen; with
                // any text it reads "搜索" and a click runs the search. onClick checks the same
                // condition.
                if (TextUtils.isEmpty(getStringByUI(etxtSearch))) {
                    txtSearch.setText("取消");
                } else {
                    txtSearch.setText("搜索");
                }
                // The history list narrows to entries that match the current text.
                historyAdapter.performFiltering(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter = new SearchAdapter(this);

        // Fixed suggestion keywords, not loaded from anywhere.
        List<Search> searchList = new ArrayList<Search>();
        searchList.add(new Search("充电宝"));
        searchList.add(new Search("内衣"));
        searchList.add(new Search("iPhone 6"));
        searchList.add(new Search("MackBook"));
        searchList.add(new Search("华为"));
        searchList.add(new Search("小米4"));
        searchList.add(new Search("五儿子"));
        adapter.addListData(searchList);

        // The shops and goods lists share one adapter, so they show the same items.
        lvShops.setAdapter(adapter);
        lvGoods.setAdapter(adapter);

        findViewById(R.id.txt_clean).setOnClickListener(this);
        lv_history = (ListView) findViewById(R.id.lv_history);
        historyAdapter = new HistoryAdapter(mActivity);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A history tap copies the entry into the field and clicks the button, so it
                // follows the normal search path, which also moves it to the top of the history.
                Search data = historyAdapter.getItem(position);
                etxtSearch.setText(data.getName());
                txtSearch.performClick();
            }
        });
        lv_history.setAdapter(historyAdapter);
    }

    /**
     * History is stored as one string with a trailing comma after each entry, newest first. For
     * example, with "a,b," stored and a search for "b", the split gives [a, b], "b" is removed and
     * put first, and "b,a," is written back.
     */
    private void saveSearchHistory(String searchText) {
        SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
        String historyData = sp.getString(SEARCH_HISTORY, "");
        // String.split drops trailing empty strings, so the final comma adds no extra entry.
        String[] tmpHistory = historyData.split(",");

        ArrayList<String> history = new ArrayList<String>(Arrays.asList(tmpHistory));

        if (history.size() > 0) {
            for (int i = 0; i < history.size(); i++) {
                // Only the first equal entry is removed before the text is put at the front, so
                // the same keyword is not listed twice.
                if (searchText.equals(history.get(i))) {
                    history.remove(i);
                    break;
                }
            }
            history.add(0, searchText);
        }

        if (history.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Only the 20 newest entries are written, so older ones drop off once the list grows
            // past 20.
            for (int i = 0; i < (history.size() > 20 ? 20 : history.size()); i++) {
                sb.append(history.get(i) + ",");
            }
            // commit writes synchronously, so the history adapter reloaded right after the call
            // reads the new value.
            sp.edit().putString(SEARCH_HISTORY, sb.toString()).commit();
        } else {
            sp.edit().putString(SEARCH_HISTORY, searchText + ",").commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_search:
                //搜索
                if (TextUtils.isEmpty(getStringByUI(etxtSearch))) {
                    finish();
                } else {
                    //保存历史记录
                    saveSearchHistory(getStringByUI(etxtSearch));
                    // The adapter reloads history from storage after the save, so the new keyword
                    // shows on return.
                    historyAdapter.initSearchHistory();
                    historyAdapter.notifyDataSetChanged();

                    Intent intent = new Intent(this, ActGoodsList.class);
                    // KEYWORD_SEARCH tells the goods list to search by the "keyWord" extra rather
                    // than by category.
                    intent.putExtra("searchType", ActGoodsList.KEYWORD_SEARCH);
                    intent.putExtra("keyWord", getStringByUI(etxtSearch));
                    // Each scope extra is added only when it is non-empty, so a search started
                    // without a store, area or city stays unscoped.
                    if (!TextUtils.isEmpty(storeId)) {
                        intent.putExtra("storeId", storeId);
                    }
                    if (!TextUtils.isEmpty(storeType)) {
                        intent.putExtra("storeType", storeType);
                    }
                    if (!TextUtils.isEmpty(areaId)) {
                        intent.putExtra("areaId", areaId);
                    }
                    if (!TextUtils.isEmpty(cityId)) {
                        intent.putExtra("cityId", cityId);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.txt_clean:
                //清空搜索记录
                SharedPreferences sp = getSharedPreferences(SEARCH_HISTORY, MODE_PRIVATE);
                if (sp.contains(SEARCH_HISTORY)) {
                    sp.edit().remove(SEARCH_HISTORY).commit();
                }
                // A new adapter replaces the old one after the stored key is removed. The field is
                // reassigned as well, so the text watcher and item click handler use the new
                // adapter from then on.
                historyAdapter = new HistoryAdapter(mActivity);
                lv_history.setAdapter(historyAdapter);
                break;
        }
    }
}
