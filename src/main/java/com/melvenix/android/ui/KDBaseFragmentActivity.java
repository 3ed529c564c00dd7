package com.melvenix.android.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A screen that hosts pages in one container, each added once under its key and then shown or
 * hidden as the user switches between them.
 */
public class KDBaseFragmentActivity extends MelveNixFragmentActivity {

    public Fragment findFragmentByKey(String key) {
        return key == null ? null : getSupportFragmentManager().findFragmentByTag(key);
    }

    /** Adds the page under key to the container, hidden until it is switched to. */
    public void addFragment(int containerId, Fragment fragment, String key) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, key)
                .hide(fragment)
                .commitAllowingStateLoss();
    }

    /** Hides from and shows to, adding to under key first if it is not in the container yet. */
    public void switchFragment(int containerId, Fragment from, Fragment to, String key) {
        if (to == null) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null && from != to && from.isAdded()) {
            ft.hide(from);
        }
        if (!to.isAdded() && fm.findFragmentByTag(key) == null) {
            ft.add(containerId, to, key);
        }
        ft.show(to).commitAllowingStateLoss();
    }
}
