package com.galvonex.search.deserializer;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tells each change of the text at once, and the text again once it has stood still for the given
 * delay (each change starts the wait anew).
 */
public class DebounceTextWatcher implements TextWatcher {

    public interface DebounceListener {
        void onTextChangedDelayed(String text);

        void onTextChanged(String text);
    }

    private final long delayMillis;
    private final DebounceListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String pending = "";
    private final Runnable fire = new Runnable() {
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
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, delayMillis);
    }
}
