/*
 * Declares message and error display shared by the callbacks that extend it.
 */
package com.melvenix.android.ui.callback;

/**
 * Base Callback
 */
public interface BaseCallback {

    void showBaseMessage(String message);

    void showBaseError(String message);
}
