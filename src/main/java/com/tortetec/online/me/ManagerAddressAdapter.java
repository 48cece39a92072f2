/*
 * Binds each Address to a list row showing name, phone, the combined area and street text, a
 * default marker, and edit and delete actions. Edit opens ActModifyAddress for a result, carrying
 * the whole Address. Setting the default and deleting each post a request whose reply is parsed
 * into a ResultVo. A result of 1 triggers a pull refresh on the list passed in, so the rows are
 * reloaded from the server instead of being patched locally; any other result shows the server's
 * message.
 */
package com.tortetec.online.me;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Address;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.App;
import com.tortetec.online.R;
import com.tortetec.pullrefresh.ui.PullToRefreshListView;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

public class ManagerAddressAdapter extends ViewHolderListAdapter<Address, AddressHolder> {
    /**
     * Kept as an Activity rather than a plain Context because the edit action needs
     * startActivityForResult, so the edit screen's result goes back to this Activity with request
     * code 0.
     */
    private Activity context;
    /**
     * Never updated directly; after a successful default or delete request its pull refresh
     * reloads the rows.
     */
    private PullToRefreshListView mPullListView;

    public ManagerAddressAdapter(Activity context, PullToRefreshListView mPullListView) {
        super(context);
        this.context = context;
        this.mPullListView = mPullListView;
    }

    @Override
    protected void findView(View convertView, AddressHolder holder, Address item) {
        // Looks up each row view once and stores it in the holder, so refreshView only sets text,
        // state and listeners.
        holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
        holder.txtMobile = (TextView) convertView.findViewById(R.id.txt_mobile);
        holder.txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
        holder.txtEdit = (TextView) convertView.findViewById(R.id.txt_edit);
        holder.txtDelete = (TextView) convertView.findViewById(R.id.txt_delete);
        holder.txtIsDefault = (TextView) convertView.findViewById(R.id.txt_is_default);
    }

    @Override
    protected View getConvertView(Address item, LayoutInflater mInflater, int position) {
        // A null parent means the root layout params from the item XML are not applied to the
        // returned view.
        return mInflater.inflate(R.layout.manager_address_list_item, null);
    }

    @Override
    protected AddressHolder getHolder() {
        return new AddressHolder();
    }

    @Override
    protected void refreshView(int position, final Address item, View convertView, AddressHolder holder) {
        holder.txtName.setText(getUnNullString(item.getTrueName(), ""));
        holder.txtMobile.setText(getUnNullString(item.getMobPhone(), ""));
        // Area and street are joined with no separator, and a null part adds nothing; for example
        // "Area A" and null give "Area A".
        holder.txtAddress.setText(getUnNullString(item.getAreaInfo(), "") + getUnNullString(item.getAddress(), ""));
        // Only the exact string "1" counts as default, so null or any other value is treated as
        // not default. The default row hides its delete action, so only non-default addresses can
        // be deleted from this list.
        if ("1".equals(item.getIsDefault())) {
            holder.txtIsDefault.setSelected(true);
            holder.txtDelete.setVisibility(View.GONE);
        } else {
            holder.txtIsDefault.setSelected(false);
            holder.txtDelete.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind and capture the final item, so a reused row always
        // acts on the address it currently shows.
        holder.txtIsDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on a row that is already the default still sends the request.
                setDefaultAddress(item.getAddressId());
            }
        });

        holder.txtEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ActModifyAddress.class);
                // The Address travels as an intent extra, so the edit screen receives its own
                // copy, not this row's object.
                intent.putExtra("address", item);
                context.startActivityForResult(intent, 0);
            }
        });

        holder.txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAddress(item.getAddressId());
            }
        });
    }

    private void setDefaultAddress(String addressId) {
        // Assumes someone is logged in, since the member id is read from the current login user
        // when the request is built.
        VolleyUtils.requestService("http://www.mall.example/address/api/updateAddressDef", URL.getSetDefaultParams(App.getInstance().getLoginUser().getMemberId(), addressId),
                new LoadingDialogResultListenerImpl(context, "正在设置默认地址") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                        // A reply that cannot be parsed gets the generic error toast and no
                        // refresh.
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                        } else {
                            if (vo.getResult() == 1) {
                                UIUtil.doToast("设置成功");
                                mPullListView.doPullRefreshing(true, 500);
                            } else {
                                UIUtil.doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }

    private void deleteAddress(String addressId) {
        App.getInstance().getLoginUser().getMemberId();
        // Only the address id is sent; the member id read on the line above is not passed to the
        // request.
        VolleyUtils.requestService("http://www.mall.example/address/api/delAddress", URL.getDeleteAddressParams(addressId),
                new LoadingDialogResultListenerImpl(context, "正在删除收货地址") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                        if (vo == null) {
                            UIUtil.doToast(R.string.msg_wso_error);
                        } else {
                            if (vo.getResult() == 1) {
                                UIUtil.doToast("删除成功");
                                // The list is reloaded rather than the row removed here, so the
                                // rows stay in step with the server.
                                mPullListView.doPullRefreshing(true, 500);
                            } else {
                                UIUtil.doToast(vo.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }
                });
    }
}
