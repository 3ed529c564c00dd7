/*
 * Audio-meeting version of the shared push handler: it names the meeting id key, builds the
 * calling object and classifies push and message types. Pushes with order 0 or 1 make matchesEvent
 * return true. Orders 2 to 6 become PptEvent objects posted on the event bus, after a check per
 * meeting and order drops pushes that are not newer.
 */
package com.galvonex.meeting.audio.handler;

import android.text.TextUtils;

import com.melvenix.android.util.EventBusHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.logging.Logger;
import com.galvonex.meeting.audio.R;
import com.galvonex.meeting.audio.model2.PptEvent;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingCallingImpl;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.push.AbstractMeetingHandler;
import com.galvonex.meeting.common.request.MeetingResponseCallback;

import org.json.JSONObject;

public class AudioMeetingHandler extends AbstractMeetingHandler {

    @Override
    protected String getMeetingIdKey() {
        // Key under which push JSON carries the meeting id; matchesEvent also uses it to build its
        // dedup keys.
        return "channelId";
    }

    @Override
    protected IMeetingCalling buildCalling(PersonDetail host, String hostId) {
        return new AudioMeetingCallingImpl(host, hostId);
    }

    @Override
    protected void dispatchAction(String meetingId, PushActionListener callback) {
        // Fetches the channel and acts only when its status is 1; any other status leaves the
        // callback uncalled.
        AudioRequestApi.getChannelInfo(meetingId, new MeetingResponseCallback<XVoiceGroup>() {
            @Override
            protected void onSuccess(XVoiceGroup group) {
                super.onSuccess(group);
                if (1 == group.status) {
                    callback.onAction(group.callCreator, R.string.meeting_audio, null);
                }
            }
        });
    }

    @Override
    protected boolean matchesEvent(int order, JSONObject json) {
        if (order == 1 || order == 0) {
            return true;
        }
        // The dedup key is the meeting id with the order appended, so id "abc" with order 4 gives
        // "abc4" and each event kind per meeting is tracked apart; a missing serverTime counts as
        // 0.
        if (order == 3
                || order == 2
                || order == 4
                || order == 6
                || order == 5) {
            // 同一会议同类事件只处理较新的推送
            if (MeetingRoomManager.getInstance().isNewerForRoom(json.optString(getMeetingIdKey()) + order, json.optLong("serverTime", 0))) {
                // The fields below are filled only for the orders that carry them; the others stay
                // null or 0 in the event.
                PptEvent pptEventInfo = new PptEvent(order, json.optString(getMeetingIdKey()));
                if (order == 3) {
                    //用户A发起分享
                    pptEventInfo.setShareUserId(json.optString("shareUserId"));
                }
                if (order == 6) {
                    pptEventInfo.setEventMsg(json.optString("eventMsg"));
                }
                if (order == 4) {
                    //fileId  currentPageIndex
                    pptEventInfo.setFileId(json.optString("fileId"));
                    // A missing page index becomes -1 and a missing updateTime becomes 0.
                    pptEventInfo.setCurrentPageIndex(json.optInt("currentPageIndex", -1));
                    pptEventInfo.setUpdateTime(json.optLong("updateTime", 0));
                }
                if (order == 5) {
                    pptEventInfo.setFromUserId(json.optString("fromUserId"));
                }
                EventBusHelper.post(pptEventInfo);
            }else{
                Logger.d(TAG,"ppt push is already done.  ignore event:"+order);
            }
        }
        // Orders 2 to 6 and any unknown order all return false, even after an event was posted.
        return false;
    }

    @Override
    protected boolean isRingEvent(int type) {
        // Type 1 rings and type 3 counts as a call; only the exact message type "voicecall" is a
        // call action.
        return type == 1;
    }

    @Override
    public boolean isCallEvent(int type) {
        return type == 3;
    }

    @Override
    public boolean isCallAction(String msgType) {
        return TextUtils.equals(msgType, "voicecall");
    }
}
