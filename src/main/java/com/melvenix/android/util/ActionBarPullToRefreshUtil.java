package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.android.pulltorefresh.PullToRefreshLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/** Joins a screen's pull-to-refresh layout to its listener. */
public final class ActionBarPullToRefreshUtil {

    private ActionBarPullToRefreshUtil() {
    }

    /** refreshing: whether the layout starts in its refreshing state. */
    public static void setupPullToRefreshLayout(Activity activity, OnRefreshListener listener,
                                                PullToRefreshLayout layout, boolean refreshing) {
        if (layout == null) {
            return;
        }
        layout.setOnRefreshListener(listener);
        layout.setRefreshing(refreshing);
    }
}
