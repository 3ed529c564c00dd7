package com.galvonex.scan.callback;

/**
 * A ScanCallback that ignores every answer; callers override the ones they need.
 */
public class SimpleScanCallback implements ScanCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int page, Object data) {
    }

    @Override
    public void onError(String text) {
    }
}
