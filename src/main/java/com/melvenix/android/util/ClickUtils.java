package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Counts taps on a view: each tap within the interval of the one before adds to the count. The
 * listener hears the count at every tap and, once the interval passes without another, the final
 * count (1 for a single tap, 2 for a double tap ...).
 */
public class ClickUtils {

    /** Hooks of a tap series; override those needed. */
    public abstract static class DoubleClickListener {

        /** At every tap, with the count so far. */
        public void onClickCount(View view, int count) {
        }

        public void onClicking(View view, int count) {
        }

        /** When the series ends, with its final count. */
        public void onClickEnd(View view, int count) {
        }

        public void onClicksCounted(View view, int count) {
        }

        public void onSelected(View view, int count) {
        }

        public void onReset(View view, int count) {
        }

        /** A series dropped before it ended; countClicks ends every series it starts. */
        public void onCancelled(View view, int count) {
        }
    }

    private static final class Series {
        int count;
        Runnable end;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WeakHashMap<View, Series> series = new WeakHashMap<>();

    /** Records a tap on view (call it from the view's click listener). */
    public static void countClicks(final View view, long intervalMs, final DoubleClickListener listener) {
        Series s = series.get(view);
        if (s == null) {
            s = new Series();
            series.put(view, s);
        }
        if (s.end != null) {
            MAIN.removeCallbacks(s.end);
        }
        s.count++;
        listener.onClickCount(view, s.count);
        listener.onClicking(view, s.count);
        final Series current = s;
        s.end = new Runnable() {
            @Override
            public void run() {
                int count = current.count;
                current.count = 0;
                current.end = null;
                listener.onClickEnd(view, count);
                listener.onClicksCounted(view, count);
                listener.onSelected(view, count);
                listener.onReset(view, count);
            }
        };
        MAIN.postDelayed(s.end, intervalMs);
    }

    public static void addDoubleClick(View view, long intervalMs, DoubleClickListener listener) {
        countClicks(view, intervalMs, listener);
    }

    public static void checkDoubleClick(View view, long intervalMs, DoubleClickListener listener) {
        countClicks(view, intervalMs, listener);
    }
}
