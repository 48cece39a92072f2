/*
 * Caches one store cell's views so StoreThireeAdapter binds them without repeated lookups.
 */
package com.tortetec.online.county;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class StoreViewHolder {
	
	public TextView txt_name;
	public ImageView img;
	public TextView cityname;
	public View layout;

}
