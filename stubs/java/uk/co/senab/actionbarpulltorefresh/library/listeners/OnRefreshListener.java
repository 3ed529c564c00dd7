// Stand-in for ActionBar-PullToRefresh (uk.co.senab.actionbarpulltorefresh, not served by any
// registry that this build reaches): told when the user has pulled a view to refresh it.
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    void onRefreshStarted(View view);
}
