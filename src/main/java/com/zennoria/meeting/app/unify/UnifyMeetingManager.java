package com.zennoria.meeting.app.unify;

import android.content.Context;

import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;

/**
 * Joins the unified meeting (video, call, live) to the app's meeting entry points: its list of
 * running meetings, its "callMeeting://" links and its pushes (ringing calls and meeting
 * commands).
 */
public final class UnifyMeetingManager {

    public static final UnifyMeetingManager instance = new UnifyMeetingManager();

    private boolean initialized;

    private UnifyMeetingManager() {
    }

    /**
     * Registers the unified meeting's handlers once; later calls do nothing.
     *
     * @param context the application's context, from the app's start
     */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        MeetingCallbackRegistry.getInstance()
                // 正在进行的会议列表
                .addConfirmCallback(new MeetingListLoader())
                // callMeeting:// 链接
                .addStatusCallback(new CallMeetingUriHandler())
                // 会议推送：来电与会中命令
                .addMeetingListener(new MeetingCallHandler());
    }
}
