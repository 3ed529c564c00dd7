package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

/**
 * A page callback that also has parameters for the app's address (sent along when the address is
 * asked of the server).
 */
public interface UrlParamCallback extends HybridCallback {
    String getUrlParam();
}
