package com.melvenix.android.ui.homemain.menu.event;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.List;

/** New tabs for the home screen, which rebuilds its tab bar from them. */
public class MenuInfoEvent {

    public final List<TabMenuItem> menuItems;

    public MenuInfoEvent(List<TabMenuItem> menuItems) {
        this.menuItems = menuItems;
    }
}
