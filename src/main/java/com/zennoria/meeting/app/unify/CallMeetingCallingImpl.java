/*
 * The incoming-call model for one meeting room, built from the room status fetched for a push. It
 * keeps the meeting type and its resource id, and changes behaviour only for audio communication
 * calls: no auto close, a phone-style title and reject text, and a reject sent straight to the
 * server. All other types fall through to the base class.
 */
package com.zennoria.meeting.app.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.DeviceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RoomStatusModel;

public class CallMeetingCallingImpl extends AbsMeetingCallingImpl {

    private int meetingType;
    private int unitRes;

    /**
     * The type and its resource id are read once from the room status; the object does not keep
     * the status model itself.
     */
    public CallMeetingCallingImpl(PersonDetail personDetail, String id, RoomStatusModel roomStatusModel) {
        super(personDetail, id);
        unitRes = MeetingCtoModel.getMeetingTypeResId(roomStatusModel.getMeetingType());
        meetingType = roomStatusModel.getMeetingType();
    }

    private boolean isAudioCommunication() {
        return MeetingCtoModel.isAudioCommunication(meetingType);
    }

    @Override
    public boolean autoClose() {
        // Audio communication calls never close automatically; other types follow the base rule.
        return !isAudioCommunication() && super.autoClose();
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        // Joining uses the stored meeting type with the true flag, as NewMeetingItem also does.
        return new MeetingTypeJoiner(true, meetingType);
    }

    public int getMeetingType() {
        return meetingType;
    }

    //仅针对音频通信
    @Override
    public int getRejectTextResId() {
        if (isAudioCommunication()) {
            return R2.string.meeting_phone_reject;
        }

        return super.getRejectTextResId();
    }

    //名称只对音频通信作特殊处理，否则走老逻辑
    @Override
    public String getTitle() {
        if (isAudioCommunication()) {
            return DeviceUtils.getStringById(R2.string.meeting_phone_invite_call);
        } else {
            return super.getTitle();
        }
    }

    @Override
    protected int getUnitRes() {
        return unitRes;
    }

    @Override
    public boolean reject(FragmentActivity activity) {

        if (isAudioCommunication()) {
            // For audio calls, the reject request is sent with a response callback and true is
            // returned right away, without waiting for the server; the base reject is not called.
            MeetingRequests.reject(getYzjRoomId(), new MeetingResponseCallback<>(true));
            return true;
        } else {
            return super.reject(activity);
        }
    }
}
