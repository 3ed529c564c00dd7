package com.zennoria.meeting.app.unify;

import com.galvonex.context.AppContextHolder;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * What the unified meeting does when the app comes back to the foreground: the banner of running
 * meetings is read again, and a meeting that still runs without its screen gets its float ball.
 */
public final class UnifyMeetingHelper {

    public static final UnifyMeetingHelper INSTANCE = new UnifyMeetingHelper();

    private UnifyMeetingHelper() {
    }

    public void onAppForeground() {
        MeetingBannerManager.getInstance().refresh();
        MeetingLifeCycleHelper lifeCycle = MeetingLifeCycleHelper.getInstance();
        if (lifeCycle.isNotReady() || AppContextHolder.getCurrentActivity() instanceof MeetingActivity) {
            return;
        }
        if (!MeetingFloatBall.getInstance().isShowing()) {
            MeetingFloatBall.getInstance().show(lifeCycle.getMeetingModel());
        }
    }
}
