/*
 * Returns the user to the full live screen. On enter it hides the float window and resumes
 * LiveActivity from its suspended state. On exit it hides the same window before the shared
 * teardown.
 */
package com.galvonex.meeting.live.unify;

import android.app.Activity;

import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.live.busi.ing.floatball.FloatWindow;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * 打开视频直播的实现
 *
 */
public class LiveMeetingOpenActivity extends LiveMeetingBase {

    public LiveMeetingOpenActivity(LiveCtoModel liveCtoModel) {
        super(liveCtoModel);
    }

    @Override
    public void exitRoom(MeetingRoom.RoomFinishListener listener) {
        FloatWindow.getInstance().hide();

        super.exitRoom(listener);
    }

    @Override
    public void enterRoom(Activity activity) {
        FloatWindow.getInstance().hide();
        LiveActivity.startFromSuspended(activity);
    }
}
