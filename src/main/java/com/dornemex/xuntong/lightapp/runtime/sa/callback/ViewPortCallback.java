package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Lets the page turn off the web view's wide view port.
 */
public interface ViewPortCallback {
    void disableWideViewPort();
}
