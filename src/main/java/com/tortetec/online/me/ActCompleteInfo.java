/*
 * Edits the logged-in member's profile: nickname, sex, birthday, address and avatar, prefilled
 * from the login user. A new avatar goes from the camera or gallery through ActClipImage (request
 * 231), and the cropped file's path is kept in uploadPath. Sex comes back from ActModifySex under
 * MODIFY_SEX, and the birthday comes from a date dialog. Submit checks that every field is filled
 * in, then updateMember uploads the fields and any cropped avatar, and closes the screen on
 * success.
 */
package com.tortetec.online.me;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetec.entity.ResultVo;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;
import com.tortetec.online.imagecrop.ActClipImage;
import com.tortetec.util.DateUtil;
import com.tortetec.util.DialogUtil;
import com.tortetec.util.FileUtil;
import com.tortetec.util.GsonUtil;
import com.tortetec.util.ImageLoaderUtil;
import com.tortetec.util.ImageUtil;
import com.tortetec.volley.LoadingDialogResultListenerImpl;
import com.tortetec.volley.URL;
import com.tortetec.volley.VolleyUtils;
import com.tortetec.widget.ActionSheetDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 完善资料
 */
public class ActCompleteInfo extends ActBase implements View.OnClickListener {
    private ImageView ivHeader;
    private LinearLayout layoutPhoto, layoutNickName;
    private LinearLayout layoutSex, layoutBirthday, layoutAddress;
    private EditText etxtName, etxtAddress;
    private TextView txtBirthday, txtSex;
    /**
     * Sex code: "1" shows male, "2" shows 保密 and any other value shows female. The code is sent
     * unchanged in the update, and submit requires it to be non-empty.
     */
    private String sex;
    /**
     * Camera output path or the gallery file's path, handed to the cropper under "PATH".
     */
    private String filePath;
    /**
     * Stays null until a crop returns; while it is empty, updateMember sends no file.
     */
    private String uploadPath;//上传图片的路径

    /**
     * 修改性别
     */
    private static final int MODIFY_SEX = 1000;

    @Override
    protected int getLayoutId() {
        return R.layout.complete_info;
    }

    @Override
    protected void initUI() {
        super.initUI();
        layoutPhoto = (LinearLayout) findViewById(R.id.layout_set_photo);
        layoutPhoto.setOnClickListener(this);
        layoutNickName = (LinearLayout) findViewById(R.id.layout_nickname);
        layoutNickName.setOnClickListener(this);
        layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
        layoutSex.setOnClickListener(this);
        layoutBirthday = (LinearLayout) findViewById(R.id.layout_birthday);
        layoutBirthday.setOnClickListener(this);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        layoutAddress.setOnClickListener(this);
        ivHeader = (ImageView) findViewById(R.id.iv_header);
        txtBirthday = (TextView) findViewById(R.id.txt_birthday);
        etxtName = (EditText) findViewById(R.id.etxt_nickname);
        etxtAddress = (EditText) findViewById(R.id.etxt_address);
        txtSex = (TextView) findViewById(R.id.txt_sex);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);
        //显示用户数据
        if (getLoginUser() != null) {
            etxtName.setText(getUnNullString(getLoginUser().getMemberTruename(), ""));
            // Moves the cursor to the end of the prefilled nickname; the same is done for the
            // address below.
            etxtName.setSelection(etxtName.getText().length());
            etxtAddress.setText(getUnNullString(getLoginUser().getMemberAreainfo(), ""));
            etxtAddress.setSelection(etxtAddress.getText().length());
            // Keeps the stored code so the user can submit without opening the sex screen.
            sex = getLoginUser().getMemberSex();
            if ("1".equals(getLoginUser().getMemberSex())) {
                txtSex.setText("男");
            } else if ("2".equals(getLoginUser().getMemberSex())) {
                txtSex.setText("保密");
            } else {
                txtSex.setText("女");
            }
            String birthday = getLoginUser().getMemberBirthday();
            if (!TextUtils.isEmpty(birthday)) {
                // The stored birthday is parsed as a long and formatted as yyyy-MM-dd; text that
                // is not a number throws NumberFormatException here.
                long lBirthday = Long.parseLong(birthday);
                txtBirthday.setText(getUnNullString(DateUtil.getCurrentDay(lBirthday, "yyyy-MM-dd"), ""));
            }
            ImageLoader.getInstance().displayImage("http://www.shop.example" + getLoginUser().getMemberAvatar(), ivHeader,
                    ImageLoaderUtil.getCircleOption(R.drawable.img_header));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_set_photo:
                selectHeadImg();
                break;
            case R.id.layout_birthday:
                DialogUtil.selectDate(this, new DialogUtil.SelectDateListener() {

                    @Override
                    public void select(String year, String month, String day, String dateString) {
                        // The chosen date string replaces the label text, and that text is what
                        // the update sends as the birthday.
                        txtBirthday.setText(dateString);

                    }
                });
                break;
            case R.id.layout_sex:
                // Started with MODIFY_SEX so the result is routed to the matching case in
                // onActivityResult.
                transfer(ActModifySex.class, MODIFY_SEX);
                break;
            case R.id.btn_submit:
                // Checks nickname, birthday, sex and address in that order, and shows only the
                // first missing one.
                if (TextUtils.isEmpty(getStringByUI(etxtName))) {
                    doToast("昵称不能为空");
                } else if (TextUtils.isEmpty(getStringByUI(txtBirthday))) {
                    doToast("生日不能为空");
                } else if (TextUtils.isEmpty(sex)) {
                    doToast("性别不能为空");
                } else if (TextUtils.isEmpty(getStringByUI(etxtAddress))) {
                    doToast("住址不能为空");
                } else {
                    updateMember();
                }

                break;

            default:
                break;
        }

    }

    private void selectHeadImg() {
        ActionSheetDialog photoDialog = new ActionSheetDialog(this);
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

    /**
     * 拍照
     */
    private void takeCapture() {
        filePath = ImageUtil.getPicture(this);
    }

    /**
     * 本地相册
     */
    private void fromLocal() {
        ImageUtil.fromLocal(this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImageUtil.REQUEST_CAMERA://拍照
                    if (FileUtil.isExist(filePath)) {
                        ImageUtil.resetImageOrientation(filePath);// 解决拍摄图片旋转问题
                        // The photo goes to the cropper with request code 231; the avatar changes
                        // only after the crop returns.
                        transfer(ActClipImage.class, filePath, "PATH", 231);
                    }
                    break;

                case ImageUtil.REQUEST_LOCAL:// 本地相册
                    String str = data.getDataString();
                    // A file URI from the gallery gives its path directly, and that path goes to
                    // the cropper.
                    if (str.contains("file://")) {
                        str = data.getData().getPath();
                        filePath = str;

                        transfer(ActClipImage.class, filePath, "PATH", 231);
                        break;
                    }

                    // For a content URI, the query's DATA column supplies the file path that is
                    // passed to the cropper.
                    Uri uri = data.getData();
                    String mime = null;

                    if (uri != null) {
                        Log.i("uri", uri.toString());
                        ContentResolver cr = this.getContentResolver();
                        Cursor cursor = cr.query(uri, null, null, null, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            int mimeIndex = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);

                            if (columnIndex >= 0)
                                filePath = cursor.getString(columnIndex);
                            if (mimeIndex >= 0)
                                mime = cursor.getString(mimeIndex);
                            cursor.close();

                            if (filePath != null) {
                                transfer(ActClipImage.class, filePath, "PATH", 231);
                            }
                        } else if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;

                case 231://裁剪图片
                    // The cropper returns its output path under "bitmap". The path is shown as a
                    // round avatar and stored as uploadPath for submit.
                    String path = data.getStringExtra("bitmap");
                    System.out.println("path:" + path);
                    ImageLoader.getInstance().displayImage("file://" + path, ivHeader,
                            ImageLoaderUtil.getCircleOption(R.drawable.img_header));
                    uploadPath = path;
                    break;
                // Reads the code returned by ActModifySex and maps it to a label the same way
                // initUI does.
                case MODIFY_SEX://修改性别

                    if (resultCode == RESULT_OK) {
                        sex = data.getStringExtra("sex");
                        if ("1".equals(sex)) {
                            txtSex.setText("男");
                        } else if ("2".equals(sex)) {
                            txtSex.setText("保密");
                        } else {
                            txtSex.setText("女");
                        }
                    }
                    break;


                default:
                    break;
            }
        }
    }

    /**
     * 修改会员信息
     */
    private void updateMember() {


        // Without a cropped avatar, files stays null and only the text fields are sent.
        List<File> files = null;
        if (!TextUtils.isEmpty(uploadPath)) {
            files = new ArrayList<>();
            files.add(new File(uploadPath));
        }
        // Sends address, sex, nickname, birthday text and the user id, with the avatar file under
        // "face", while a dialog is shown.
        VolleyUtils.requestServiceWithFile("https://www.shop.example/memberapi/updateMember", URL.getUpdateMemberParams(
                getStringByUI(etxtAddress), sex, getStringByUI(etxtName), getStringByUI(txtBirthday), getLoginUserId()), "face", files,
                new LoadingDialogResultListenerImpl(this, "正在提交数据") {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        ResultVo<?> vo = GsonUtil.deser(response, ResultVo.class);
                        if (vo != null) {
                            // Result 1 shows a success toast and closes the screen. Any other
                            // result shows the server's message, and an unparseable response shows
                            // nothing.
                            if (vo.getResult() == 1) {
                                doToast("修改成功");
                                finish();
                            } else {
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

}
