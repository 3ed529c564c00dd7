package com.dornemex.xuntong.lightapp.runtime.sa.bridge;

/**
 * A switch that a page's host hands to the JS bridge as a provider: while off (e.g. after the
 * page is gone), operations that look it up know the page no longer takes answers.
 */
public class BridgeHelper {

    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
