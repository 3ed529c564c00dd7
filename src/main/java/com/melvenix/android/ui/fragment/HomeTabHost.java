package com.melvenix.android.ui.fragment;

import android.view.View;

/** The home as its tab fragments see it: the bottom tab bar, and the divider line above it. */
public interface HomeTabHost {

    View getFooterMenuView();

    void hideTabDivider();

    void showTabDivider();
}
