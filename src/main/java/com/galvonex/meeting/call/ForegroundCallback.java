/*
 * Handles the app returning to the foreground. The first event is ignored. After that, when a
 * valid token exists, MeetingRoomManager may launch scheduled tasks, and only if none ran is
 * UnifyMeetingHelper told the app is in the foreground.
 */
package com.galvonex.meeting.call;

import android.app.Activity;

import com.melvenix.android.config.AppConfig2;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.utils.ActivityLifecycleHub;
import com.zennoria.meeting.app.unify.UnifyMeetingHelper;

class ForegroundCallback implements ActivityLifecycleHub.ActivityLifecycleListener {

    private static final String TAG = "c";
    /**
     * 首次回到前台时不处理
     */
    private boolean isFirstLaunch = true;

    @Override
    public void onForeground(Activity activity) {

        Logger.d(TAG, "onApplicationForeBackground: " + activity.getLocalClassName());

        // The flag belongs to each instance, so every listener that init registers skips its own
        // first event.
        if (isFirstLaunch) {
            Logger.d(TAG, "onApplicationForeBackground: isFirstTime");
            isFirstLaunch = false;
            return;
        }

        if (!AppConfig2.hasValidToken()) {
            Logger.d(TAG, "onApplicationForeBackground: no login");
            return;
        }
        // A true result means scheduled meeting work was launched, and handling stops here.
        if (MeetingRoomManager.getInstance().launchScheduledTasks()) {
            Logger.d(TAG, "onApplicationForeBackground: meeting handler");
            return;
        }

        Logger.d(TAG, "onApplicationForeBackground: app");
        UnifyMeetingHelper.INSTANCE.onAppForeground();
    }

    @Override
    public void onBackground(Activity activity) {
    }

}
