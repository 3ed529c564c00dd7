package com.galvonex.im.group.filter.event;

/**
 * Group classification was switched on or off.
 */
public class ClassifyChangeEvent {
    public final boolean enabled;

    public ClassifyChangeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
