package com.melvenix.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages: holds the activity from attach on, and is told when its tab is shown
 * and when the tab is tapped again.
 */
public class KDBaseFragment extends Fragment implements TabFragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
            attachActivity(mActivity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mActivity != null) {
            onActivityAttached(mActivity);
        }
    }

    /** Called once the page is attached to its activity. */
    public void attachActivity(Activity activity) {
    }

    /** Called once the page is attached and its views stand: AppCenterFragment loads its first page here through the presenter that onCreateView makes. */
    public void onActivityAttached(Activity activity) {
    }

    /** Reloads the page's content; a page that loads something overrides it (or onRefreshData). */
    public void onRefresh() {
        onRefreshData();
    }

    /** Shows the page's loaded data again. */
    public void onRefreshData() {
    }

    /** The page goes back to its start (the top of its list). */
    public void onFragmentReset(Activity activity) {
    }

    /** The shown page's tab was tapped again: the page moves on to what is new. */
    public void onFragmentVisible(Activity activity) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() != null) {
            onShowInParentActivity(getActivity());
        }
    }

    /** The page's pull-to-refresh layout, when it has one. */
    public com.melvenix.android.pulltorefresh.PullToRefreshLayout getPullToRefreshLayout() {
        return null;
    }

    /** The page's tab was switched to. */
    public void onShowInParentActivity(Activity activity) {
    }

    /** The page's tab was tapped while shown. */
    public void onShowRepeat(Activity activity) {
        onFragmentVisible(activity);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void refreshOnReselect(Activity activity) {
        onShowRepeat(activity);
    }

    @Override
    public void onReselected(Activity activity) {
        onShowRepeat(activity);
    }
}
