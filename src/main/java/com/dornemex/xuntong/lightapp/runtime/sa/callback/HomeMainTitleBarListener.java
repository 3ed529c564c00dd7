package com.dornemex.xuntong.lightapp.runtime.sa.callback;

import com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper;

/** Told the title bar that a home-tab page asks for. */
public interface HomeMainTitleBarListener {
    void onTitleBarChanged(DefHomeMainTitleBarWrapper titleBar);
}
