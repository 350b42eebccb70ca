/*
 * Callback that receives a loaded drawable along with its source URL.
 */
package com.lorvilix.common.image;

import android.graphics.drawable.Drawable;

/**
 * 图片加载完成回调，失败时 drawable 为 null
 */
public interface ImageLoadCallback {
    void onImageLoaded(Drawable drawable, String imageUrl);
}
