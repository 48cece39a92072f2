package com.tortetec.online.me;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one mycollect_store_list_item row, filled by MyCollectStoreAdapter.findView.
 */
public class MyCollectStoreHolder {
	public ImageView iv;
	public TextView txtName;
	public TextView txtGoodsCount;
	public TextView txtCollectCount;
	public TextView txtTime;
	public Button btnEnterStore;
}
