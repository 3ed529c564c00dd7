/*
 * Callback for showing a tip message and a label text.
 */
package com.melvenix.android.ui.callback;

public interface TextActionCallback {
    void showTip(String message);
    void showLabel(String label);
}
