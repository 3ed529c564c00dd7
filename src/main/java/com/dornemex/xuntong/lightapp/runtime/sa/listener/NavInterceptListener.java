package com.dornemex.xuntong.lightapp.runtime.sa.listener;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;

/**
 * The mini app takes over its back or home button: while on, a press calls the page back through
 * the given callback instead.
 */
public interface NavInterceptListener {
    void setBackIntercept(boolean intercept, BridgeCallback callback);

    void setHomeIntercept(boolean intercept, BridgeCallback callback);
}
