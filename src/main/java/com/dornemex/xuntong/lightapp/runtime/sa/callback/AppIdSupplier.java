package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Gives operations the app id of the page they run in.
 */
public interface AppIdSupplier {
    String getAppId();
}
