/*
 * Plain field holder, with no behavior, for a selectable row's icon, detail and check buttons and
 * two text lines.
 */
package com.lorvilix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one selectable app wall row, kept as the row's tag.
 */
class CheckViewHolder {
    ImageView icon;
    TextView detailButton;
    TextView checkButton;
    TextView title;
    TextView subtitle;
}
