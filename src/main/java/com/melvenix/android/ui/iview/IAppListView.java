package com.melvenix.android.ui.iview;

/**
 * A screen that an AppListView presenter reports to. What it can be told depends on the screen:
 * the app tab (AppTabView) is given the app list, a forward picker (MultiModeView) its mode.
 */
public interface IAppListView {
}
