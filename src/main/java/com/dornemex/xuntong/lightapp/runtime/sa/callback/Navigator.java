package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Moves the page through its history for operations (back, go n steps, reload).
 */
public interface Navigator {
    void onBack();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void reload();
}
