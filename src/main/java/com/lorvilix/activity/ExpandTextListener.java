/*
 * Toggles the host's intro text between a collapsed view of five lines ending in an ellipsis and
 * an expanded view of up to 50 lines, switching the moreView label to match. The collapsed flag
 * starts true, so the first click expands.
 */
package com.lorvilix.activity;

import android.text.TextUtils;
import android.view.View;

import com.lorvilix.common.keys.AppStrings;

class ExpandTextListener implements View.OnClickListener {
    boolean collapsed;
    final DA host;

    ExpandTextListener(DA host) {
        this.host = host;
        collapsed = true;
    }

    @Override
    public void onClick(View view) {
        if (collapsed) {
            collapsed = false;
            host.introView.setEllipsize(null);
            host.introView.setMaxLines(50);
            host.moreView.setText(AppStrings.TEXT_COLLAPSE);
        } else {
            collapsed = true;
            host.introView.setEllipsize(TextUtils.TruncateAt.END);
            host.introView.setMaxLines(5);
            host.moreView.setText(AppStrings.TEXT_EXPAND);
        }
    }
}
