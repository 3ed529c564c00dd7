package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The home's side drawer: the navigation view (nav_view) sliding over the home from its
 * DrawerLayout parent. The home opens and closes it, and locks it shut when a Me tab takes its place.
 */
public class DrawerHomeController {

    private DrawerLayout drawerLayout;
    private View navView;

    public DrawerHomeController(Activity activity) {
    }

    public void initNavView(View view) {
        navView = view;
        ViewParent parent = view == null ? null : view.getParent();
        drawerLayout = parent instanceof DrawerLayout ? (DrawerLayout) parent : null;
    }

    public void openDrawer() {
        if (drawerLayout != null && drawerLayout.getDrawerLockMode(navView) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            drawerLayout.openDrawer(navView);
        }
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(navView);
        }
    }

    public boolean isOpened() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(navView);
    }

    /** True lets the drawer open; false shuts and locks it. */
    public void setDrawerLocked(boolean enabled) {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, navView);
        }
    }

    /** Back from a screen the drawer opened: the drawer is put away. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        closeDrawer();
    }

    /** The drawer keeps its state while the home is paused. */
    public void onResume() {
    }

    public void onDestroy() {
        drawerLayout = null;
        navView = null;
    }
}
