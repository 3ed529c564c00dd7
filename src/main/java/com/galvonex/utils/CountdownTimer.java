package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts a duration down on the main thread, ticking every interval with the milliseconds left
 * and the whole seconds left as text (rounded up, "25" for 24 001 ms). A repeating timer starts
 * over when it reaches zero; stop() ends it without onFinish.
 */
public class CountdownTimer {

    /** Told each step of the countdown; every method is optional. */
    public abstract static class TickCallback {
        public void onTickStart(long msLeft, String strLeft) {
        }

        public void onTick(long msLeft, String strLeft) {
        }

        public void onFinish() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean repeat;
    private long interval = 1000;
    private TickCallback callback;
    private long duration;
    private long endAt;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = endAt - SystemClock.elapsedRealtime();
            if (left <= 0) {
                if (callback != null) {
                    callback.onTick(0, text(0));
                    callback.onFinish();
                }
                if (repeat && running) {
                    endAt = SystemClock.elapsedRealtime() + duration;
                    handler.postDelayed(this, interval);
                } else {
                    running = false;
                }
                return;
            }
            if (callback != null) {
                callback.onTick(left, text(left));
            }
            handler.postDelayed(this, Math.min(interval, left));
        }
    };

    public CountdownTimer setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public CountdownTimer setTickCallback(TickCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Milliseconds between ticks. */
    public CountdownTimer setInterval(long interval) {
        this.interval = Math.max(1, interval);
        return this;
    }

    /**
     * Starts counting durationMs down (a running countdown starts over); with notifyStart the
     * callback hears onTickStart with the full duration first.
     */
    public void start(long durationMs, boolean notifyStart) {
        stop();
        duration = durationMs;
        endAt = SystemClock.elapsedRealtime() + durationMs;
        running = true;
        if (notifyStart && callback != null) {
            callback.onTickStart(durationMs, text(durationMs));
        }
        handler.postDelayed(tick, Math.min(interval, Math.max(0, durationMs)));
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private static String text(long ms) {
        return String.valueOf((ms + 999) / 1000);
    }
}
