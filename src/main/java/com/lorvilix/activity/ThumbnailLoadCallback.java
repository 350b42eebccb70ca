/*
 * Receives a loaded screenshot drawable and sets it as the background of the holder's ImageView. A
 * null drawable leaves the view untouched.
 */
package com.lorvilix.activity;

import android.graphics.drawable.Drawable;

import com.lorvilix.common.image.ImageLoadCallback;

/**
 * 截图加载回调(带 holder 持有)
 */
class ThumbnailLoadCallback implements ImageLoadCallback {
    final ImageAdapter adapter;
    final ThumbnailHolder holder;

    ThumbnailLoadCallback(ImageAdapter adapter, ThumbnailHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl) {
        if (drawable != null) {
            holder.imageView.setBackgroundDrawable(drawable);
        }
    }
}
