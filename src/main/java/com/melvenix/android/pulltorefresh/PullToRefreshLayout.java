package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The list container that the user pulls down to refresh; the screen's OnRefreshListener is told
 * (with this view) and calls setRefreshComplete when the new data is in.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefreshStarted(PullToRefreshLayout.this);
            }
        });
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
