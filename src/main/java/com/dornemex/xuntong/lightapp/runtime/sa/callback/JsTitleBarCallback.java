package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

/**
 * Told the title bar that a home-tab page asks for, under the name the feed page uses; it is the
 * same listener as HomeMainTitleBarListener.
 */
public interface JsTitleBarCallback extends HomeMainTitleBarListener {
    void onTitleBarUpdate(DefHomeMainTitleBarWrapper titleBar);

    @Override
    default void onTitleBarChanged(DefHomeMainTitleBarWrapper titleBar) {
        onTitleBarUpdate(titleBar);
    }
}
