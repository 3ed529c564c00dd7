package com.melvenix.android.ui.fragment;

/** A home tab page that scrolls back to its top when its tab is tapped again. */
public interface ScrollToTopListener {
    void scrollToTop();
}
