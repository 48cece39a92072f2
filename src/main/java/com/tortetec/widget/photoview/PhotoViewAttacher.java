/*
 * Adds zoom and pan to an ImageView by changing the view's own scale and translation properties,
 * not its image matrix. It installs itself as the view's touch listener. Each event goes to a
 * ScaleGestureDetector and a one-finger pan in parent coordinates, then to a GestureDetector in
 * view coordinates for taps and double taps. setScale and translate share a clamping rule that
 * keeps the scaled view covering its original bounds.
 */
package com.tortetec.widget.photoview;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 给 ImageView 加上缩放手势: 双指缩放(1 到 3 倍), 双击在 1 倍和 2 倍间切换, 放大后拖动;
 * 单击落在图片上时回调 OnPhotoTapListener, x、y 为点击处在图片上的比例(0 到 1).
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnPhotoTapListener photoTapListener;
	private float lastX, lastY;
	/**
	 * Pointer count of the previous event, set to 0 after a pointer lifts so that the next
	 * one-finger move does not pan by the jump between fingers.
	 */
	private int lastPointerCount;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		imageView.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				RectF rect = displayRect();
				if (photoTapListener != null && rect.contains(e.getX(), e.getY())) {
					// The tap point is given as a fraction of the drawn image: a tap 50 px into a
					// 200 px-wide image gives an x of 0.25.
					photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles: any zoom above 1 resets to 1, otherwise the image zooms to
				// 2.
				setScale(imageView.getScaleX() > 1f ? 1f : 2f);
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale factors multiply: a factor of 1.5 at a current scale of 2 asks for 3,
				// which is the cap.
				setScale(imageView.getScaleX() * detector.getScaleFactor());
				return true;
			}
		});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	private void setScale(float scale) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		imageView.setScaleX(scale);
		imageView.setScaleY(scale);
		// Re-clamps the current translation for the new scale; after zooming back to 1 the allowed
		// offset is 0, so the view recentres.
		translate(0, 0);
	}

	private void translate(float dx, float dy) {
		float scale = imageView.getScaleX();
		imageView.setTranslationX(clamp(imageView.getTranslationX() + dx, scale, imageView.getWidth()));
		imageView.setTranslationY(clamp(imageView.getTranslationY() + dy, scale, imageView.getHeight()));
	}

	/** 平移不超过放大后多出的一半, 图片边缘不离开视图 */
	private static float clamp(float translation, float scale, int size) {
		// At width 400 and scale 2, max is 200, so the view may shift 200 px either way.
		float max = (scale - 1f) * size / 2f;
		return Math.max(-max, Math.min(max, translation));
	}

	/** 图片在视图中显示的区域(视图坐标) */
	private RectF displayRect() {
		RectF rect = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
		if (imageView.getDrawable() != null && imageView.getDrawable().getIntrinsicWidth() > 0) {
			rect.set(0, 0, imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight());
			// The image matrix maps the intrinsic image bounds to where the scaleType draws them,
			// and the padding offset is added after.
			imageView.getImageMatrix().mapRect(rect);
			rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		}
		return rect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 放大时自己处理拖动, 不让 ViewPager 翻页
		v.getParent().requestDisallowInterceptTouchEvent(imageView.getScaleX() > 1f || event.getPointerCount() > 1);
		// 缩放和拖动用父控件坐标, 它不随图片的缩放、平移而变
		MotionEvent parentEvent = MotionEvent.obtain(event);
		// The copy is transformed by the view's scale and translation matrix, while the original
		// stays in view coordinates for the tap detector below.
		parentEvent.transform(imageView.getMatrix());
		scaleDetector.onTouchEvent(parentEvent);
		// Panning needs exactly one finger on both this event and the previous one, so the move
		// that ends a pinch does not also pan.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && lastPointerCount == 1) {
			translate(parentEvent.getX() - lastX, parentEvent.getY() - lastY);
		}
		lastX = parentEvent.getX();
		lastY = parentEvent.getY();
		lastPointerCount = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? 0 : event.getPointerCount();
		// The copy made by obtain is recycled here, after its last use.
		parentEvent.recycle();
		// 单击、双击用图片自己的坐标
		gestureDetector.onTouchEvent(event);
		// Returning true consumes the event, so the ImageView's own onTouchEvent never runs for
		// these touches.
		return true;
	}
}
