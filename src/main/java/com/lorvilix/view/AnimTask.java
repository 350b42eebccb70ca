/*
 * Each tick runs on the Timer's own thread and only posts a message to the view's handler, which
 * moves the redraw onto that handler's thread.
 */
package com.lorvilix.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer tick of LV's loading dots; the handler moves the red dot on the main thread.
 */
class AnimTask extends TimerTask {

    final LV view;

    AnimTask(LV view) {
        this.view = view;
    }

    @Override
    public void run() {
        Message message = view.handler.obtainMessage(0x7b);
        view.handler.sendMessage(message);
    }
}
