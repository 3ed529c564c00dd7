package com.dornemex.xuntong.lightapp.runtime.callback;

/**
 * Tells the page how far (dp) below the host's header its content starts.
 */
public interface PaddingProvider {
    int getPaddingTop();
}
