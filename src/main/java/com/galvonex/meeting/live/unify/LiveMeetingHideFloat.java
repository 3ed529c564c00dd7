/*
 * Shows the live room as a floating ball instead of opening an activity on enter. On exit it hides
 * the ball before the shared live exit runs.
 */
package com.galvonex.meeting.live.unify;

import android.app.Activity;

import com.galvonex.meeting.common.room.MeetingRoom;
import com.galvonex.meeting.live.busi.ing.floatball.FloatBallController;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

/**
 * 视频直播在隐藏至浮球的实现
 *
 */
public class LiveMeetingHideFloat extends LiveMeetingBase {

    public LiveMeetingHideFloat(LiveCtoModel liveCtoModel) {
        super(liveCtoModel);
    }

    @Override
    public void exitRoom(MeetingRoom.RoomFinishListener listener) {
        // The ball is hidden before the base exit clears helper state and destroys the room
        // controller.
        FloatBallController.getInstance().hide();

        super.exitRoom(listener);
    }

    @Override
    public void enterRoom(Activity activity) {
        FloatBallController.getInstance().show();
    }
}
