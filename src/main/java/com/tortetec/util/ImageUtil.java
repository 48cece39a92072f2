/*
 * Starts the camera or the gallery picker with startActivityForResult, and straightens photos on
 * disk. getPicture makes a timestamped file path, passes it to the camera as the output target and
 * returns it. The caller can then read that file when REQUEST_CAMERA comes back in
 * onActivityResult. fromLocal's result comes back under REQUEST_LOCAL instead.
 * resetImageOrientation can be run on a saved path to bake the Exif rotation into the pixels.
 */
package com.tortetec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册选图和照片方向
 */
public class ImageUtil {

    /** 拍照的请求码 */
    public static final int REQUEST_CAMERA = 99;
    /** 相册选图的请求码 */
    public static final int REQUEST_LOCAL = 98;

    /**
     * 打开相机拍照, 结果在 onActivityResult 中以请求码 99 返回
     *
     * @return 照片将保存到的路径
     */
    public static String getPicture(Activity activity) {
        // Prefers the app's external pictures directory; getExternalFilesDir returns null when
        // external storage is unavailable.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // Creates the directory if it is missing; mkdirs returns false when it already exists,
        // which needs no handling.
        dir.mkdirs();
        // A millisecond timestamp gives each call its own name, in the form IMG_<millis>.jpg.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT tells the camera app to write the full-size image to this file instead of
        // returning a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        // The path is returned before the photo exists; the camera writes the file only after it
        // finishes.
        return file.getAbsolutePath();
    }

    /**
     * 从相册选图, 结果在 onActivityResult 中以请求码 98 返回
     */
    public static void fromLocal(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_LOCAL);
    }

    /**
     * 按照片 Exif 中的方向把图片转正, 并写回原文件
     */
    public static void resetImageOrientation(String path) {
        try {
            int degree;
            // Only the three pure rotations are handled. Normal, missing (defaulted to NORMAL) and
            // mirrored orientations hit default and leave the file untouched.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    return;
            }
            // Decodes the whole image at full size; an unreadable file gives null and the method
            // ends without writing.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Rotates with filtering; 90 or 270 swaps the sides, so a 4000x3000 photo becomes
            // 3000x4000.
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Overwrites the original at JPEG quality 90. Bitmap.compress writes no Exif tags, so
            // the old orientation tag is gone and the image will not be rotated a second time.
            FileOutputStream out = new FileOutputStream(path);
            try {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // IOExceptions from ExifInterface or the file streams are only printed; the caller
            // gets no signal.
            e.printStackTrace();
        }
    }
}
