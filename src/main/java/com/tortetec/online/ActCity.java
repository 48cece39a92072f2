/*
 * Lets the user pick a province, city and district on three linked wheels and stores the choice in
 * the static User fields. initUI starts a background thread that reads the bundled area JSON and
 * posts it to handler, which parses it on the activity's thread and builds the wheels through
 * initPickerView. Each wheel's list comes from the children of the item selected in the wheel to
 * its left. onChanged records the new index and onScrollingFinished rebuilds the dependent wheels
 * from it. onClick reads the chosen ids from the adapters' item tags when the user confirms.
 */
package com.tortetec.online;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortetec.entity.City;
import com.tortetec.entity.ResultVo;
import com.tortetec.entity.User;
import com.tortetec.online.hometown.ActHomeArea;
import com.tortetec.util.GsonUtil;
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
 * 选择城市滚轮
 */
public class ActCity extends ActBase implements View.OnClickListener, OnWheelChangedListener,OnWheelScrollListener{
	private TextView txtCurrentCity;//当前定位城市
	private TextView txtSelecteCity;//拖动滚轮时的显示的城市信息
	
	private List<City> provinces;//省集合
	/**
	 * citys and districts are replaced whenever a wheel to their left settles on a new item.
	 */
	private List<City> citys;//市集合
	private List<City> districts;//区集合
	
	private String provinceId;//用户选择的省级Id
	private String cityId;//用户选择的市级Id
	private String areaId;//用户选择的区级Id

	private WheelView provinceWheel;
	/**
	 * The adapters stay null until the JSON has been parsed, and the city and district ones are
	 * replaced on each rebuild.
	 */
	private MyCityAdapter provinceAdapter = null;
	private WheelView cityWheel;
	private MyCityAdapter cityAdapter = null;
	private WheelView districtWheel;
	private MyCityAdapter districtAdapter = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_city;
	}

	@Override
	protected void initUI() {
		super.initUI();
		txtCurrentCity = (TextView) findViewById(R.id.txtCurrentCity);
		// Shows the stored location name, which onClick overwrites on confirm.
		txtCurrentCity.setText(User.localCityAreaName);
		txtSelecteCity = (TextView) findViewById(R.id.txtSelecteCity);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		provinceWheel = (WheelView) findViewById(R.id.picker_province);
		cityWheel = (WheelView) findViewById(R.id.picker_city);
		districtWheel = (WheelView) findViewById(R.id.picker_district);
		// Only the province and city wheels report index changes, because only they drive another
		// wheel; all three report scroll ends so the label stays current.
		provinceWheel.addChangingListener(this);
		cityWheel.addChangingListener(this);
		provinceWheel.addScrollingListener(this);
		cityWheel.addScrollingListener(this);
		districtWheel.addScrollingListener(this);
		// The asset is read off the UI thread, and the result reaches the UI only through handler:
		// what 1 carries the JSON text and what 0 means nothing could be read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = readAssetResource(mActivity, "AreaJson.txt");
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = result;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 读取本地Json数据
	 */
	public String readAssetResource(Context context, String strAssetFileName) {
		// Lines are joined without separators, so the file's line breaks are dropped. An
		// IOException while opening or reading ends in a null return, and the reader is closed in
		// finally either way.
		AssetManager assetManager = context.getAssets();
		try {
			final InputStream ims = assetManager.open(strAssetFileName);
			BufferedReader br = null;
			final StringBuilder sb = new StringBuilder();
			try {
				br = new BufferedReader(new InputStreamReader(ims));
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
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
		}
		return null;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:// 取消
			finish();
			break;
		case R.id.btn_ok:
			// Each adapter tag is the id of the selected item. The ids must be numeric strings,
			// since Integer.parseInt below throws otherwise.
			provinceId = (String) provinceAdapter.getItemTag(provinceWheel.getCurrentItem());
			cityId = (String) cityAdapter.getItemTag(cityWheel.getCurrentItem());
			areaId = (String) districtAdapter.getItemTag(districtWheel.getCurrentItem());
			User.localCityAreaName = getWheelText(itemType_district);
			// An empty or null district tag makes the city the area and the province its parent;
			// for example tags province "1", city "12", district "" give areaId 12 and
			// areaParentId 1.
			if(TextUtils.isEmpty(areaId)){
				User.areaId = Integer.parseInt(cityId);
				User.areaParentId = Integer.parseInt(provinceId);
				User.localCityAreaName = getWheelText(itemType_city);
			}else{
				User.areaId = Integer.parseInt(areaId);
				User.areaParentId = Integer.parseInt(cityId);
			}
			// Marks the pick as accepted for the caller, then opens ActHomeArea with the chosen
			// city id.
			setResult(RESULT_OK);
			transfer(ActHomeArea.class, cityId, "cityId");
			break;
		default:
			break;
		}
	}
	
	private void initPickerView() {
		provinceAdapter = new MyCityAdapter(this, provinces);
		cityAdapter = new MyCityAdapter(this, provinces);
		districtAdapter = new MyCityAdapter(this, districts);
		provinceWheel.setViewAdapter(provinceAdapter);
		cityWheel.setViewAdapter(cityAdapter);
		districtWheel.setViewAdapter(districtAdapter);
		// Seeds the lower wheels from the first province and that province's first city.
		updateCityPicker(cityWheel, 0);// 根据第一个更新第二个
		updateDistrictPicker(districtWheel, 0);// 根据第二个更新第三个
	}
	
	/**
	 * Loads the cities of the province at index and resets the city wheel to its first item. If
	 * there are any cities, it rebuilds the district wheel from the first one. Exceptions such as
	 * an out-of-range index are caught and only printed.
	 */
	private void updateCityPicker(WheelView wheel, int index) {
		try {
			citys = provinces.get(index).getChildern();
			cityAdapter = new MyCityAdapter(this, citys);
			cityWheel.setViewAdapter(cityAdapter);
			cityWheel.setCurrentItem(0);
			if(citys.size() > 0){
				updateDistrictPicker(districtWheel, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The same step one level down: it loads the districts of the city at index and resets that
	 * wheel to its first item.
	 */
	private void updateDistrictPicker(WheelView wheel, int index) {
		try {
			districts = citys.get(index).getChildern();
			districtAdapter = new MyCityAdapter(this, districts);
			districtWheel.setViewAdapter(districtAdapter);
			districtWheel.setCurrentItem(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only stores the index, because rebuilding is deferred to onScrollingFinished.
		switch (wheel.getId()) {
		case R.id.picker_province:
			provinceIndex = newValue;
			break;
		case R.id.picker_city:
			cityIndex = newValue;
			break;
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
		
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// A district scroll matches no case and only refreshes the label.
		switch (wheel.getId()) {
		case R.id.picker_province:
			updateCityPicker(cityWheel, provinceIndex);
			break;
		case R.id.picker_city:
			updateDistrictPicker(districtWheel, cityIndex);
			break;
		}
		txtSelecteCity.setText(getWheelText(itemType_province) + " " + 
				getWheelText(itemType_city) + " " + 
				getWheelText(itemType_district));
	}
	

	/**
	 * Reads the label of the current item from whichever adapter is live; an unknown type returns
	 * an empty string.
	 */
	private String getWheelText(int type){
		String text = "";
		switch (type) {
		case itemType_province:
			text = provinceAdapter.getItemText(provinceWheel.getCurrentItem()).toString();
			break;
		case itemType_city:
			text = cityAdapter.getItemText(cityWheel.getCurrentItem()).toString();
			break;
		case itemType_district:
			text = districtAdapter.getItemText(districtWheel.getCurrentItem()).toString();
			break;
		}
		return text;
	}
	
	/** Wheel Display Type In provinces */
	private static final int itemType_province = 11;
	/** Wheel Display Type In city */
	private static final int itemType_city = 12;
	/** Wheel Display Type In district */
	private static final int itemType_district = 13;
	/**
	 * These are the last indices reported by onChanged. They stay zero until the user moves a
	 * wheel, matching the first items shown after initPickerView.
	 */
	private int cityIndex = 0;
	private int provinceIndex = 0;

	/**
	 * A concrete subclass fixes ResultVo's type argument to City, so the Class passed to GsonUtil
	 * carries it.
	 */
	class CityVO extends ResultVo<City> {	}
	
	/**
	 * Created with the activity, so messages are handled on its thread. A result other than 1
	 * shows the server message, and a successful but empty list leaves the wheels unbuilt without
	 * a message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CityVO vo;
			switch (msg.what) {
			case 1:
				String city = (String) msg.obj;
				vo = GsonUtil.deser(city, CityVO.class);
				if (vo != null) {
					if (vo.getResult() == 1) {
						if (vo.getList() != null && vo.getList().size() > 0) {
							provinces = vo.getList();
							initPickerView();
						}
					} else {
						doToast(vo.getMsg());
					}
				}
				break;
			case 0:
				// Without the area list there is nothing to pick, so the screen closes after the
				// toast.
				doToast("城市列表获取失败，请重试");
				mActivity.finish();
				break;
			default:
				break;
			}
		}
	};

}
