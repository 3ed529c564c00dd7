package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Told when the page fails to load (network or http error of the main page).
 */
public interface JsErrorCallback {
    void onError(int errorCode, String msg);

    interface Registrar {
        void setJsErrorCallback(JsErrorCallback callback);
    }
}
