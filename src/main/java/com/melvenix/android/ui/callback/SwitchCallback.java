/*
 * Callback that receives a single visible or hidden state.
 */
package com.melvenix.android.ui.callback;

public interface SwitchCallback {
    void setVisibleState(boolean visible);
}
