/*
 * Push handler for meeting signalling. It accepts "call" actions, forwards every other action to
 * the meeting lifecycle helper, and builds call objects from room status. dispatchAction fetches
 * the room status and reports it to the listener only while the room has status 1. createCalling
 * turns the context it receives into a CallMeetingCallingImpl, and buildIntent sends audio
 * communication calls to MeetingActivity while other types use the base intent.
 */
package com.zennoria.meeting.app.unify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.push.AbstractMeetingHandler;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.json.JSONObject;

public class MeetingCallHandler extends AbstractMeetingHandler {

    private static final String TAG = "d";

    @Override
    protected boolean isRingAction(String action) {
        // Only the "call" action rings; event-based ringing is never used here, since isRingEvent
        // is always false.
        return TextUtils.equals("call", action);
    }

    @Override
    public boolean isCallAction(String action) {
        return TextUtils.equals(action, "meetingSignalling");
    }

    @Override
    public boolean isCallEvent(int event) {
        return event == 8;
    }

    @Override
    protected boolean matchesAction(String action, JSONObject data) {

        // Only "call" matches. Any other action is passed to the lifecycle helper as a command and
        // reported as not matched, so it does not go on to start a call.
        if (TextUtils.equals("call", action)) {
            Logger.f("callMeeting", "Receive call event,jsonString = " + data.toString());
            return true;
        } else {
            MeetingLifeCycleHelper.getInstance().parseCmd(action, data);
            return false;
        }
    }

    @Override
    protected boolean isRingEvent(int event) {
        return false;
    }

    @Override
    protected boolean matchesEvent(int event, JSONObject data) {
        return false;
    }

    @Override
    protected IMeetingCalling buildCalling(PersonDetail personDetail, String roomId) {
        // Returns null; calls are built through createCalling, which also receives the push
        // context.
        return null;
    }

    @Override
    protected IMeetingCalling createCalling(PersonDetail personDetail, String roomId, AbstractMeetingHandler.PushContext ctx) {
        // The context must be a RoomStatusModel; any other PushContext makes this cast throw
        // ClassCastException.
        RoomStatusModel roomStatusModel = (RoomStatusModel) ctx;
        return new CallMeetingCallingImpl(personDetail, roomId, roomStatusModel);
    }

    @Override
    protected String getMeetingIdKey() {
        return "meetingId";
    }

    @Override
    protected void dispatchAction(final String yzjRoomId, final PushActionListener pushActionListener) {
        MeetingRequests.getRoomStatus(yzjRoomId, new MeetingResponseCallback<RoomStatusModel>() {

            @Override
            protected void onSuccess(RoomStatusModel roomStatusModel) {
                super.onSuccess(roomStatusModel);

                handleRoomStatus(roomStatusModel);
            }

            protected void handleRoomStatus(RoomStatusModel model) {
                // Rooms whose status is not 1 are dropped silently, and the listener is never told
                // about them.
                if (1 == model.getStatus()) {
                    int resId = MeetingCtoModel.getMeetingTypeResId(model.getMeetingType());
                    pushActionListener.onAction(model.getCreatorUserId(), resId, model);
                }
            }
        });

    }

    @Override
    protected Intent buildIntent(Context context, IMeetingCalling calling) {
        // Falls back to the base intent when the calling is not this module's type or the meeting
        // is not audio communication.
        if (calling instanceof CallMeetingCallingImpl) {
            CallMeetingCallingImpl callingImpl = (CallMeetingCallingImpl) calling;
            //仅跳转音频通信，其它类型通信保持老有逻辑不变
            if (MeetingCtoModel.isAudioCommunication(callingImpl.getMeetingType())) {
                return MeetingActivity.newCallingIntent(context, callingImpl);
            }
        }

        return super.buildIntent(context, calling);
    }
}
