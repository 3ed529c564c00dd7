package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 投屏 ("screenShare"): starts casting the screen, as the app's projection entry does.
 */
public class ScreenShareOperation extends AppRouterOperation {

    public ScreenShareOperation(Activity activity) {
        super(activity);
    }

    @Override
    protected String routeAction() {
        return "projection";
    }
}
