package com.galvonex.assistant.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Times the user's silence while typing: when nothing is sent for a while after the keyboard came
 * up, the guide of what to say shows again.
 */
class GuideTimerHelper {

    private static final long IDLE_MS = 20000;

    private final AssistantUiController controller;
    private final GuideViewHolder guideViewHolder;
    private final AssistantActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (!activity.isFinishing() && !guideViewHolder.isShown() && controller.isBottomInputVisible()) {
                guideViewHolder.closeGuide();
            }
        }
    };

    GuideTimerHelper(AssistantUiController controller, GuideViewHolder guideViewHolder, AssistantActivity activity) {
        this.controller = controller;
        this.guideViewHolder = guideViewHolder;
        this.activity = activity;
    }

    /** Starts the silence count again. */
    void reset() {
        handler.removeCallbacks(idle);
        handler.postDelayed(idle, IDLE_MS);
    }

    void cancel() {
        handler.removeCallbacks(idle);
    }
}
