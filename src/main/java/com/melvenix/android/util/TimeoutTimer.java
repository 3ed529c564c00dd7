package com.melvenix.android.util;

import android.os.CountDownTimer;

/** One count-down at a time: starting it again replaces the running one. */
public class TimeoutTimer {

    public interface TimeoutListener {
        void onTimeout();

        void onTick(long millisUntilFinished);
    }

    private CountDownTimer timer;

    public void start(long millis, final TimeoutListener listener) {
        cancelTimer();
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                listener.onTimeout();
            }
        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
