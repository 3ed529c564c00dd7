// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves at a usable
// version: the members the app calls.
package com.flyco.tablayout.listener;

/** Hears taps on tabs: a new tab, or the current one again. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
