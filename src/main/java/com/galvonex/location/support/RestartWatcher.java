/*
 * Runs a per-tag timer on the main thread and tells a listener when a tag's timeout elapses.
 * Asking again for the same tag restarts its wait. Each tag maps to a message code by hash code,
 * and that code is used both to cancel and to schedule. Separately, it tracks the time of the last
 * accepted restart so callers can reject restarts that arrive too close together.
 */
package com.galvonex.location.support;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.location.data.config.ContinuousRestart;

import java.util.Set;

public class RestartWatcher {

    private final TimeoutHandler handler;

    private long lastRestartTime = -1;

    public RestartWatcher(int timeout, RestartListener listener) {
        handler = new TimeoutHandler(timeout, listener);
    }

    public void resetTime() {
        lastRestartTime = -1;
    }

    /**
     * An empty set, as judged by DeviceUtils.isEmpty, cancels every pending timer and resets the
     * restart time. Blank tags inside a non-empty set are skipped.
     */
    public void restartTags(Set<String> tags) {
        if (DeviceUtils.isEmpty(tags)) {
            onRelease();
            return;
        }
        for (String tag : tags) {
            if (TextUtils.isEmpty(tag)) continue;
            restartTag(tag);
        }
    }

    public void onRelease() {
        resetTime();
        handler.removeCallbacksAndMessages(null);
    }

    public void setTimeout(int timeout) {
        handler.setTimeOut(timeout);
    }

    public void restartTag(String tag) {
        if (TextUtils.isEmpty(tag)) return;

        // The hash code serves as the message code, so removing it cancels both an undelivered
        // first message and a delayed repost for this tag. The tag then waits the full timeout
        // again.
        final int what = tag.hashCode();
        handler.removeMessages(what);
        handler.sendMessage(handler.obtainMessage(what, new ContinuousRestart(tag, what)));
    }

    // True when called again before roughly three quarters of the interval have passed.
    public boolean isTooFrequent(final int restartTimeOut) {
        // The first call, or the first call after resetTime, only records the time and allows the
        // restart.
        if (lastRestartTime <= 0) {
            lastRestartTime = System.currentTimeMillis();
            return false;
        }
        boolean isTooFrequent = false;
        final long currentTime = System.currentTimeMillis();
        // With restartTimeOut 4000 the threshold is -1000. A call 2500 ms after the last gives
        // 2500-4000 = -1500, which is below -1000, so it is too frequent. A call after 3500 ms
        // gives -500 and passes.
        if (currentTime - lastRestartTime - restartTimeOut < -(restartTimeOut / 4)) {
            isTooFrequent = true;
        }

        // A rejected call leaves the stored time unchanged, so later calls are still measured from
        // the last accepted restart.
        if (!isTooFrequent) {
            lastRestartTime = currentTime;
        }

        return isTooFrequent;
    }

    private static class TimeoutHandler extends Handler {

        int timeout;

        RestartListener listener;

        public TimeoutHandler(int timeout, RestartListener listener) {
            // Bound to the main looper, so listener callbacks run on the main thread whichever
            // thread schedules the tag.
            super(Looper.getMainLooper());
            this.timeout = timeout;
            this.listener = listener;
        }

        // The first message arms the wait; the delayed repost notifies the listener.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final int what = msg.what;
            ContinuousRestart restart = (ContinuousRestart) msg.obj;
            if (restart == null) return;

            if (restart.isWaitTimeout()) {
                if (listener != null) {
                    listener.onRestartTimeout(restart.getTag());
                }
            } else {
                restart.setWaitTimeout(true);
                // The delay is read from timeout at this moment, so setTimeout does not change
                // waits that are already scheduled.
                sendMessageDelayed(obtainMessage(what, restart), timeout);
            }
        }

        public void setTimeOut(int timeout) {
            this.timeout = timeout;
        }
    }

    public interface RestartListener {
        void onRestartTimeout(String tag);
    }

}
