package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;

/**
 * The page takes over the back or close button: while on, a press calls the page back through
 * the given callback instead of leaving.
 */
public interface NavInterceptListener {
    void onBackInterceptChanged(boolean isOpen, BridgeCallback callbackContext);

    void onCloseInterceptChanged(boolean isOpen, BridgeCallback callbackContext);
}
