package com.melvenix.android.ui.homemain.menu.cache;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;

import java.util.ArrayList;
import java.util.List;

/** The company's home tabs kept for the running process; cleared when the user or the environment changes. */
public class MenuCache {

    private static final MenuCache INSTANCE = new MenuCache();

    private List<TabMenuItem> menus;
    /** The session (open token) the tabs were loaded for. */
    private String session;

    public static MenuCache getInstance() {
        return INSTANCE;
    }

    /** The tabs loaded for this session, or null. */
    public synchronized List<TabMenuItem> getMenus(String session) {
        return menus != null && session != null && session.equals(this.session)
                ? new ArrayList<>(menus) : null;
    }

    public synchronized void setMenus(String session, List<TabMenuItem> menus) {
        this.session = session;
        this.menus = new ArrayList<>(menus);
    }

    public synchronized void clear() {
        menus = null;
        session = null;
    }
}
