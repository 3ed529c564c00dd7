/*
 * Supplies the frame container for content and whether it is full screen.
 */
package com.galvonex.web.ui;

import android.widget.FrameLayout;

public interface LayoutProvider {
    FrameLayout getLayoutContainer();

    boolean isFullScreen();
}
