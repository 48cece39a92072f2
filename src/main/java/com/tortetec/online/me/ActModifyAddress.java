/*
 * Edits an existing delivery address or creates a new one. initUI copies any Address passed in the
 * intent into the form fields and the province, city and area ids. It then reads an area list from
 * an asset file on a background thread and passes the JSON to the main-thread handler, which
 * parses it into provinces and builds the three-wheel picker dialog. Scrolling the province or
 * city wheel rebuilds the wheels below it, and the dialog's OK button copies the selected tags
 * into the ids and the names into txtDistrict. Saving runs the validation first and posts the
 * fields only if it passes; on a result of 1 the activity returns RESULT_OK and closes.
 */
package com.tortetec.online.me;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.entity.Address;
import com.tortetec.entity.City;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.TextUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.FloatingDialog;
import com.tortetec.widget.wheel.OnWheelChangedListener;
import com.tortetec.widget.wheel.OnWheelScrollListener;
import com.tortetec.widget.wheel.WheelView;
import com.tortetec.widget.wheel.adapter.MyCityAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * <p>Title:ActModifyAddress </p>
 * <p>Description:修改新增地址 </p>
 */
public class ActModifyAddress extends ActBase implements
		View.OnClickListener,OnWheelChangedListener, OnWheelScrollListener{
	/**
	 * Address passed in under the "address" intent extra; null when a new address is being
	 * created.
	 */
	private Address address;
	
	/**地址id，-1代表新增*/
	private String addressId="-1";
	/**收货人姓名 */
	private EditText etxtUserName;
	/** 收货人手机*/
	private EditText etxtMobile;
	/** 收货人运编*/
	private EditText etxtCode;
	/** 行政区域*/
	private TextView txtDistrict;
	/**  收货人详细地址*/
	private EditText etxtAddress;
	/** 城市*/
	private FloatingDialog cityDialog;
	
	/**
	 * Top-level entries of the parsed area list; each City's getChildern gives the next level
	 * down. It is assigned only when the parsed list is non-empty, and only then is the picker
	 * built.
	 */
	private List<City> provinces;
	/**
	 * 数据从线程中取
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the asset JSON as obj, and what 0 means the read returned null or an
			// empty string; both come from the reader thread in initUI, so building the picker
			// happens here on the main thread.
			switch (msg.what) {
			case 1:
				String json= (String) msg.obj;
				CityVO vo = GsonUtil.deser(json, CityVO.class);
				// If vo is null nothing happens and cityDialog stays null, so tapping the district
				// row does nothing.
				if (vo!=null)
				{
					if(vo.getResult()==1)
					{
						if(vo.getList()!=null && vo.getList().size()>0)
						{
							provinces = vo.getList(); 
							initPickerView();
						}
					}else
					{
						doToast(vo.getMsg());
					}
				}
				
				break;
		    case 0:
				doToast("城市列表获取失败，请重试");
				// Without an area list no district can be picked, so the screen is closed.
				ActModifyAddress.this.mActivity.finish();
			break;
			}
			
		}
		
	};
	
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView districtWheel;
	private MyCityAdapter provinceAdapter = null;
	private MyCityAdapter cityAdapter = null; 
	private MyCityAdapter districtAdapter = null;  
	/**
	 * Wheel positions recorded by onChanged and read in onScrollingFinished to rebuild the wheel
	 * below.
	 */
	private int cityIndex=0,provinceIndex=0; //当前所选地点下标
	/**保存地址时需要提交的id*/
	private String cityId; //市id
	private String areaId; //区域id
	private String provinceId; //省份id
	
	@Override
	protected int getLayoutId() {
		return R.layout.modify_address;
	}
	@Override
	protected boolean isShouldHideInput() {
		return false;
	}
	@Override
	protected void initUI() {
		super.initUI();
		// Null when adding: addressId then stays "-1" and the three region ids stay null until the
		// picker's OK button sets them.
		address=(Address) getIntent().getSerializableExtra("address");
		txtDistrict=(TextView) findViewById(R.id.txt_district);
		LinearLayout layoutDistrict=(LinearLayout) findViewById(R.id.layout_district);
		layoutDistrict.setOnClickListener(this);
		Button btnSave=(Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(this);
		etxtUserName=(EditText) findViewById(R.id.etxt_username);
		etxtMobile=(EditText) findViewById(R.id.etxt_mobile);
		etxtCode=(EditText) findViewById(R.id.etxt_code);
		etxtAddress=(EditText) findViewById(R.id.etxt_address);
		if(address!=null)
		{
			addressId=address.getAddressId();
			provinceId=address.getProvinceId();
			cityId=address.getCityId();
			areaId=address.getAreaId();
			txtDistrict.setText(getUnNullString(address.getAreaInfo(),""));
			etxtAddress.setText(getUnNullString(address.getAddress(),""));
			// Setting the selection after each setText puts the cursor at the end of the prefilled
			// text.
			etxtAddress.setSelection(etxtAddress.getText().length());
			etxtMobile.setText(getUnNullString(address.getMobPhone(),""));
			etxtMobile.setSelection(etxtMobile.getText().length());
			etxtCode.setText(getUnNullString(address.getZipCode(),""));
			etxtCode.setSelection(etxtCode.getText().length());
			etxtUserName.setText(getUnNullString(address.getTrueName(),""));
			etxtUserName.setSelection(etxtUserName.getText().length());
		}
		
		/**
		 * 通过判断根布局和根布局上方的高度差，如果大于100说明键盘弹出来了，反之没有
		 */
		final LinearLayout layout = (LinearLayout) findViewById(R.id.layout_main);
		// Compares the root view's height with this layout's height on each global layout pass; a
		// difference above 100 pixels is taken to mean the soft keyboard is showing.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					public void onGlobalLayout() {

						int heightDiff = layout.getRootView().getHeight()
								- layout.getHeight();

						if (heightDiff > 100) {
							
							btnSave.setVisibility(View.VISIBLE);
						} else {
							btnSave.setVisibility(View.VISIBLE);
						}
					}
	       	});
		/**
		 * 读取assert文件中的资源文件
		 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread because reading the asset is blocking I/O; the result
				// reaches the UI only through handler messages.
				String result = readAssetResource(mActivity, "AreaJson.txt");
				if (!TextUtils.isEmpty(result)){
					Message msg=handler.obtainMessage();
					msg.what=1;
					msg.obj=result;
					handler.sendMessage(msg);
				}else{
					// A null or empty result sends what 0, which makes the handler close the
					// activity.
					Message msg=handler.obtainMessage();
					msg.what=0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_district://所在地区选择
			// cityDialog is built only after the area list has loaded, so taps before that are
			// ignored.
			if (cityDialog!=null)
			{
				cityDialog.show();
			}
			break;
		case R.id.btn_save://提交数据
			// Submission happens only after every check passes; the first failing check shows its
			// own toast.
			if (checkIsRight())
			{
				submitAddress(); 
			}
			
			break;
		}
		
	}
	/** 
	 * 读取assertle下的txt文件，返回输出字符串 
	 * @param context 
	 * @param strAssetFileName 
	 * 自己定义的文件名称 
	 * @return 文件内容，读取失败时为null
	 */  
	public String readAssetResource(Context context, String strAssetFileName){
		// Reads the asset line by line and joins the lines with no separator, so line breaks are
		// dropped. Returns null if the asset cannot be opened; an IOException while reading falls
		// through to return strResponse, which is null.
		AssetManager assetManager = context.getAssets();  
	    String strResponse = null;       
	    try {  
	        InputStream ims = assetManager.open(strAssetFileName);  
	        BufferedReader br = null;
	        StringBuilder sb = new StringBuilder();
			try {
	        br = new BufferedReader(new InputStreamReader(ims));
	        String str = null;
	        while ((str = br.readLine()) != null) {
	            sb.append(str);
	        }
	         // Returning inside the try still runs the finally block, so the reader is closed on
	         // success as well.
	         return sb.toString();
			} catch (IOException e) {
			} finally {
	        if (br != null) {
	            try {
	                br.close();
	            } catch (IOException e) {
	            }
	        }
	    }
	    } catch (IOException e) { 
	        e.printStackTrace();  
	        return null;
	    }        
	    return strResponse;  
	}  
	/**
	 * 表单验证
	 */
	private boolean checkIsRight(){
		// Checks run in this order and stop at the first failure: name, mobile format, zip code
		// present and exactly six characters, all three region ids, then street address. For
		// example a zip of "12345" passes the empty check but fails the length check.
		if (TextUtils.isEmpty(getStringByUI(etxtUserName)))
		{
			doToast("收货人姓名不能为空");
			return false;
		}
		if(!TextUtil.isMobileNumber(getStringByUI(etxtMobile)))
		{
			doToast("手机号不合法");
			return false;
		}
		if(TextUtils.isEmpty(getStringByUI(etxtCode)))
		{
			doToast("邮编不能为空");
			return false;
		}
		if(getStringByUI(etxtCode).length()!=6)
		{
			doToast("邮编不合法");
			return false;
		}
		// These ids come either from the edited address in initUI or from the picker's OK button.
		if(TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) ||TextUtils.isEmpty(areaId))
		{
			doToast("所在地区不能为空");
			return false;
		}
		if(TextUtils.isEmpty(getStringByUI(etxtAddress)))
		{
			doToast("地址不能为空");
			return false;
		}
		return true;
	}
	private void initPickerView(){
		 // Builds the bottom-anchored picker dialog; it is called only after provinces has been
		 // set to a non-empty list.
		 cityDialog = new FloatingDialog(this,R.style.dialogAnim_Wheel,
				Gravity.BOTTOM);
		cityDialog.setContentView(R.layout.comm_city_picker);
		Button btnCancel = (Button) cityDialog
				.findViewById(R.id.btn_picker_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
			}
		});
		Button btnOK = (Button) cityDialog.findViewById(R.id.btn_picker_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cityDialog.dismiss();
                // Stores the tag of each wheel's current item as the id to submit, then shows the
                // three names joined by commas, such as "A,B,C".
                provinceId=(String) provinceAdapter.getItemTag(provinceWheel.getCurrentItem());
                cityId=(String) cityAdapter.getItemTag(cityWheel.getCurrentItem());
                areaId=(String) districtAdapter.getItemTag(districtWheel.getCurrentItem());
                txtDistrict.setText(getWheelText(11)+","+getWheelText(12)+","
                		+getWheelText(13));
			}
		});

		provinceWheel = (WheelView) cityDialog.findViewById(R.id.picker_province);
		cityWheel = (WheelView) cityDialog.findViewById(R.id.picker_city);
		districtWheel = (WheelView) cityDialog.findViewById(R.id.picker_district);
		// Only the province and city wheels get listeners, because the district wheel has no wheel
		// below it to refresh.
		provinceWheel.addChangingListener(this);
		provinceWheel.addScrollingListener(this);
		cityWheel.addChangingListener(this);
		cityWheel.addScrollingListener(this);
		provinceAdapter = new MyCityAdapter(this, provinces);
        // The city and district adapters created here are replaced by the update calls below,
        // which fill them with the first province's cities and that city's districts.
        cityAdapter = new MyCityAdapter(this, provinces);
        districtAdapter = new MyCityAdapter(this, districts);
        provinceWheel.setViewAdapter(provinceAdapter);
        cityWheel.setViewAdapter(cityAdapter);
        districtWheel.setViewAdapter(districtAdapter);
        
        //初始化     当滚轮滚动时，相关滚轮的内容会发生改变
        updateCityPicker(cityWheel,0);
        // updateCityPicker already refreshes the district wheel when the first province has
        // cities; this call repeats that step.
        updateDistrictPicker(districtWheel,0);
	}
	/**更新城市选择器*/
	private void updateCityPicker(WheelView wheel,int num) {
		try {
			citys = provinces.get(num).getChildern();
			cityAdapter = new MyCityAdapter(this, citys);
	        cityWheel.setViewAdapter(cityAdapter);
	        cityWheel.setCurrentItem(0);
	        // An empty city list skips the district refresh, so the district wheel keeps the
	        // entries it already had.
	        if (citys.size()>0)
	        {
	        	 updateDistrictPicker(districtWheel,0);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
       
    }
	/**
	 * Current city and district lists behind the lower two wheels; replaced whenever a wheel above
	 * them is rebuilt.
	 */
	private List<City> citys; 
	private List<City> districts; 
	/**更新地区选择器*/
	private void updateDistrictPicker(WheelView wheel,int num) {
		try {
			districts= citys.get(num).getChildern(); 
			districtAdapter = new MyCityAdapter(this, districts);
			districtWheel.setViewAdapter(districtAdapter);
			districtWheel.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		switch (wheel.getId()) {
		case R.id.picker_province:
			provinceIndex=newValue;
			break;
		case R.id.picker_city:
			cityIndex=newValue;
			break;

		}
	}
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
	@Override
	public void onScrollingFinished(WheelView wheel) {
		// For example, stopping the province wheel at index 2 loads the cities of provinces.get(2)
		// and then the districts of its first city.
		switch (wheel.getId()) {
		case R.id.picker_province:
			updateCityPicker(cityWheel,provinceIndex);
			
			break;
		case R.id.picker_city:
			updateDistrictPicker(districtWheel, cityIndex);
			break;
		}
	}
	/**获取滚轮当前选择项的值*/
	private String getWheelText(int type){
		String text = "";
		switch (type) {
		case 11:
			text = provinceAdapter.getItemText(provinceWheel.getCurrentItem()).toString();
			break;
		case 12:
			text = cityAdapter.getItemText(cityWheel.getCurrentItem()).toString();
			break;
		case 13:
			text = districtAdapter.getItemText(districtWheel.getCurrentItem()).toString();
			break;
		}
		
		return text;
		
	}
	/**
	 * Loads the area list from the server instead of the asset and runs the same parse-and-build
	 * steps as the handler's what 1 case.
	 */
	private void getCity(){
		VolleyUtils.requestService("http://www.shop.example/area/api/arealist", null,
				new LoadingDialogResultListenerImpl(ActModifyAddress.this,"正在加载数据"){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				CityVO vo = GsonUtil.deser(response, CityVO.class);
				if (vo!=null)
				{
					if(vo.getResult()==1)
					{
						if(vo.getList()!=null && vo.getList().size()>0)
						{
							provinces = vo.getList(); 
							initPickerView();
						}
					}else
					{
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
	
	private void submitAddress(){
		// Posts the form with addressId, which is "-1" for a new address, and sends the district
		// text as shown in txtDistrict. On result 1 the server's message is shown and RESULT_OK is
		// set before finishing, so the starting activity receives it.
		VolleyUtils.requestService(
				"https://www.shop.example/address/api/saveAddress",
				URL.saveAddress(addressId,getStringByUI(etxtMobile), "",getStringByUI(etxtAddress),
						getStringByUI(txtDistrict),cityId,areaId,
						getStringByUI(etxtUserName),getLoginUserId(),
						getStringByUI(etxtCode),provinceId),
				new LoadingDialogResultListenerImpl(ActModifyAddress.this,"正在提交数据"){

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						ResultVo<?> vo=GsonUtil.deser(response, ResultVo.class);
						if (vo!=null)
						{
							if (vo.getResult()==1)
							{
								doToast(vo.getMsg());
								ActModifyAddress.this.setResult(RESULT_OK);
								ActModifyAddress.this.finish();
							}else
							{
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
	 * Fixes ResultVo's type parameter to City so that deserializing by class gives list elements
	 * of that type.
	 */
	@SuppressWarnings("unused")
	class CityVO extends ResultVo<City>{
	
	}
	
	
}
