package com.melvenix.android.util;

import android.os.CountDownTimer;

/**
 * A one-shot timer: start() runs a countdown that ticks every second and calls onTimeout when it
 * runs out; starting again, or cancelTimer(), drops the countdown that was running.
 */
public class TimeoutTimer {

    public interface TimeoutListener {
        void onTimeout();

        void onTick(long millisUntilFinished);
    }

    private CountDownTimer timer;

    public synchronized void start(long timeoutMillis, final TimeoutListener listener) {
        cancelTimer();
        timer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onTimeout();
            }
        };
        timer.start();
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
