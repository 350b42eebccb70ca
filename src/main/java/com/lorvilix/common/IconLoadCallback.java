/*
 * Image-load callback that stores a loaded icon on the wrapped task's download task.
 */
package com.lorvilix.common;

import android.graphics.drawable.Drawable;

import com.lorvilix.common.image.ImageLoadCallback;

/**
 * Keeps the downloaded app's icon on its download task, for the task's notifications.
 */
class IconLoadCallback implements ImageLoadCallback {

    final StartToastTask task;

    IconLoadCallback(StartToastTask task) {
        this.task = task;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl) {
        // A failed load passes null, which leaves any icon already on the download task in place.
        if (drawable != null) {
            task.task.icon = drawable;
        }
    }
}
