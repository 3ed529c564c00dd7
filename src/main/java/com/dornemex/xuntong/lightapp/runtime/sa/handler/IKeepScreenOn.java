package com.dornemex.xuntong.lightapp.runtime.sa.handler;

/**
 * The page's host, keeping the screen on while the page asks.
 */
public interface IKeepScreenOn {
    void setKeepScreenOn(boolean keepScreenOn);
}
