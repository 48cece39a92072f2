/*
 * Lets a logged-in user review one purchased item from an order. It shows the item passed in the
 * intent and collects four star ratings, a text, an anonymity flag and up to three photos, then
 * uploads them all in one multipart request. Photos come from the camera or the gallery through
 * onActivityResult, which appends a file path to paths and calls refreshPic to redraw the three
 * thumbnail slots. paths is the shared state: the add button, the three delete buttons, refreshPic
 * and the submit handler all read or change it.
 */
package com.tortetec.online.me;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetec.entity.OrderGoods;
import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.goods.ActGoodsDetails;
import com.tortetec.util.FileUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ActionSheetDialog;
import com.tortetec.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActReView extends ActBase {
    private ImageView img_add;
    private FrameLayout layout_img1;
    private ImageView img1;
    private ImageView img2;
    private FrameLayout layout_img2;
    private ImageView img3;
    private FrameLayout layout_img3;
    private ImageView img_del3;
    private EditText etxt;
    private RatingBar rbar1, rbar2, rbar3, rbar4;
    private CheckBox cb;
    private TextView txt_cb;

    /**
     * Local file paths of the chosen photos, in slot order. Indexes 0 to 2 map to img1 to img3 and
     * to their delete buttons, and the add button refuses more photos once the list holds three.
     */
    private List<String> paths = new ArrayList<>();
    private ImageView img_del2;
    private ImageView img_del1;

    @Override
    protected int getLayoutId() {
        return R.layout.review;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The caller must pass an OrderGoods under "goods". It is used here without a null check
        // and is captured by the click and submit listeners below.
        final OrderGoods goods = (OrderGoods) getIntent().getSerializableExtra("goods");
        ImageView img = (ImageView) findViewById(R.id.img);
        ImageLoader.getInstance().displayImage("http://www.shop.example" + goods.getGoodsImage(), img,
                ImageLoaderUtil.getOptionCustom(R.drawable.img_default));
        TextView txt_name = (TextView) findViewById(R.id.txt_name);
        txt_name.setText(getUnNullString(goods.getGoodsName(), ""));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId", 0);
            }
        });
        txt_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transfer(ActGoodsDetails.class, goods.getGoodsId() + "", "goodsId", 0);
            }
        });
        TextView txt_price = (TextView) findViewById(R.id.txt_price);
        txt_price.setText("￥" + goods.getGoodsPrice());
        etxt = (EditText) findViewById(R.id.etxt);
        rbar1 = (RatingBar) findViewById(R.id.rbar_1);
        rbar2 = (RatingBar) findViewById(R.id.rbar_2);
        rbar3 = (RatingBar) findViewById(R.id.rbar_3);
        rbar4 = (RatingBar) findViewById(R.id.rbar_4);
        // All four ratings start at five stars, so a form the user never touches submits full
        // marks.
        rbar1.setStar(5);
        rbar2.setStar(5);
        rbar3.setStar(5);
        rbar4.setStar(5);

        cb = (CheckBox) findViewById(R.id.cb);
        txt_cb = (TextView) findViewById(R.id.txt_cb);
        txt_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the checkbox in the same way as tapping the box
                // itself.
                cb.performClick();
            }
        });

        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String gevalContent = etxt.getText().toString().trim();
                // An empty or whitespace-only review is replaced by a fixed default text instead
                // of being rejected.
                if (TextUtils.isEmpty(gevalContent)) {
                    gevalContent = "好评！";
                }
                // Each rating is sent as the string form of whatever the custom RatingBar's
                // getRating returns.
                String gevalScore = "" + rbar1.getRating();
                String sevalDeliverycredit = "" + rbar2.getRating();
                String sevalServicecredit = "" + rbar3.getRating();
                String sevalDesccredit = "" + rbar4.getRating();
                int gevalIsAnonymous;
                // A checked box sends 0 and an unchecked box sends 1 as the anonymity value.
                if (cb.isChecked()) {
                    gevalIsAnonymous = 0;
                } else {
                    gevalIsAnonymous = 1;
                }
                int recId = goods.getRecId();
                String specInfo = goods.getSpecInfo();
                // The order number comes from the intent extra "orderSn", while the record id and
                // spec info come from the goods object.
                String orderSn = getIntent().getStringExtra("orderSn");
                List<File> files = new ArrayList<>();
                // Every stored path becomes a File sent under the "images" part. With no photos
                // the list stays empty.
                if (paths != null && paths.size() > 0) {
                    for (String path : paths) {
                        files.add(new File(path));
                    }
                }
                VolleyUtils.requestServiceWithFile("http://www.shop.example/reviews/api/saveReviews",URL.getSaveReview(gevalIsAnonymous, gevalContent,
                                gevalScore, sevalDeliverycredit, sevalServicecredit,
                                sevalDesccredit, recId + "", orderSn, specInfo), "images", files,
                        new LoadingDialogResultListenerImpl(ActReView.this, "正在提交...") {
                            @Override
                            public void onSuccess(String response) {
                                super.onSuccess(response);
                                ResultVo<?> result = GsonUtil.deser(response,ResultVo.class);
                                // A response that cannot be parsed shows a generic failure
                                // message. Otherwise any server message is shown, and only a
                                // result of 1 sets RESULT_OK and closes the screen so the caller
                                // can react.
                                if (result == null) {
                                    doToast("提交失败");
                                } else {
                                    if (!TextUtils.isEmpty(result.getMsg())) {
                                        doToast(result.getMsg());
                                    }
                                    if (result.getResult() == 1) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }
                        });
            }
        });

        img_add = (ImageView) findViewById(R.id.img_add);
        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of three matches the three thumbnail slots that refreshPic can fill.
                if (paths.size() >= 3) {
                    doToast("最多上传三张晒图~");
                } else {
                    selectPicture();
                }
            }
        });

        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img_del1 = (ImageView) findViewById(R.id.img_del1);
        img_del1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing from the list shifts later photos down, so refreshPic moves the
                // remaining ones into lower slots. For example, deleting slot 1 of three leaves
                // the former second and third photos in slots 1 and 2.
                paths.remove(0);
                refreshPic();
            }
        });
        img_del2 = (ImageView) findViewById(R.id.img_del2);
        img_del2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(1);
                refreshPic();
            }
        });
        img_del3 = (ImageView) findViewById(R.id.img_del3);
        img_del3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paths.remove(2);
                refreshPic();
            }
        });

        // These containers are only used by refreshPic, which runs after a user action, so they
        // are assigned before their first use.
        layout_img1 = (FrameLayout) findViewById(R.id.layout_img1);
        layout_img2 = (FrameLayout) findViewById(R.id.layout_img2);
        layout_img3 = (FrameLayout) findViewById(R.id.layout_img3);
    }

    /**
     * 弹出拍照和相册选择框
     */
    private void selectPicture() {
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
        photoDialog.builder();
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);
        // Each sheet item starts a separate picker. Its result returns in onActivityResult under
        // the matching ImageUtil request code.
        photoDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        //拍照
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

    /**
     * Path returned by ImageUtil.getPicture for the camera shot. It must still hold that value
     * when onActivityResult handles REQUEST_CAMERA.
     */
    private String filePath;

    private void takeCapture() {
        filePath = ImageUtil.getPicture(this);
    }

    private void fromLocal() {
        ImageUtil.fromLocal(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves paths unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // photo taken with the camera
            case ImageUtil.REQUEST_CAMERA:
                // The camera result is used only if a file exists at filePath. Its orientation is
                // reset before the path is added.
                if (FileUtil.isExist(filePath)) {
                    ImageUtil.resetImageOrientation(filePath);
                    paths.add(filePath);
                    refreshPic();
                }
                break;
            // picture picked from the gallery
            case ImageUtil.REQUEST_LOCAL:
                String uriOrPath = data.getDataString();
                if (uriOrPath.contains("file://")) {
                    uriOrPath = data.getData().getPath();
                    paths.add(uriOrPath);
                    refreshPic();
                } else {
                    // Any other Uri, such as a content Uri, is resolved through the content
                    // resolver by reading the "_data" column of the first row. If there is no row,
                    // no such column or a null value, nothing is added.
                    Uri uri = data.getData();
                    if (uri != null) {
                        Log.i("uri", uri.toString());
                        ContentResolver cr = this.getContentResolver();
                        Cursor cursor = cr.query(uri, null, null, null, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            // The cursor is closed on every exit from this branch.
                            if (cursor != null) cursor.close();
                            return;
                        }
                        final int columnIndex = cursor.getColumnIndex("_data");
                        String path = null;
                        if (columnIndex >= 0) {
                            path = cursor.getString(columnIndex);
                        }
                        cursor.close();
                        if (path != null) {
                            paths.add(path);
                            refreshPic();
                        }
                    }
                }
        }
    }

    /**
     * Rebuilds all three slots from paths. Every slot is first hidden, then the first paths.size()
     * slots, up to three, are shown with their image. INVISIBLE keeps the space each slot takes in
     * the layout.
     */
    private void refreshPic() {
        layout_img1.setVisibility(View.INVISIBLE);
        layout_img2.setVisibility(View.INVISIBLE);
        layout_img3.setVisibility(View.INVISIBLE);
        if (paths.size() >= 1) {
            String path = paths.get(0);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img1.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img1,
                    ImageLoaderUtil.getOption(R.drawable.img_header));
        }
        if (paths.size() >= 2) {
            String path = paths.get(1);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img2,
                    ImageLoaderUtil.getOption(R.drawable.img_header));
        }
        if (paths.size() >= 3) {
            String path = paths.get(2);
            if (!path.contains("file://")) {
                path = "file://" + path;
            }
            layout_img3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(path, img3,
                    ImageLoaderUtil.getOption(R.drawable.img_header));
        }
    }
}
