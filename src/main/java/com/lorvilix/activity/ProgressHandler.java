/*
 * Applies numbered state messages to the host's views. 1050 takes an AdInfo from msg.obj and shows
 * it, 1051 only ends the loading state, and 3111 shows screenshots. Codes 1030 to 1033, the same
 * codes DownloadProgressReceiver posts, switch between the action button and the progress bar with
 * its percentage hint.
 */
package com.lorvilix.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvilix.model.ad.bean.AdInfo;

class ProgressHandler extends Handler {
    final DA host;

    ProgressHandler(DA host) {
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes not listed here are ignored.
        switch (msg.what) {
            case 1050:
                // msg.obj must be an AdInfo; any other type throws ClassCastException.
                host.adInfo = (AdInfo) msg.obj;
                host.setLoadingState(false, View.GONE);
                host.showAdInfo();
                break;

            case 1051:
                host.setLoadingState(false, View.VISIBLE);
                break;

            case 3111:
                // Reads host.adInfo, so it relies on a 1050 message having set it first.
                host.showScreenshots(host.adInfo);
                break;

            case 1030:
                // The idle state refreshes the action via updateActionState, then shows the button
                // in place of the progress views.
                host.updateActionState();
                host.actionButton.setVisibility(View.VISIBLE);
                host.progressBar.setVisibility(View.GONE);
                host.actionHint.setVisibility(View.GONE);
                break;
            case 1031:
                host.actionButton.setVisibility(View.GONE);
                host.progressBar.setVisibility(View.VISIBLE);
                host.actionHint.setVisibility(View.VISIBLE);
                // The start state shows the progress saved by the last 1032 rather than msg.arg1;
                // e.g. after an update to 40 the hint reads "40%".
                host.actionHint.setText(host.lastProgress + "%");
                break;
            case 1032:
                host.progressBar.setProgress(msg.arg1);
                host.actionButton.setVisibility(View.GONE);
                host.progressBar.setVisibility(View.VISIBLE);
                host.actionHint.setVisibility(View.VISIBLE);
                host.actionHint.setText((msg.arg1) + "%");
                // Saved so a later 1031 can redisplay it.
                host.lastProgress = msg.arg1;
                break;
            case 1033:
                // The finished state restores the button the same way as 1030.
                host.updateActionState();
                host.actionButton.setVisibility(View.VISIBLE);
                host.progressBar.setVisibility(View.GONE);
                host.actionHint.setVisibility(View.GONE);
                break;
        }
    }
}
