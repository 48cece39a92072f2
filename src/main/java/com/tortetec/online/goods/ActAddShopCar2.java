/*
 * Shows a goods item's specification options and lets the user pick one combination of values and
 * a quantity. It collects chosen combination/quantity pairs in a list and sends them in one batch
 * request, either into the cart or as an immediate purchase. initUI reads the GoodsDetails extra
 * and calls bindGoodsDetails, which builds one radio group per spec name. Each selection calls
 * setOrderPrice, which recomputes mSpecId and the stock count mSpecNum. The center button calls
 * addShopSpec, which stores the pair in specListMap; notifySpecList then rebuilds specListArr and
 * the total mSum. The cart and buy buttons call addShopCar, which serializes specListArr and posts
 * it.
 */
package com.tortetec.online.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.AddCarSpec;
import com.tortetec.entity.AddCarSpecList;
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

/**
 * 新的添加购物车页面
 *
 */
public class ActAddShopCar2 extends ActBase implements View.OnClickListener {

	private ImageView img_storeIcon;
	private ImageView ivSub ;
	private View layout_bottom ;

	private TextView txt_price;
	private TextView txt_select;
	/** 商品名称、库存、最低购买数 */
	private TextView txt_goods_name, txtInventory, txt_minnum;
	/** 已选择数量 */
	private TextView txt_sum_count;
	/** 购买的数量 */
	private EditText etxtNumber;


	/**
	 * Snapshot of specListMap values rebuilt by notifySpecList; this is what the adapter shows and
	 * what addShopCar serializes.
	 */
	private List<AddCarSpec> specListArr;
	/**
	 * Keyed by the comma-joined value-id string, so adding the same combination again replaces its
	 * entry instead of adding a second row; created lazily in addShopSpec.
	 */
	private Map<String, AddCarSpec> specListMap;
	private ListView lv_speclist;
	private SpecAdapter specAdapter;
	private LinearLayout layoutSpec;

	/** 商品信息 */
	private GoodsDetails details;
	/** 是否立即购买 */
	private boolean isBuy;
	/**
	 * Comma-joined value ids of the current selection, e.g. "12,34"; stays empty until
	 * setOrderPrice finds checked values.
	 */
	private String mSpecId;
	/**
	 * Stock of the stock entry matching mSpecId, or 0 when none matches; upper bound for the
	 * quantity in the text watcher and the plus button.
	 */
	private int mSpecNum;
	/**保存类型，0:加入购物车；1:立即购买;*/
	private int saveType;
	/** 已选择的商品总件数 */
	private int mSum;

	/**
	 * Replaced by details.getMinnum() in initUI; addShopCar compares the summed quantity mSum
	 * against it.
	 */
	private int minNum = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_addshopcar2;
	}
	@Override
	protected void initUI() {
		super.initUI();
		details = (GoodsDetails) getIntent().getSerializableExtra("details");
		// Without the extra the page cannot show anything, so it closes; onClick also ignores
		// clicks while details is null.
		if(details == null){
			doToast("商品出现异常，请重试");
			finish();
		}else{
			findViewById(R.id.img_close).setOnClickListener(this);
			findViewById(R.id.bg_main).setOnClickListener(this);
			View btn_center = findViewById(R.id.btn_center) ;
			btn_center.setOnClickListener(this);
			findViewById(R.id.btn_add_car).setOnClickListener(this);
			findViewById(R.id.btn_buy).setOnClickListener(this);

			lv_speclist = (ListView) findViewById(R.id.lv_speclist);
			minNum=details.getMinnum();
			layout_bottom = findViewById(R.id.layout_bottom);
			specAdapter = new SpecAdapter(mActivity);
			lv_speclist.setAdapter(specAdapter);

			img_storeIcon = (ImageView) findViewById(R.id.img_storeIcon);
			txt_price = (TextView) findViewById(R.id.txt_price);
			txt_select = (TextView) findViewById(R.id.txt_select);
			txt_goods_name = (TextView) findViewById(R.id.txt_goods_name);
			layoutSpec = (LinearLayout) findViewById(R.id.layout_spec);
			ivSub = (ImageView) findViewById(R.id.img_sub);
			ImageView ivAdd = (ImageView) findViewById(R.id.img_add);

			ivSub.setOnClickListener(this);
			ivAdd.setOnClickListener(this);

			txtInventory = (TextView)findViewById(R.id.txt_inventory);
			txt_sum_count=(TextView) findViewById(R.id.txt_sum_count);
			txt_minnum=(TextView) findViewById(R.id.txt_minnum);
			etxtNumber=(EditText) findViewById(R.id.etxt_number);
			// Clamps typed quantities to stock: with mSpecNum 5, typing 8 is rewritten to "5". The
			// rewrite fires this watcher again, but the text then equals mSpecNum, so it stops
			// there.
			etxtNumber.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,int before, int count) {
					if(!TextUtils.isEmpty(getStringByUI(etxtNumber))){
						if(details!=null && Integer.parseInt(getStringByUI(etxtNumber))>mSpecNum){
							etNumSetText(mSpecNum+"");
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Runs last because it writes into the views found above and ends with setOrderPrice,
			// which needs etxtNumber and txtInventory.
			bindGoodsDetails();
		}
	}

	/**
	 * 绑定商品信息
	 */
	private void bindGoodsDetails() {
		if(details!=null){
			// Only the first gallery image is shown, with the server host prefixed to its path.
			if(details.getGoodsCallyList()!=null && details.getGoodsCallyList().size()>=1){
				ImageLoader.getInstance().displayImage("http://www.shop.example"+details.getGoodsCallyList().get(0), img_storeIcon,ImageLoaderUtil.getOptionCustom(R.drawable.img_header));
			}
			txt_goods_name.setText(details.getGoodsName());
			txt_price.setText("￥" + details.getGoodsStorePrice());
			txtInventory.setText(String.format("库存%s件",details.getGoodsTotalStorage()));
			txt_minnum.setText(minNum + "件起售");
			GoodsSpecs goodsSpecs = details.getGoodsSpecs();
			if (null == goodsSpecs) {// 如果商品规格对象为空就退出
				finish();
			} else {
				Map<String, String> map = goodsSpecs.getSpecname();
				HashMap<String, List<GoodsSpec>> specHashMap = goodsSpecs.getSpecvalue();
				// One row per spec name; the group's tag "group_" + key is what setOrderPrice uses
				// to find it again with findViewWithTag.
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					if(specHashMap!=null){
						List<GoodsSpec> specList = specHashMap.get(entry.getKey());
						View view = getLayoutInflater().inflate(R.layout.goods_spec_layout, null);
						final MultiLineRadioGroup group = (MultiLineRadioGroup) view.findViewById(R.id.spec);
						group.setTag("group_" + entry.getKey());
						group.setOnSeleterListener(new MultiLineRadioGroup.OnSeleterListener() {

							@Override
							public void callBack(View v) {
								setOrderPrice();
							}
						});
						TextView txtName = (TextView) view.findViewById(R.id.txt_name);
						txtName.setText(getUnNullString(entry.getValue(), ""));
						List<String> specString = new ArrayList<String>();
						if (null != specList && specList.size() > 0) {
							for (GoodsSpec spec : specList) {
								specString.add(spec.getSpValueName());
							}
							// Values are added in the same order as specList, so a checked index
							// later maps straight back to the GoodsSpec at that index.
							group.addAll(specString);
							// Preselecting the first value gives every non-empty group a
							// selection, so the setOrderPrice call below can resolve a stock entry
							// at once.
							group.setItemChecked(0);
						}
						layoutSpec.addView(view);
					}
				}
				setOrderPrice();
			}
		}
	}


	/**
	 * For each spec name, reads the checked indices of its group and maps them to GoodsSpec
	 * entries. It joins their ids with "," into mSpecId and their names with "/" into txt_select.
	 * Example: values Red (id 12) and L (id 34) give "12,34" and "Red/L". It then looks up that
	 * combination's stock and price and resets the quantity to minNum. A missing or unchecked
	 * group shows a toast and returns, leaving the previous mSpecId in place.
	 */
	private void setOrderPrice() {
		if (null == details) {
			doToast("商品出现异常，请重新获取");
			finish();
		} else {

			StringBuffer sb = new StringBuffer();
			StringBuffer sbName = new StringBuffer();
			GoodsSpecs goodsSpecs = details.getGoodsSpecs();
			if (null != goodsSpecs) {
				Map<String, String> map = goodsSpecs.getSpecname();
				Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

				while (it.hasNext()) {
					Map.Entry<String, String> entry = it.next();
					MultiLineRadioGroup group = (MultiLineRadioGroup) layoutSpec.findViewWithTag("group_" + entry.getKey());
					if (null == group || null == group.getCheckedItems()
							|| group.getCheckedItems().length == 0) {
						doToast(entry.getValue() + "为空");
						return;
					}
					HashMap<String, List<GoodsSpec>> specHashMap = goodsSpecs
							.getSpecvalue();
					for (int i : group.getCheckedItems()) {
						List<GoodsSpec> specList = specHashMap.get(entry.getKey());
						if (null != specHashMap && null != specList && specList.size()>0) {
							GoodsSpec gs = specList.get(i);
							sb.append(gs.getSpValueId() + ",");
							sbName.append(gs.getSpValueName() + "/");
						}
					}

				}
				// Drops the trailing "/" before showing the names.
				if (sbName.length() > 0) {
					txt_select.setText(sbName.deleteCharAt(sbName.length() - 1));// 设置选中文字的规格
				}

				if (sb.length() > 0) {
					String result = sb.substring(0, sb.length() - 1);

					mSpecId = result;

					System.out.println("=====result："+result);

					List<GoodsSpecInfo> goodsSpecsInfo = goodsSpecs
							.getGoodsSpecs();
					// A stock entry matches when its specGoodsSpec keys include every selected
					// value id. For example, a selection "12,34" matches an entry keyed {12, 34}.
					// The first match wins; with no match the stock is 0.
					String[] split = result.split(",");
					// Stock is reset before the search, so a combination without a stock entry
					// shows 0 and the watcher and plus button cap the quantity at 0.
					mSpecNum = 0;
					txtInventory.setText(String.format("库存%s件", mSpecNum));
					for (int j = 0; j < goodsSpecsInfo.size(); j++) {
						GoodsSpecInfo goodsSpecInfo = goodsSpecsInfo.get(j);
						HashMap<String, String> specGoodsSpec = goodsSpecInfo
								.getSpecGoodsSpec();
						boolean isHaveSpec = true;
						for (int i = 0; i < split.length; i++) {
							String s = split[i];
							if(!specGoodsSpec.containsKey(s)){
								isHaveSpec = false;
							}
						}
						if(isHaveSpec){
							mSpecNum = Integer.parseInt(goodsSpecInfo.getSpecGoodsStorage());
							txtInventory.setText(String.format("库存%s件",goodsSpecInfo.getSpecGoodsStorage()));
							txt_price.setText(String.format("￥%.2f",Double.valueOf(details.getGoodsStorePrice())));
							// Resets the quantity for the new combination; if minNum exceeds this
							// stock, the text watcher lowers it to mSpecNum.
							etxtNumber.setText(""+minNum);
							break;
						}
					}

				}

			} else {
				finish();
			}
		}


	}


	/**
	 * Moves the cursor to the end so further typing appends after the programmatic value.
	 */
	private void etNumSetText(String value) {
		etxtNumber.setText(value);
		etxtNumber.setSelection(getStringByUI(etxtNumber).length());
	}

	/**
	 * Checks the current selection and quantity, then records them in specListMap. Empty or "0"
	 * quantities return without a message. If the combination is already recorded, its count is
	 * overwritten rather than summed: adding "12,34" with 2 and then with 3 leaves count 3.
	 */
	private void addShopSpec(){
		if(details==null){
			doToast("商品不存在");
			return;
		}
		//分析规格参数
		if(TextUtils.isEmpty(mSpecId)){
			doToast("请选择规格参数");
			return;
		}
		//选择商品数量
		if(TextUtils.isEmpty(getStringByUI(etxtNumber)) || "0".equals(getStringByUI(etxtNumber))){
			return;
		}
		// Guards against a quantity above the stock of the selected combination.
		if(mSpecNum<Integer.parseInt(getStringByUI(etxtNumber))){
			doToast("对不起库存不足");
			return;
		}

		String count=getStringByUI(etxtNumber);

		if(specListMap==null){
			specListMap=new HashMap<String, AddCarSpec>();
		}
		if(specListMap.containsKey(mSpecId)){
			AddCarSpec carSpec=specListMap.get(mSpecId);
			if(carSpec==null){
				carSpec=new AddCarSpec();
				carSpec.setSpecId(mSpecId);
				carSpec.setSpecName(getStringByUI(txt_select));
				carSpec.setCount(Integer.parseInt(count));
				specListMap.put(mSpecId, carSpec);
			}else{
				carSpec.setCount(Integer.parseInt(count));
				specListMap.put(mSpecId, carSpec);
			}
		}else{
			AddCarSpec carSpec=new AddCarSpec();
			carSpec.setSpecId(mSpecId);
			carSpec.setSpecName(getStringByUI(txt_select));
			carSpec.setCount(Integer.parseInt(count));
			specListMap.put(mSpecId, carSpec);
		}

		// Refreshes the visible list and the total after every change to the map.
		notifySpecList();

	}

	/**
	 * Rebuilds specListArr from the map in HashMap iteration order, which is not insertion order,
	 * and refreshes the adapter. It then recomputes mSum as the sum of counts: entries with counts
	 * 2 and 3 show "已选择 5 件".
	 */
	private void notifySpecList() {
		specListArr=new ArrayList<AddCarSpec>();
		specAdapter.clearListData();
		Iterator<Map.Entry<String, AddCarSpec>> it=specListMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, AddCarSpec> entry=it.next();
			specListArr.add(entry.getValue());
		}
		specAdapter.addListData(specListArr);
		specAdapter.notifyDataSetChanged();

		mSum=0;
		for (AddCarSpec specInfo : specListArr) {
			mSum=mSum+specInfo.getCount();
		}
		txt_sum_count.setText("已选择 "+mSum+" 件");
	}


	/**
	 * 购物车
	 */
	private void addShopCar() {
		// If nothing was added through the center button, the current selection is added first, so
		// the user can buy or add to cart directly.
		if(specListArr==null || specListArr.size()==0){
			addShopSpec();
		}
		if(specListArr==null){
			return;
		}
		//判断可选择的件数
		if(specListArr!=null && specListArr.size()>0){
			// The minimum applies to the total over all listed combinations, not to each one: with
			// minNum 5, counts 2 and 3 pass.
			if(mSum<minNum){
				doToast("此商品最低"+minNum+"件起售");
				return;
			}
		}else{
			doToast("请选择商品规格");
			return;
		}

		// The whole list is posted in one request together with the goods id and saveType.
		final String json =GsonUtil.ser(new AddCarSpecList(specListArr));

		VolleyUtils.requestService("http://www.shop.example/cartapi/addCartBatch", URL.getAddCartBatch(details.getGoodsId(), json,saveType),new LoadingDialogResultListenerImpl(this, "正在提交数据") {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				Log.e("=======",response);
				AddShopCarVO vo = GsonUtil.deser(response, AddShopCarVO.class);
				if (vo == null) {
					doToast(R.string.msg_wso_error);
				} else {
					// A result of 1 means success. In buy mode, the first returned item's cartIds
					// are passed to ActConfirmOrder under "cartId"; in cart mode the page confirms
					// and closes.
					if (vo.getResult() == 1) {
						if(isBuy){
							if (vo.getList()!=null && vo.getList().size()>0) {
								CarVO carVO=vo.getList().get(0);
								transfer(ActConfirmOrder.class,carVO.cartIds,"cartId");
							} else {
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
			}

			@Override
			public void onError() {

				super.onError();
			}
		});
	}

	/**
	 * Puts details under the "details" key that initUI reads back.
	 */
	public static void toActAddShopCar(Activity context,GoodsDetails details) {
		Intent intent = new Intent(context,ActAddShopCar2.class);
		intent.putExtra("details", details);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if(details==null){
			return;
		}

		switch (v.getId()) {
			case R.id.bg_main:
			case R.id.img_close:
				finish();
				break;
			case R.id.img_sub:
				// An empty field counts as "1"; the button only decrements above 1, so it never
				// takes the quantity below 1.
				int c = Integer.parseInt(getUnNullString(getStringByUI(etxtNumber),"1"));
				if(c>1){
					etNumSetText((c-1)+"");
					updateSubIcon(c-1);
				}
				break;
			case R.id.img_add:
				int num = Integer.parseInt(getUnNullString(getStringByUI(etxtNumber),"1"));
				// At or above stock, the quantity is set to mSpecNum with a warning instead of
				// incremented: with stock 3 and text "3", it stays "3".
				if(details!=null && num>=mSpecNum){
					etNumSetText(mSpecNum+"");
					doToast("当前规格库存已达上限");
					break;
				}
				etNumSetText((num+1)+"");
				updateSubIcon(num+1);
				break;
			case R.id.btn_add_car:
				// Both purchase buttons need a logged-in user and otherwise open the login page.
				if (getLoginUser() == null)
					ActLogin.ToActLogin(mActivity);
				else {
					isBuy=false;
					saveType=0;
					addShopCar();
				}
				break;
			case R.id.btn_buy:
				if (getLoginUser() == null) {
					ActLogin.ToActLogin(mActivity);
				}else{
					isBuy=true;
					saveType=1;
					addShopCar();
				}
				break;
			case R.id.btn_center:
				addShopSpec();
				break;

			default:
				break;
		}
	}

	/**
	 * Grey icon at 1 or below, where minus has no effect; red icon above 1.
	 */
	private void updateSubIcon(int c) {
		if(c<=1){
			ivSub.setImageResource(R.drawable.sc_sub);
		}else{
			ivSub.setImageResource(R.drawable.sc_sub_red);
		}
	}

	/**
	 * Typed response for the batch request; its list carries CarVO items.
	 */
	class AddShopCarVO extends ResultVo<CarVO>{}
	class GoodsDetailsVo extends ResultVo<GoodsDetails>{}


	/**
	 * Shows one row per recorded combination, with its name, its count and a close icon that
	 * removes it.
	 */
	class SpecAdapter extends ViewHolderListAdapter<AddCarSpec, SpecHolder> {

		public SpecAdapter(Context context) {
			super(context);
		}

		@Override
		protected void findView(View v, SpecHolder holder, AddCarSpec item) {
			holder.txt_specName = (TextView) v.findViewById(R.id.txt_specName);
			holder.txt_specCount = (TextView) v.findViewById(R.id.txt_specCount);
			holder.img_close = v.findViewById(R.id.img_close);
		}

		@Override
		protected View getConvertView(AddCarSpec item, LayoutInflater mInflater, int position) {
			return mInflater.inflate(R.layout.addcar_list_item, null);
		}

		@Override
		protected SpecHolder getHolder() {
			return new SpecHolder();
		}

		@Override
		protected void refreshView(int position, AddCarSpec item, View convertView, SpecHolder holder) {
			holder.txt_specName.setText(getUnNullString(item.getSpecName(), ""));
			holder.txt_specCount.setText(item.getCount()+"");
			// The spec id on the close icon tells removeSpecList which map key to delete.
			holder.img_close.setTag(item.getSpecId());

			holder.img_close.setOnClickListener(removeSpecList);
		}



		/**移除规格*/
		private View.OnClickListener removeSpecList=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing a key and calling notifySpecList also lowers mSum, which addShopCar
				// checks against minNum.
				String key = (String) v.getTag();
				if(specListMap.containsKey(key)){
					specListMap.remove(key);
				}
				notifySpecList();
			}
		};


	}
	/**
	 * Caches the row views found by findView so refreshView can fill them without looking them up
	 * again.
	 */
	class SpecHolder {
		TextView txt_specName;
		TextView txt_specCount;
		View img_close;
	}


	/**
	 * cartIds from the first returned item are passed on to the confirm-order page.
	 */
	class CarVO {
		public String cartIds;
	}

}
