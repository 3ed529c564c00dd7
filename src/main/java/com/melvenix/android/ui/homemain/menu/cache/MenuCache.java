package com.melvenix.android.ui.homemain.menu.cache;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.List;

/** The company's home tabs kept for the running process; cleared when the user or the environment changes. */
public class MenuCache {

    private static final MenuCache INSTANCE = new MenuCache();

    private List<TabMenuItem> menus;

    public static MenuCache getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        menus = null;
    }
}
