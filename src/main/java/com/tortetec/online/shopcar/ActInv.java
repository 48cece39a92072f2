/*
 * Lets the user choose no invoice, or enter an invoice title and content, and returns the choice
 * as an Inv under "item". The incoming "Inv" extra presets the form, and the radio group shows or
 * hides the input area. The OK button either builds an Inv with content "1" for no invoice, or
 * saves the entered invoice on the server through saveInv and returns the saved copy. Every
 * successful exit goes through back, which sets RESULT_OK.
 */
package com.tortetec.online.shopcar;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tortetec.entity.Inv;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;

/**
 * 发票信息
 */
public class ActInv extends ActBase {
	private RadioButton rb_inv;
	private View layout_inv;
	private EditText etxt_inv_title, etxt_inv_content;

	@Override
	protected int getLayoutId() {
		return R.layout.invoice;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("发票信息");
		layout_inv = findViewById(R.id.layout_inv);
		etxt_inv_title = (EditText) findViewById(R.id.etxt_inv_title);
		etxt_inv_content = (EditText) findViewById(R.id.etxt_inv_content);
		RadioButton rb_no_inv = (RadioButton) findViewById(R.id.rb_no_inv);
		rb_inv = (RadioButton) findViewById(R.id.rb_inv);
		RadioGroup rg_inv = (RadioGroup) findViewById(R.id.rg_inv);
		rg_inv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Setting the initial checked button below also fires this listener, so the input
				// area starts in the matching visible or hidden state.
				layout_inv.setVisibility(checkedId == R.id.rb_inv ? View.VISIBLE : View.GONE);
			}
		});
		// The last chosen invoice, if any, is shown again. An invoice content of "1" means no
		// invoice, as ActConfirmOrder reads it.
		Inv inv = (Inv) getIntent().getSerializableExtra("Inv");
		// A missing extra, or one whose content is "1", checks the no-invoice button and leaves
		// both fields empty.
		if (inv != null && !"1".equals(inv.getInvContent())) {
			etxt_inv_title.setText(getUnNullString(inv.getInvTitle(), ""));
			etxt_inv_content.setText(getUnNullString(inv.getInvContent(), ""));
			rb_inv.setChecked(true);
		} else {
			rb_no_inv.setChecked(true);
		}
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rb_inv.isChecked()) {
					saveInv();
				} else {
					// No server call is made for this case; the caller gets an Inv whose only set
					// field is the content "1".
					Inv noInv = new Inv();
					noInv.setInvContent("1");
					back(noInv);
				}
			}
		});
	}

	/**
	 * 提交发票信息，返回保存后的发票
	 */
	private void saveInv() {
		// Title and content are both required; each empty check returns before any request is
		// sent.
		if (TextUtils.isEmpty(getStringByUI(etxt_inv_title))) {
			doToast("请输入发票抬头");
			return;
		}
		if (TextUtils.isEmpty(getStringByUI(etxt_inv_content))) {
			doToast("请输入发票内容");
			return;
		}
		VolleyUtils.requestService("http://www.shop.example/invoiceapi/addInvoice",
				URL.getSaveInv(getStringByUI(etxt_inv_content), getStringByUI(etxt_inv_title)),
				new LoadingDialogResultListenerImpl(this, "请稍后...") {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						InvResult vo = GsonUtil.deser(response, InvResult.class);
						// Success needs result 1 and at least one item, and only the first item is
						// returned. Result 1 with an empty list, or a reply that does not parse,
						// falls through to the generic failure toast.
						if (vo != null && vo.getResult() == 1 && vo.getList() != null && vo.getList().size() > 0) {
							back(vo.getList().get(0));
						} else if (vo != null && vo.getResult() != 1) {
							doToast(vo.getMsg());
						} else {
							doToast("保存发票失败");
						}
					}
				});
	}

	private void back(Inv inv) {
		Intent intent = new Intent();
		intent.putExtra("item", inv);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Gives the save response a concrete type whose list holds Inv items.
	 */
	class InvResult extends ResultVo<Inv> {
	}
}
