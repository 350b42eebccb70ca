/*
 * Callback that receives a loaded bitmap together with the URL it came from.
 */
package com.lorvilix.common.image;

import android.graphics.Bitmap;

/**
 * 位图加载完成回调，失败时 bitmap 为 null
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap, String imageUrl);
}
