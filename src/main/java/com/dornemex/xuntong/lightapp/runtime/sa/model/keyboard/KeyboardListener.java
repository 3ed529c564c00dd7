package com.dornemex.xuntong.lightapp.runtime.sa.model.keyboard;

import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver;

/** A keyboard listener of a page that also hears the keyboard being dismissed. */
public interface KeyboardListener extends KeyboardObserver.KeyboardListener {

    /** The keyboard was put away (told with onKeyboardHidden by default). */
    void onKeyboardDismissed();
}
