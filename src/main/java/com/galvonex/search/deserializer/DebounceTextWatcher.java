package com.galvonex.search.deserializer;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that reports every change at once and, once the text has stayed the same for the
 * delay, the settled text again: typing quickly gives one delayed report for the last text.
 */
public class DebounceTextWatcher implements TextWatcher {

    public interface DebounceListener {
        /** The text after it stayed unchanged for the delay. */
        void onTextChangedDelayed(String text);

        /** The text after each change. */
        void onTextChanged(String text);
    }

    private final long delayMillis;
    private final DebounceListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pending = "";
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onTextChangedDelayed(pending);
        }
    };

    public DebounceTextWatcher(long delayMillis, DebounceListener listener) {
        this.delayMillis = delayMillis;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        pending = s == null ? "" : s.toString();
        listener.onTextChanged(pending);
        handler.removeCallbacks(report);
        handler.postDelayed(report, delayMillis);
    }
}
