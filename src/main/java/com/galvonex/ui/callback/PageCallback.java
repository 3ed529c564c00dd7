package com.galvonex.ui.callback;

/** A page of the app, as its pieces address it. */
public interface PageCallback {
}
