/*
 * Lets the buyer ask to return one order item: it shows the item passed in the "order" extra,
 * collects a written reason and up to three photos, and posts them as a multipart request.
 * selectPicture hands photo selection off to the camera or gallery. onActivityResult turns the
 * outcome into a file path in paths, and refreshPic redraws the three preview slots from that
 * list. The delete buttons and the submit handler read the same paths list, so its order is the
 * slot order. After a successful submission the full order is fetched to open its detail screen,
 * and this screen finishes.
 */
package com.tortetec.online.me;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.entity.Order;
import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.util.FileUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.util.UIUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActReturn extends ActBase {
	
	private ImageView img;
	private TextView txt_name,txt_price,txt_number, tv_confirm;
	private EditText etxt_refund;
	private ImageView img_add,img1,img2,img3,
			img_del1,img_del2,img_del3;
	private FrameLayout layout_img1,layout_img2,layout_img3;
	/**
	 * Selected photo paths in slot order. Every add and delete changes this list and then calls
	 * refreshPic, and the add button stops it at three entries.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Path returned when the camera is launched, kept so onActivityResult can check that the
	 * capture file exists before adding it.
	 */
	private String filePath;
	private DisplayImageOptions options;

	/**
	 * Item being returned, read from the "order" extra in initUI. The submission and the later
	 * order-detail lookup both take their IDs from it.
	 */
	OrderGoods orderGoods;

	@Override
	protected int getLayoutId() {
		return R.layout.return_goods;
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Must run before the views are filled, since the image, name, price and quantity below
		// all read from it.
		orderGoods =(OrderGoods) getIntent().getSerializableExtra("order");
		img = (ImageView) findViewById(R.id.img);
		txt_name = (TextView) findViewById(R.id.txt_name);
		txt_price = (TextView) findViewById(R.id.txt_price);
		txt_number = (TextView) findViewById(R.id.txt_number);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		etxt_refund = (EditText) findViewById(R.id.etxt_refund);
		ImageLoader.getInstance().displayImage(
				"http://www.shop.example" + orderGoods.getGoodsImage(), img,
				options);
		txt_name.setText(getUnNullString(orderGoods.getGoodsName(), ""));
		txt_price.setText("￥"+getUnNullString(orderGoods.getGoodsPrice(), "-"));
		// The HTML entity renders as a multiplication sign, so a quantity of 2 shows as ×2.
		txt_number.setText(Html.fromHtml("&#215;"+orderGoods.getGoodsNum()));

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank reason stops here with a toast. Photos are optional, so an empty paths
				// list still submits, just with no files.
				if (TextUtils.isEmpty(getStringByUI(etxt_refund))){
					doToast("未填写退货理由");}else{
					final String buyerMessage = getStringByUI(etxt_refund);
					// 提交时收集当前已选的图片
					final List<File> files = new ArrayList<File>();
					if(paths!=null && paths.size()>0){
						for (String string : paths) {
							files.add(new File(string));
						}
					}
					// Sends the order ID, reason, record ID and quantity as form fields, with the
					// selected files attached under the "images" field; record ID and quantity
					// become strings by concatenation.
					VolleyUtils.requestServiceWithFile(
							"http://www.shop.example/orderapi/refundReturn",
							URL.Refund_Return(orderGoods.getOrderId(),buyerMessage,orderGoods.getRecId()+"",orderGoods.getGoodsNum()+""),"images",files,
							new LoadingDialogResultListenerImpl(ActReturn.this,
									"正在提交...") {

												@Override
												public void onSuccess(String response) {
													super.onSuccess(response);
													ResultVo result = GsonUtil
															.deser(response, ResultVo.class);
													if (result == null) {
														doToast(R.string.msg_wso_error);
													} else if (result.getResult() == 1) {
														doToast(result.getMsg());
														getOrderDetail(orderGoods
																.getOrderId(), 1);
														finish();
													} else if (result.getResult() == 0) {
														doToast(result.getMsg());
													}
												}

												@Override
												public void onError() {
													super.onError();
												}
											});
				}
				

			}
		});
		img_add = (ImageView)findViewById(R.id.img_add);
		img_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked before opening the picker, so a fourth photo is never requested; with
				// three paths the toast shows instead.
				if(paths.size() >= 3){
					doToast("最多上传三张晒图~");
				}else{
					selectPicture();
				}
			}
		});
		
		img1 = (ImageView)findViewById(R.id.img1);
		img2 = (ImageView)findViewById(R.id.img2);
		img3 = (ImageView)findViewById(R.id.img3);
		img_del1 = (ImageView)findViewById(R.id.img_del1);
		img_del1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ArrayList.remove shifts later entries down, so deleting slot 1 of [a, b, c]
				// leaves [b, c], and refreshPic then moves b into slot 1 and c into slot 2.
				paths.remove(0);
				refreshPic();
			}
		});
		img_del2 = (ImageView)findViewById(R.id.img_del2);
		img_del2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paths.remove(1);
				refreshPic();	
			}
		});
		img_del3 = (ImageView)findViewById(R.id.img_del3);
		img_del3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paths.remove(2);
				refreshPic();	
			}
		});
		
		layout_img1 = (FrameLayout)findViewById(R.id.layout_img1);
		layout_img2 = (FrameLayout)findViewById(R.id.layout_img2);
		layout_img3 = (FrameLayout)findViewById(R.id.layout_img3);

	}
	
	
	/**
	 * Offers camera or gallery in an action sheet. Either choice starts another activity whose
	 * result arrives in onActivityResult.
	 */
	private void selectPicture() {
		ActionSheetDialog photoDialog = new ActionSheetDialog(ActReturn.this);
		photoDialog.builder();
		photoDialog.setCancelable(true);
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						takeCapture();
					}
				});
		photoDialog.addSheetItem("从相册中选择", ActionSheetDialog.SheetItemColor.Black,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						fromLocal();

					}
				});
		photoDialog.show();
	}
	
	private void takeCapture() {
		filePath = ImageUtil.getPicture(this);
	}
	
	private void fromLocal() {
		ImageUtil.fromLocal(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker leaves paths unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ImageUtil.REQUEST_CAMERA:
				// Only a file that exists is kept. It goes through resetImageOrientation before
				// being added and shown.
				if (FileUtil.isExist(filePath)) {
					
					ImageUtil.resetImageOrientation(filePath);
					paths.add(filePath);
					refreshPic();	
				}
				break;
			case ImageUtil.REQUEST_LOCAL:
			{
				String uriOrPath = data.getDataString();
				// A file URI already carries a filesystem path, so its path part is used directly.
				// Anything else is treated as a content URI and resolved through the media DATA
				// column.
				if (uriOrPath.contains("file://")) {
					uriOrPath = data.getData().getPath();
					paths.add(uriOrPath);
					refreshPic();	

				} else {
					Uri uri = data.getData();
					if (uri != null) {

						Log.i("uri", uri.toString());
						ContentResolver cr = getContentResolver();
						Cursor cursor = cr
								.query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							String path = null;
							int columnIndex = cursor
									.getColumnIndex(MediaColumns.DATA);
							// getColumnIndex returns -1 when the provider has no DATA column,
							// which leaves path null and adds nothing.
							if (columnIndex >= 0)
								path = cursor.getString(columnIndex);
							// The cursor is closed on both the found and not-found branches before
							// the path is used.
							cursor.close();
							if (path != null) {
															
								 paths.add(path);
								 refreshPic();	
							}
						} else if (cursor != null) {
							cursor.close();
						}
					}
				}
			}

			default:
				break;
			}
		}
	}
	
	private void refreshPic(){
		layout_img1.setVisibility(View.INVISIBLE);
		layout_img2.setVisibility(View.INVISIBLE);
		layout_img3.setVisibility(View.INVISIBLE);
	
		if (paths.size() >= 1) {
			String path = paths.get(0);
			if (!path.contains("file://"))
				path = "file://" + path;
			layout_img1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path, img1,
					ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if (paths.size() >= 2) {
			String path = paths.get(1);
			if (!path.contains("file://"))
				path = "file://" + path;
			layout_img2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(path,
					img2, ImageLoaderUtil.getOption(R.drawable.img_header));
		}
		if (paths.size() >= 3) {
			String path = paths.get(2);
			if (!path.contains("file://"))
				path = "file://" + path;
			layout_img3.setVisibility(View.VISIBLE);	
			ImageLoader.getInstance().displayImage(path,
					img3, ImageLoaderUtil.getOption(R.drawable.img_header));
		}

	}
	/**
	 * Fixed subclass of ResultVo<Order>, so the deserialiser can read Order as the list element
	 * type from the generic superclass.
	 */
	class OrderResult extends ResultVo<Order> {
	}
	/**
	 * Blocks overlapping order-detail requests. It is set when a request starts and cleared on
	 * error or after a non-null parsed response.
	 */
	private boolean orderDetailLoad=false;

	/**
	 * type picks the screen opened with the first returned order: 1 opens ActOrderDetail, 2 opens
	 * ActReviewList, and any other value opens nothing. The call in this class passes 1.
	 */
	private void getOrderDetail(String orderId,final int type) {
		if (!orderDetailLoad) {
			orderDetailLoad = true;
			VolleyUtils.requestService("http://www.shop.example/orderapi/orderdetail",
					URL.getOrderDetail(orderId),
					new LoadingDialogResultListenerImpl(this, "请稍后...") {
						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							OrderResult vo = GsonUtil.deser(response,
									OrderResult.class);
							if (vo != null) {
								if (vo.getResult() == 1) {
									if (vo.getList() != null
											&& vo.getList().size() > 0) {
										Order o = vo.getList().get(0);
										switch (type) {
										case 1:
											transfer(ActOrderDetail.class, o,
													"order");
											break;

										case 2:
											transfer(ActReviewList.class, o,
													"order");
											break;
										}
									} else {
										// A result of 1 with an empty or missing list means the
										// order was not found.
										UIUtil.doToast("未找到订单");
									}
								}
								orderDetailLoad = false;
							}
						}

						@Override
						public void onError() {
							orderDetailLoad = false;
						}
					});
		}
	}
}
