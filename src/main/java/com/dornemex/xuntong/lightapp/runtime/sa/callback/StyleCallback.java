package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * The page sets its title bar style: 0 transparent (the page draws under it), else the default.
 */
public interface StyleCallback {
    void setStyle(int style);
}
