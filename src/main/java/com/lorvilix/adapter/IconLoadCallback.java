package com.lorvilix.adapter;

import android.graphics.drawable.Drawable;

import com.lorvilix.common.image.ImageLoadCallback;

/**
 * Sets a row's icon once the image loader delivers it; a null drawable leaves the icon untouched.
 */
class IconLoadCallback implements ImageLoadCallback {
   final AppWallViewHolder holder;
   final AppWallAdapter owner;

   IconLoadCallback(AppWallAdapter appWallAdapter, AppWallViewHolder viewHolder) {
      this.owner = appWallAdapter;
      this.holder = viewHolder;
   }

   @Override
   public void onImageLoaded(Drawable drawable, String filePath) {
      if(drawable != null) {
         this.holder.icon.setBackgroundDrawable(drawable);
      }

   }
}
