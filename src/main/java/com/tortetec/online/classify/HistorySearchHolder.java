/*
 * Holder for the single text view of a search-history row.
 */
package com.tortetec.online.classify;

import android.widget.TextView;

class HistorySearchHolder {
	
    TextView txt_context;

}
