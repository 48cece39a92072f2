/*
 * Crops the image file named by the PATH extra to its centred square and shows it. On confirm, it
 * writes the square as a JPEG into the cache directory and returns the file's absolute path under
 * "bitmap" with RESULT_OK. A missing path or an undecodable file ends the screen with a toast and
 * no result set.
 */
package com.tortetec.online.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tortetec.online.ActBase;
import com.tortetec.online.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取图片中间的正方形，保存后把文件路径返回（"bitmap"）
 */
public class ActClipImage extends ActBase {
	private Bitmap clipBitmap;

	@Override
	protected int getLayoutId() {
		return R.layout.clip_image;
	}

	@Override
	protected void initUI() {
		super.initUI();
		mTitleBar.mSetTitle("裁剪图片");
		String path = getIntent().getStringExtra("PATH");
		Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			doToast("图片读取失败");
			finish();
			return;
		}
		// 居中的正方形
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square: a 400x300 image gives size 300 and start (50, 0), keeping
		// columns 50 to 349.
		clipBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
		ImageView iv = (ImageView) findViewById(R.id.iv);
		iv.setImageBitmap(clipBitmap);
		Button btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndBack();
			}
		});
	}

	private void saveAndBack() {
		// A new name each time, so that a cached image of an earlier clip is not shown again.
		File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG quality is 90 out of 100.
			clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			// On an IOException the stream is still closed in finally, and the screen stays open
			// with no result, so the user can press OK again.
			doToast("图片保存失败");
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Intent intent = new Intent();
		intent.putExtra("bitmap", file.getAbsolutePath());
		setResult(RESULT_OK, intent);
		finish();
	}
}
