package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

/**
 * 启动轻应用 ("startLightApp"): the same as "gotoLightApp".
 */
public class StartLightAppOperation extends GotoLightAppOperation {

    public StartLightAppOperation(Activity activity, Object... params) {
        super(activity, params);
    }
}
