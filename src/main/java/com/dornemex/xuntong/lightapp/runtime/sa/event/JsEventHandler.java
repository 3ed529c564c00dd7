package com.dornemex.xuntong.lightapp.runtime.sa.event;

/**
 * Whether the page takes native events now: on while its screen is in front, off when it pauses
 * or ends. Operations that deliver events later check it.
 */
public class JsEventHandler {

    private volatile boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
