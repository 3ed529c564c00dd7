// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves at a usable
// version: the members the app calls.
package com.flyco.tablayout.listener;

/** One tab: its title and icons (0 for none). */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
