package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * A text that counts: either a duration going up every second from a start (mm:ss, or h:mm:ss
 * from an hour on), or the time of day going on from a given second of the day in the set
 * formats ("HH:mm").
 */
public class TimerTextView extends AppCompatTextView {

    private long durationSec;
    private boolean running;
    private boolean clock;
    private String shortFormat = "mm:ss";
    private String longFormat = "HH:mm:ss";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            durationSec++;
            show();
            postDelayed(this, 1000);
        }
    };

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Formats of the clock: the first below an hour's worth of seconds, the second above. */
    public void setFormatStr(String shortFormat, String longFormat) {
        this.shortFormat = shortFormat;
        this.longFormat = longFormat;
    }

    /** Shows the time of day from secondsOfDay on and keeps it going. */
    public void setSecondsOfDay(int secondsOfDay) {
        clock = true;
        startTiming(secondsOfDay);
    }

    /** Counts up from startSec seconds. */
    public void startTiming(long startSec) {
        removeCallbacks(tick);
        durationSec = Math.max(0, startSec);
        running = true;
        show();
        postDelayed(tick, 1000);
    }

    /** Counts up from startMillis milliseconds. */
    public void startTimer(long startMillis) {
        startTiming(startMillis / 1000);
    }

    public void stopTiming() {
        running = false;
        removeCallbacks(tick);
    }

    public void stopTimer() {
        stopTiming();
    }

    /** Sets the shown duration (the count goes on from it when running). */
    public void setDurationSec(long sec) {
        durationSec = Math.max(0, sec);
        show();
    }

    public long getDurationSec() {
        return durationSec;
    }

    public String getDurationStr() {
        long h = durationSec / 3600;
        long m = durationSec % 3600 / 60;
        long s = durationSec % 60;
        if (clock) {
            String format = h > 0 ? longFormat : shortFormat;
            return format.replace("HH", String.format(Locale.ROOT, "%02d", h % 24))
                    .replace("mm", String.format(Locale.ROOT, "%02d", m))
                    .replace("ss", String.format(Locale.ROOT, "%02d", s));
        }
        return h > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    /** Text shown after the time (e.g. a state of the call), "" for none. */
    private String appendString = "";

    public void setApendString(String append) {
        appendString = append == null ? "" : append;
        show();
    }

    private void show() {
        setText(getDurationStr() + appendString);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            removeCallbacks(tick);
            postDelayed(tick, 1000);
        }
    }
}
