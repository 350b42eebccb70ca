package com.lorvilix.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lorvilix.common.image.ImageLoadCallback;

/**
 * Applies a loaded icon to the captured ImageView; a null drawable is ignored.
 */
class CheckIconCallback implements ImageLoadCallback {
   final ImageView icon;
   final AppWallSelectAdapter owner;

   CheckIconCallback(AppWallSelectAdapter adapter, ImageView imageView) {
      this.owner = adapter;
      this.icon = imageView;
   }

   @Override
   public void onImageLoaded(Drawable drawable, String filePath) {
      if(drawable != null) {
         this.icon.setBackgroundDrawable(drawable);
      }

   }
}
