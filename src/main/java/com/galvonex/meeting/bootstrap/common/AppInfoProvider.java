/*
 * Tells the meeting module the host app's icon and name, and what to do when the module asks to
 * open the app.
 */
package com.galvonex.meeting.bootstrap.common;

import android.app.Activity;

import com.melvenix.client.R;
import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.common.callback.MeetingAppHost;
import com.galvonex.update.UpdateChecker;

public class AppInfoProvider implements MeetingAppHost {

    @Override
    public void openApp(Activity activity) {
        // "Opening the app" here runs an update check on the given activity, with the flag set to
        // true.
        UpdateChecker checker = new UpdateChecker(activity);
        checker.checkUpdate(true);
    }

    @Override
    public int getIconRes() {
        return R.drawable.app_icon;
    }

    @Override
    public String getAppName() {
        // The name is the app_name string of the other R package, read through DeviceUtils.
        return DeviceUtils.getStringById(com.tencent.R.string.app_name);
    }
}
