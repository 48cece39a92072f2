/*
 * Shows the logged-in member's invitation code as text and as a QR code image. initUI reads the
 * code from getLoginUser. With no user or an empty code it shows a placeholder and hides the
 * image. Otherwise qrCode encodes the code with ZXing into a square bitmap, which is put into the
 * ImageView.
 */
package com.tortetec.online.me;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * 二维码: 会员的邀请码画成二维码
 */
public class ActErWeiMa extends ActBase {

	@Override
	protected int getLayoutId() {
		return R.layout.erweima;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("二维码");
		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView txtCode = (TextView) findViewById(R.id.txt_myInvitationCode);
		String code = getLoginUser() == null ? null : getLoginUser().getMyInvitationCode();
		if (TextUtils.isEmpty(code)) {
			txtCode.setText("暂未有邀请码");
			iv.setVisibility(View.GONE);
			return;
		}
		txtCode.setText("邀请码:" + code);
		try {
			// 400 is the bitmap's side in pixels. If encoding fails, the error is only printed and
			// the image stays empty.
			iv.setImageBitmap(qrCode(code, 400));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/** 文字画成二维码图片 */
	private static Bitmap qrCode(String text, int size) throws WriterException {
		// ZXing returns a size-by-size module matrix, for example 400 by 400, which gives 160000
		// pixels.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Each set module becomes a black pixel and every other module a white one. The
				// pixels are stored row by row at y*size+x, which matches the stride of size
				// passed to setPixels below.
				pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
		return bitmap;
	}
}
