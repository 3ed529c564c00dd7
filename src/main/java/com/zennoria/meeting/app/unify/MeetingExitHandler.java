/*
 * Meeting room entry that ends or resumes the current meeting. Leaving tears down the float ball
 * and the meeting lifecycle before the base room exit runs, while entering reopens the meeting
 * screen.
 */
package com.zennoria.meeting.app.unify;

import android.app.Activity;

import com.galvonex.meeting.common.room.AbstractMeetingRoom;
import com.galvonex.meeting.common.room.MeetingRoom.RoomFinishListener;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.ui.MeetingActivity;

/**
 * 结束、离开会议
 */
public class MeetingExitHandler extends AbstractMeetingRoom {

    public MeetingExitHandler() {
        // The room id is read once, when this handler is constructed.
        super(MeetingLifeCycleHelper.getInstance().getRoomId());
    }

    @Override
    public void exitRoom(RoomFinishListener listener) {
        MeetingFloatBall.getInstance().dismiss();
        MeetingLifeCycleHelper.getInstance().stopMeeting(true).destroy();
        super.exitRoom(listener);
    }

    @Override
    public void enterRoom(Activity activity) {
        MeetingActivity.startResumeMeeting(activity);
    }
}
