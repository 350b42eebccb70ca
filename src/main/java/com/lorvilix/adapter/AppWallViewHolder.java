/*
 * Plain field holder for one app wall row's icon, arrow, two text lines and color bar.
 */
package com.lorvilix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one app wall row.
 */
class AppWallViewHolder {
    ImageView icon;
    ImageView arrow;
    TextView title;
    TextView subtitle;
    ImageView colorBar;
}
