package com.melvenix.android.util;

import android.os.CountDownTimer;

/**
 * Runs one fetch after a delay, ticking each second until then. A new schedule replaces the
 * pending one; cancelTimer drops it.
 */
public class ScheduledFetcher {

    public interface FetchTickListener {
        void onTick(long millisUntilFinished);

        void onFetchDue();
    }

    private CountDownTimer timer;

    public synchronized void schedule(long after, final FetchTickListener listener) {
        cancelTimer();
        timer = new CountDownTimer(after, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFetchDue();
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
