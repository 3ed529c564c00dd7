package com.galvonex.ui.callback;

/** A screen that shows what its presenter produces. */
public interface UiCallback {
}
