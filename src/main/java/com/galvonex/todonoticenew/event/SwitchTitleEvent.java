package com.galvonex.todonoticenew.event;

/**
 * The to-do list entered (on) or left (off) its check mode; the screen swaps its header.
 */
public class SwitchTitleEvent {

    public final boolean on;

    public SwitchTitleEvent(boolean on) {
        this.on = on;
    }
}
