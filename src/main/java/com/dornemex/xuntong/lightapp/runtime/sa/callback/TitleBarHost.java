package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.melvenix.android.ui.view.TitleBar;

/**
 * The page's title bar, for the operations that change it (title, visibility, menu).
 */
public interface TitleBarHost {
    TitleBar getTitleBar();

    void setTopTitle(String title);

    void setTitleBarVisible(boolean visible);

    int getTitleBgColorValue();

    void refreshPopupMenu();
}
