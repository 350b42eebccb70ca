package com.lorvilix.activity;

import android.widget.ImageView;

/**
 * 截图项的视图持有者
 */
class ThumbnailHolder {
    ImageView imageView;
}
