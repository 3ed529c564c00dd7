package com.galvonex.euterpelib.translate;

/** Speech to text: what a translation reports. */
public final class Translation {

    private Translation() {
    }

    public interface Listener {
        /** Text recognised so far. */
        void onTranslateText(String text);

        /** The translation ended; false when it failed. */
        void onTranslateFinish(boolean success);
    }
}
