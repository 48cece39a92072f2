/*
 * Shows a purchase sheet for one GoodsDetails passed in the intent under "details". The user picks
 * one value per spec group and a quantity, then the choice is posted to the cart service. initUI
 * reads the details and wires the views, and bindGoodsDetails builds one MultiLineRadioGroup per
 * specname key, tagged "group_" plus the key. setOrderPrice runs after binding and on every
 * selection; it reads those groups back by tag to show the chosen names and the matching spec
 * price. Each button sets isBuy and saveType before addShopCar collects the chosen value ids, and
 * the response handler reads isBuy to either open order confirmation or close after adding.
 */
package com.tortetec.online.goods;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.entity.GoodsDetails;
import com.tortetec.entity.GoodsSpec;
import com.tortetec.entity.GoodsSpecInfo;
import com.tortetec.entity.GoodsSpecs;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.ActLogin;
import com.tortetec.online.R;
import com.tortetec.online.shopcar.ActConfirmOrder;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.MultiLineRadioGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActAddShopCar extends ActBase implements View.OnClickListener {
	/**
	 * Used as loop scratch in setOrderPrice: reset to true for each GoodsSpecInfo and cleared when
	 * any selected id is missing from it.
	 */
	private boolean isHaveSpec = true;
	private ImageView img_storeIcon;
	private TextView txt_goods_name,txt_price,txt_select;
	private LinearLayout layoutSpec;

	private TextView txtInventory,txt_minnum;// 库存数量
	private EditText etxtNumber;// 购买数量
	private ImageView ivSub;
	private GoodsDetails details;
	/**
	 * Set by the click handler just before each submit and read later in the asynchronous response
	 * callback.
	 */
	private boolean isBuy;
	/**
	 * Sent with the cart request: 0 from the add-to-cart button, 1 from the buy button.
	 */
	private int saveType;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addshopcar;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Without the extra the screen finishes before any view is wired, so the later handlers
		// check details for null.
		details = (GoodsDetails) getIntent().getSerializableExtra("details");
		if(null == details){
			doToast("商品出现异常，请重试");
			finish();
		}else{
			findViewById(R.id.img_close).setOnClickListener(this);
			findViewById(R.id.bg_main).setOnClickListener(this);

			img_storeIcon = (ImageView)findViewById(R.id.img_storeIcon);
			txt_goods_name = (TextView)findViewById(R.id.txt_goods_name);
			txt_price = (TextView)findViewById(R.id.txt_price);
			txt_select = (TextView)findViewById(R.id.txt_select);

			findViewById(R.id.btn_add_car).setOnClickListener(this);
			findViewById(R.id.btn_buy).setOnClickListener(this);

			layoutSpec = (LinearLayout)findViewById(R.id.layout_spec);
			ivSub = (ImageView) findViewById(R.id.img_sub);
			ImageView ivAdd = (ImageView) findViewById(R.id.img_add);
			ivSub.setOnClickListener(this);
			ivAdd.setOnClickListener(this);
			txtInventory = (TextView) findViewById(R.id.txt_inventory);
			txt_minnum = (TextView) findViewById(R.id.txt_minnum);
			etxtNumber = (EditText) findViewById(R.id.etxt_number);
			etxtNumber.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Clamps typed input to total storage: with storage "20", typing 25 sets "20",
					// which fires this watcher again but stops because 20 is not greater than 20.
					if (!TextUtils.isEmpty(ActAddShopCar.this.getStringByUI(etxtNumber))) {
						if (null != details) {
							if (Integer.parseInt(getStringByUI(etxtNumber)) > Integer.parseInt(details.getGoodsTotalStorage())) {
								etxtNumber.setText(details.getGoodsTotalStorage());
							}
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {}
			});

			bindGoodsDetails();
		}
	}
	private void bindGoodsDetails() {
		if(null != details ){
			// The header image is shown when the gallery has an entry, and then the first one is
			// used.
			if (details.getGoodsCallyList()!=null && details.getGoodsCallyList().size() > 0) {
				ImageLoader.getInstance().displayImage("http://www.shop.example" + details.getGoodsCallyList().get(0), img_storeIcon, ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
			}
			txt_goods_name.setText(details.getGoodsName());
			txt_price.setText("￥" + details.getGoodsStorePrice());
			txtInventory.setText(String.format("库存%s件", details.getGoodsTotalStorage()));
			// The minimum is only displayed here; it is enforced in addShopCar.
			txt_minnum.setText("("+details.getMinnum()+"件起售)");
			GoodsSpecs goodsSpecs = details.getGoodsSpecs();
			if (goodsSpecs != null) {
				Map<String, String> map = goodsSpecs.getSpecname();
			HashMap<String, List<GoodsSpec>> specHashMap=goodsSpecs.getSpecvalue();
			// Groups are built only when the specvalue map exists; a key whose value list is null
			// or empty still gets a group, but with no items, so nothing is checked in it.
			Iterator<Map.Entry<String, String>> it_one = map.entrySet().iterator();
			while (it_one.hasNext()) {
				Map.Entry<String, String> entry_one = it_one.next();
				List<GoodsSpec> specList = null;
				if (specHashMap != null) {
					specList=specHashMap.get(entry_one.getKey());
					View specView=getLayoutInflater().inflate(R.layout.goods_spec_layout, null);
					MultiLineRadioGroup radio_group = (MultiLineRadioGroup) specView.findViewById(R.id.spec);
					// setOrderPrice and addShopCar find this group with findViewWithTag, so they
					// must build the same "group_" plus key string.
					radio_group.setTag("group_"+entry_one.getKey());
					radio_group.setOnSeleterListener(new MultiLineRadioGroup.OnSeleterListener() {
						
						@Override
						public void callBack(View view) {
							setOrderPrice();
							
						}
					});
					TextView name=(TextView)specView.findViewById(R.id.txt_name);
					name.setText(getUnNullString(entry_one.getValue(), ""));
					List<String> specString =new ArrayList<String>();
					// Index 0 is preselected, so every non-empty group starts with its first value
					// chosen.
					int index = 0;//记录值的位置
					if (specList != null && specList.size() >0) {
						for (GoodsSpec spec : specList) {
							specString.add(spec.getSpValueName());
						}
						radio_group.addAll(specString);
						radio_group.setItemChecked(index);//默认选择状态选择第一个
					}
					layoutSpec.addView(specView);
				}
			}
			// Runs after all groups are added, because it looks each one up by tag; a specname key
			// without a group (no spec values) counts as not chosen.
			setOrderPrice();
			} else {
				// Without specs the sheet closes.
				finish();// 没有规格（异常）
			}

		}
	}

	/** 设置订单价格 */
	private void setOrderPrice() {
		if (null == details) {
			doToast("商品出现异常，请重新获取");
			finish();
			return;
		}
		// sb collects the chosen value ids and sbName their names. For Red (id 12) and L (id 30)
		// they become "12,30," and "Red/L/", then are trimmed to "12,30" and "Red/L".
		StringBuffer sb = new StringBuffer();
		StringBuffer sbName = new StringBuffer();
		GoodsSpecs goodsSpecs = details.getGoodsSpecs();
		if (goodsSpecs != null) {
			Map<String, String> map = goodsSpecs.getSpecname();
			Iterator<Map.Entry<String, String>> it_one = map.entrySet().iterator();
			while (it_one.hasNext()) {
				Map.Entry<String, String> entry = it_one.next();
				// The first key with no group or no checked item stops the method, leaving the
				// selection text and price unchanged.
				MultiLineRadioGroup group =  (MultiLineRadioGroup)layoutSpec.findViewWithTag("group_"+entry.getKey());

				//判断规格是否选择完整 如果不完整 return
				if( null == group || null == group.getCheckedItems() ||group.getCheckedItems().length ==0 ){
					doToast(entry.getValue() + "为空");
					return;
				}
				HashMap<String, List<GoodsSpec>> specHashMap = goodsSpecs.getSpecvalue();
				for (int index : group.getCheckedItems() ) {
					List<GoodsSpec> specList = null;
					if(specHashMap!=null&&specHashMap.get(entry.getKey())!=null&&specHashMap.get(entry.getKey()).size()>0){
						specList = specHashMap.get(entry.getKey());
						// A checked index is a position in the group, which matches the position
						// in specList because the group was filled from that list in the same
						// order.
						GoodsSpec spec = specList.get(index);
						sb.append(spec.getSpValueId() + ",");
						sbName.append(spec.getSpValueName() + "/");
					}
				}
			}
			if (sbName.length() > 0) {
				txt_select.setText(sbName.deleteCharAt(sbName.length()-1));
			}
			if (sb.length() > 0) {
				String result = sb.substring(0, sb.length() - 1);
				System.out.println("=====result："+result);
				List<GoodsSpecInfo> goodsSpecsInfo = goodsSpecs.getGoodsSpecs();
				String[] split = result.split(",");

				// A GoodsSpecInfo matches when its specGoodsSpec keys contain every selected id;
				// extra keys are allowed. Later matches overwrite the price, so the last match
				// wins, and if none matches the previous price stays.
				for (int i = 0; i < goodsSpecsInfo.size(); i++) {
					GoodsSpecInfo goodsSpecInfo = goodsSpecsInfo.get(i);
					HashMap<String, String> specGoodsSpec = goodsSpecInfo.getSpecGoodsSpec();
					isHaveSpec = true;
					for (int j = 0; j < split.length; j++) {
						String string = split[j];
						if (!specGoodsSpec.containsKey(string)) {
							isHaveSpec = false;
						}
					}
					if (isHaveSpec) {
						txt_price.setText("￥" + goodsSpecsInfo.get(i).getSpecGoodsPrice());
					}
				}
			}
		} else {
			finish();// 没有规格（异常）
		}
	}
	/** 添加到购物车 */
	private void addShopCar() {
		if(null == details){
			doToast("商品不存在");
			return;
		}
		// Quantity below the minimum is rejected before any spec selection is checked; an empty
		// field counts as 1.
		if (Integer.parseInt(getUnNullString(getStringByUI(etxtNumber), "1")) < details.getMinnum()) {
			doToast("本商品最低"+details.getMinnum()+"件起售");
			return;
		}
		// Same walk as setOrderPrice, but only the value ids are collected.
		StringBuffer sb = new StringBuffer();
		GoodsSpecs goodsSpecs = details.getGoodsSpecs();
		if (goodsSpecs != null) {
			Map<String, String> map = goodsSpecs.getSpecname();
			Iterator<Map.Entry<String, String>> it_one = map.entrySet().iterator();
			while (it_one.hasNext()) {
				Map.Entry<String, String> entry = it_one.next();
				MultiLineRadioGroup group =  (MultiLineRadioGroup)layoutSpec.findViewWithTag("group_"+entry.getKey());

				//判断规格是否选择完整 如果不完整 return
				if( null == group || null == group.getCheckedItems() ||group.getCheckedItems().length ==0 ){
					doToast(entry.getValue() + "为空");
					return;
				}
				HashMap<String, List<GoodsSpec>> specHashMap = goodsSpecs.getSpecvalue();
				for (int index : group.getCheckedItems() ) {
					List<GoodsSpec> specList = null;
					if(specHashMap!=null&&specHashMap.get(entry.getKey())!=null&&specHashMap.get(entry.getKey()).size()>0){
						specList = specHashMap.get(entry.getKey());
						GoodsSpec spec = specList.get(index);
						sb.append(spec.getSpValueId() + ",");
					}
				}
			}
			// When no id was collected, nothing is sent and no message is shown.
			if (sb.length() > 0) {
				String result = sb.substring(0, sb.length() - 1);
				System.out.println("result："+result);
				addShopCar(details.getGoodsId()+"",result);
			}
		} else {
			finish();// 没有规格（异常）
		}
	}
	/** 保存购物车 */
	private void addShopCar(String goodsId,String spec) {
		// An empty field is set to "1" before it is read below, so the request always carries a
		// quantity.
		if( TextUtils.isEmpty(getStringByUI(etxtNumber)) ){
			etxtNumber.setText("1");
		}
		// saveType and the quantity are read when the request is built; isBuy is read only when
		// the response arrives.
		VolleyUtils.requestService("http://www.shop.example/cartapi/addCart", URL.getAddCart(goodsId, spec, getStringByUI(etxtNumber),saveType),new LoadingDialogResultListenerImpl(this, "正在提交数据") {

			@Override
			public void onSuccess(String json) {
				super.onSuccess(json);
				AddShopCarVO  vo = GsonUtil.deser(json,AddShopCarVO.class);
				if(null == vo){
					doToast(R.string.msg_wso_error);
				}else if(vo.getResult() == 1){//成功
					if(isBuy){
						if(null!=vo.getList() && vo.getList().size()>0){
							CarVO  carVO =vo.getList().get(0);
							// Uses the cartIds of the first returned item, passed on under the key
							// "cartId"; this sheet is not finished on this path.
							transfer(ActConfirmOrder.class, carVO.cartIds, "cartId");
						}else{
							doToast("购买失败，请重试");
						}
					}else{
						doToast("商品已添加到购物车");
						finish();
					}
				}else{
					doToast(vo.getMsg());
				}
			}

			@Override
			public void onError() {
				super.onError();
			}
		});
	}

	/**
	 * Filled by Gson from the response, so the field name cartIds must match the JSON key.
	 */
	class CarVO{
		public String cartIds;
	}
	class AddShopCarVO extends ResultVo<CarVO> {}

	/**
	 * The details travel as a Serializable extra under "details", which initUI reads back with
	 * getSerializableExtra.
	 */
	public static void toActAddShopCar(Activity activity,GoodsDetails details){
		Intent intent =new Intent(activity,ActAddShopCar.class);
		intent.putExtra("details", details);
		activity.startActivity(intent);
	}

	class GoodsDetailsVo extends ResultVo<GoodsDetails> {}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_close:
		case R.id.bg_main:
			finish();
			break;
		// Decrement stops at 1 even when the minimum is higher; the minimum is checked only at
		// submit.
		case R.id.img_sub:
			int c = Integer.parseInt(getUnNullString(getStringByUI(etxtNumber), "1"));
			if (c > 1) {
				etxtNumber.setText("" + (c - 1));
				updateSubIcon(c - 1);
			}
			break;
		case R.id.img_add:
			// When the number already exceeds storage it is reset to storage. Otherwise it is
			// increased by one: with storage 5 and 5 entered it becomes "6", the watcher clamps it
			// back to "5", and the icon is still updated with 6.
			int num = Integer.parseInt(getUnNullString(getStringByUI(etxtNumber), "1"));
			if(null != details){
				if( num > Integer.parseInt(details.getGoodsTotalStorage())){
					etxtNumber.setText(details.getGoodsTotalStorage());
					break;
				}
			}
			etxtNumber.setText("" + (num + 1));
			updateSubIcon(num + 1);
			break;
		case R.id.btn_add_car:
			// Users who are not logged in are sent to login and nothing is submitted.
			if(null == getLoginUser()){
				ActLogin.ToActLogin(mActivity);
			}else{
				isBuy=false;
				saveType=0;
				addShopCar();
			}
			break;
		case R.id.btn_buy:
			if(null == getLoginUser()){
				ActLogin.ToActLogin(mActivity);
			}else{
				isBuy=true;
				saveType=1;
				addShopCar();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from the plus and minus buttons, so typed changes do not update the icon; a
	 * count of at most 1 shows sc_sub, and a higher count shows sc_sub_red.
	 */
	private void updateSubIcon(int count) {
		if (count <= 1) {
			ivSub.setImageResource(R.drawable.sc_sub);
		} else {
			ivSub.setImageResource(R.drawable.sc_sub_red);
		}
	}
}
