package com.galvonex.ui.bottom;

/** A screen with a chat's bottom panel (input, apps). */
public interface BottomCallback {
}
