package com.galvonex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts a duration down (or up) on the main thread, ticking every interval: the callback hears
 * the start, each tick with the time left (and as whole seconds), and the end. With repeat the
 * count starts again after its end.
 */
public class CountdownTimer {

    /** The count's events; override the ones needed. */
    public static class TickCallback {
        public void onTickStart(long msLeft, String strLeft) {
        }

        public void onTick(long msLeft, String strLeft) {
        }

        public void onFinish() {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickCallback callback = new TickCallback();
    private boolean repeat;
    private long interval = 1000;
    private long duration;
    private boolean countDown;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            if (elapsed >= duration) {
                running = false;
                callback.onFinish();
                if (repeat) {
                    start(duration, countDown);
                }
                return;
            }
            long shown = countDown ? duration - elapsed : elapsed;
            callback.onTick(shown, seconds(shown));
            handler.postDelayed(this, interval);
        }
    };

    public CountdownTimer setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    public CountdownTimer setTickCallback(TickCallback callback) {
        this.callback = callback == null ? new TickCallback() : callback;
        return this;
    }

    /** Milliseconds between ticks. */
    public CountdownTimer setInterval(long interval) {
        this.interval = Math.max(1, interval);
        return this;
    }

    /** Starts a count of duration ms, down (countDown) or up; a running count is replaced. */
    public void start(long duration, boolean countDown) {
        stop();
        this.duration = Math.max(0, duration);
        this.countDown = countDown;
        startTime = SystemClock.elapsedRealtime();
        running = true;
        long shown = countDown ? this.duration : 0;
        callback.onTickStart(shown, seconds(shown));
        handler.postDelayed(tick, interval);
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        handler.removeCallbacks(tick);
        running = false;
    }

    private static String seconds(long millis) {
        return String.valueOf((millis + 999) / 1000);
    }
}
