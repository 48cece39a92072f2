/*
 * Builds Universal Image Loader display options that show one placeholder drawable while loading,
 * for an empty URI and on failure. Every variant caches in memory. The two network variants also
 * cache on disk, and the circle variant draws the bitmap clipped to a circle. The local-photo
 * variant leaves disk caching at the builder default and follows the photo's Exif orientation.
 */
package com.tortetec.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * Universal Image Loader 的显示选项
 */
public class ImageLoaderUtil {

    /**
     * 网络图片: 加载中、地址为空、加载失败都显示 drawableRes; 缓存在内存和磁盘
     */
    public static DisplayImageOptions getOptionCustom(int drawableRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 圆形显示的网络图片(头像等)
     */
    public static DisplayImageOptions getCircleOption(int drawableRes) {
        // Same settings as getOptionCustom, plus a CircleBitmapDisplayer that clips the decoded
        // bitmap to a circle when it is drawn.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();
    }

    /**
     * 本地图片(拍照或相册): 不做磁盘缓存, 按照片的方向显示
     */
    public static DisplayImageOptions getOption(int drawableRes) {
        // No cacheOnDisk call here. considerExifParams makes the loader rotate the image by its
        // Exif orientation tag.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(drawableRes)
                .showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
    }
}
