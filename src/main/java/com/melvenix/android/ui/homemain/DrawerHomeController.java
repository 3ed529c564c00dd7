package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;

import com.melvenix.android.event.StatusChangeEvent;
import com.melvenix.client.R;
import com.squareup.otto.Subscribe;

/**
 * The home's side drawer: the navigation view (nav_view) sliding over the home from its
 * DrawerLayout parent, filled with the drawer's content (NavDrawerPresenter: header, stats row,
 * entries). The home opens and closes it, and locks it shut when a Me tab takes its place.
 */
public class DrawerHomeController {

    private DrawerLayout drawerLayout;
    private View navView;
    private final NavDrawerPresenter presenter;

    public DrawerHomeController(Activity activity) {
        presenter = new NavDrawerPresenter(activity) {
            @Override
            protected void bindExtraViews(View view) {
                // The home's drawer lists the settings among its entries, not as the header's icon.
                addSettingEntry();
            }

            // Otto finds the handlers a registered object's own class declares, not its superclass's
            @Subscribe
            @Override
            public void onStatusChangeEvent(StatusChangeEvent event) {
                super.onStatusChangeEvent(event);
            }
        };
    }

    public void initNavView(View view) {
        navView = view;
        ViewParent parent = view == null ? null : view.getParent();
        drawerLayout = parent instanceof DrawerLayout ? (DrawerLayout) parent : null;
        if (view instanceof ViewGroup) {
            View content = LayoutInflater.from(view.getContext()).inflate(R.layout.nav_drawer_content, (ViewGroup) view, false);
            ((ViewGroup) view).addView(content);
            presenter.initView(content);
        }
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
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /** The drawer keeps its state while the home is paused. */
    public void onResume() {
    }

    public void onDestroy() {
        presenter.onDestroy();
        drawerLayout = null;
        navView = null;
    }
}
