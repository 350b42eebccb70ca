/*
 * Runs on a java.util.Timer thread and only posts to the view's handler, so the frame change
 * itself happens on the handler's thread.
 */
package com.lorvilix.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer tick of RlodingView: sends the current frame index (0 to 3) to the view's handler and
 * moves on to the next frame.
 */
class FrameTimerTask extends TimerTask {

    final RlodingView view;

    FrameTimerTask(RlodingView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The modulo keeps any stored value within 0 to 3: a frameIndex of 6 sends frame 2 and
        // stores 3.
        int index = view.frameIndex % 4;
        Message message = view.handler.obtainMessage(1118224, Integer.valueOf(index));
        view.handler.sendMessage(message);
        view.frameIndex = (index + 1) % 4;
    }
}
