package com.tortetec.online.me;

import android.widget.TextView;

/**
 * Views of one address row, filled by ManagerAddressAdapter.findView.
 */
class AddressHolder {
	public TextView txtName;
	public TextView txtMobile;
	public TextView txtAddress;
	public TextView txtIsDefault;
	public TextView txtEdit;
	public TextView txtDelete;
}
