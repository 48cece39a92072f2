/*
 * Shows a pull-to-refresh list of area entries. initUI wires the list, its adapter and the refresh
 * listener, then starts a refresh in code, which runs MyAsyncTask. The task's background step
 * returns null without producing data; its post-execute step, on the UI thread, replaces the
 * adapter contents with nineteen new Classify objects, hides the no-data text and ends the
 * refresh. Pull-up loading is switched off, so only the pull-down path loads rows.
 */
package com.tortetec.online.me;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.entity.Classify;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshBase;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActSelectArea extends ActBase implements PullToRefreshBase.OnRefreshListener<View> {

    private SelectAreaAdapter adapter;
    private PullToRefreshListView mPullListView;
    private ListView lv;
    private TextView txtNoData;

    @Override
    protected int getLayoutId() {
        return R.layout.select_area;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mPullListView = (PullToRefreshListView) findViewById(R.id.pullrefresh_lv);
        // Both load-more modes are off, so only pull-down starts a load.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setOnRefreshListener(this);

        // The list and the no-data text are looked up inside the refreshable view, not in the
        // activity layout.
        lv = (ListView) mPullListView.getRefreshableView().findViewById(R.id.lv);
        txtNoData = (TextView) mPullListView.getRefreshableView().findViewById(R.id.tv_nodata);
        adapter = new SelectAreaAdapter(this);
        lv.setAdapter(adapter);
        // Starts the first load in code; this goes through onPullDownToRefresh below.
        mPullListView.doPullRefreshing(true, 500);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<View> refreshView) {
        // A new task is built for each refresh because an AsyncTask instance can be executed only
        // once.
        MyAsyncTask task = new MyAsyncTask();
        task.execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<View> refreshView) {

    }

    class MyAsyncTask extends AsyncTask<Void, Void, Void> {//三个参数分别表示：输入参数，进度参数，返回参数

        @Override
        protected Void doInBackground(Void... arg0) {// 耗时的任务实现
            for (int i = 0; i < 100000; i++) {
                ;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {// 参数应该是doInBackground方法的返回值
            super.onPostExecute(result);
            List<Classify> list = new ArrayList<>();
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());
            list.add(new Classify());

            // Clearing first makes each refresh replace the rows instead of appending to them;
            // notifyDataSetChanged then redraws the list.
            adapter.clearListData();
            adapter.addListData(list);
            adapter.notifyDataSetChanged();
            txtNoData.setVisibility(View.GONE);

            // Both completion calls are made so that whichever refresh indicator is showing is
            // closed.
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

}
