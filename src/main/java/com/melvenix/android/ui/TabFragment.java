package com.melvenix.android.ui;

import android.app.Activity;

/** A page shown in a tab of the home screen. */
public interface TabFragment {

    /** True when the page used the back press itself (e.g. closed a panel). */
    boolean onBackPressed();

    /** The current tab was tapped again and should refresh its content. */
    void refreshOnReselect(Activity activity);

    /** The current tab was tapped again. */
    void onReselected(Activity activity);
}
