/*
 * Lets the user pick one of three sex codes and returns it to the calling activity. Each option
 * click stores its code in sex and moves the checked drawable to that option alone. The OK button
 * puts the code under the "sex" extra with RESULT_OK and finishes. If no option is clicked, the
 * default "1" is returned.
 */
package com.tortetec.online.me;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * <p>Title:ActModifySex </p>
 * <p>Description: 修改性别</p>
 */
public class ActModifySex extends ActBase implements View.OnClickListener{
	/**当前选择的性别   1 男  0表示女  2表示保密*/
	private String sex="1";
	private TextView txtMan;
	private TextView txtWoman ;
	private TextView txtNoSex;
	@Override
	protected int getLayoutId() {
		return R.layout.modify_sex;
	}
	@Override
	protected void initUI() {
		super.initUI();
		txtMan=(TextView)findViewById(R.id.txt_man);
		txtWoman=(TextView)findViewById(R.id.txt_woman);
		txtNoSex=(TextView)findViewById(R.id.txt_no_sex);
		txtMan.setOnClickListener(this);
		txtWoman.setOnClickListener(this);
		txtNoSex.setOnClickListener(this);
		Button btnOk=(Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// The chosen code travels back only through this intent; it is set as the result
			// before finish.
			Intent intent=new Intent();
			intent.putExtra("sex",sex);
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.txt_man:
			sex="1";
			// The check mark goes in the right-hand drawable slot and the other two options are
			// cleared, so only one option shows as checked at a time.
			txtMan.setCompoundDrawablesWithIntrinsicBounds(
					null, null, getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			txtNoSex.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			break;
		case R.id.txt_woman:
			sex="0";
			txtMan.setCompoundDrawablesWithIntrinsicBounds(
					null, null,null, null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(
					null, null, getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			txtNoSex.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			break;
		case R.id.txt_no_sex:
			sex="2";
			txtMan.setCompoundDrawablesWithIntrinsicBounds(
					null, null,null, null);
			txtWoman.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			txtNoSex.setCompoundDrawablesWithIntrinsicBounds(
					null, null, getResources().getDrawable(R.drawable.ckbox_commen_checked), null);
			break;
		}
	}

}
