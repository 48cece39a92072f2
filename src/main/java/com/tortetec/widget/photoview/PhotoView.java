/*
 * ImageView that creates a PhotoViewAttacher in its constructor, which takes over its touch
 * handling; setOnPhotoTapListener forwards to that attacher.
 */
package com.tortetec.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以缩放的图片: 双指缩放, 双击放大/还原, 放大后可拖动; 单击图片回调 OnPhotoTapListener.
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}
}
