/*
 * WheelView calls start before the first item change of a drag or tap, and finish once that
 * gesture ends.
 */
package com.tortetec.widget.wheel;

/**
 * 用户滚动(拖动或点选)滚轮的开始和结束
 */
public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
