/*
 * Callback pair for reporting a flagged result or an error id, each with an extra object.
 */
package com.galvonex.mediapicker.callback;

public interface ResultCallback {

    void onResult(int savedFlag, Object extra);

    void onError(int errId, Object extra);
}
