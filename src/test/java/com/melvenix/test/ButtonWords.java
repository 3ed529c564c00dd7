package com.melvenix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

/** A tappable picture as a user sees it: shown, with room, and its word (the part's string) shown on it. */
public final class ButtonWords {

    private ButtonWords() {
    }

    /** The picture {@code button} shows with the word {@code word} on it, which reads {@code text}. */
    public static void showsWord(View button, View word, int text) {
        assertTrue("the button shows", button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        assertEquals(button.getContext().getString(text), ((TextView) word).getText().toString());
        assertTrue("its word shows", word.isShown() && word.getWidth() > 0 && word.getHeight() > 0);
    }

    /** The picture hidden by the app's code takes its word with it. */
    public static void hidesWord(View word) {
        assertTrue("the word of a hidden button takes no room", word.getWidth() == 0 || !word.isShown());
    }
}
