package com.galvonex.scan.callback;

/**
 * Answers of a QR code scan: the result (page/type and data) or an error text.
 */
public interface ScanCallback {

    void onStart();

    void onResult(int page, Object data);

    void onError(String text);
}
