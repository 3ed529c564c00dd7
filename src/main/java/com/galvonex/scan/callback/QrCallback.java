package com.galvonex.scan.callback;

/** Answers of making a QR code: onResult gets the bitmap, onFail the error's text. */
public interface QrCallback extends ScanCallback {

    void onFail(String errorMsg);

    @Override
    default void onFailure(String text) {
        onFail(text);
    }
}
