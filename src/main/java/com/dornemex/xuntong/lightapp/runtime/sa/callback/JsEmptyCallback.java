package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Told when the page turns out empty; a host that has nothing to do for it keeps the default.
 */
public interface JsEmptyCallback {
    default void onEmpty(String url) {
    }

    interface Registrar {
        void setJsEmptyCallback(JsEmptyCallback callback);
    }
}
