package com.galvonex.scan.callback;

/**
 * Answers of a QR code scan or of making a QR code: the result (page/type and data) or an error
 * text. onResult goes on to onSuccess and onError to onFailure, so a caller overrides whichever
 * name it uses.
 */
public interface ScanCallback {

    default void onStart() {
    }

    default void onResult(int page, Object data) {
        onSuccess(page, data);
    }

    default void onSuccess(int page, Object data) {
    }

    default void onError(String text) {
        onFailure(text);
    }

    default void onFailure(String text) {
    }

    /** The job was given up before it answered. */
    default void onCancel() {
    }

    /** The scan screen should scan again (the last code was handled without leaving it). */
    default void onRestartScan() {
    }
}
