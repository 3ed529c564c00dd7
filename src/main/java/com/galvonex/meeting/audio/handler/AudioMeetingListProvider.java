/*
 * Builds the audio meeting list for the shared registry by fetching channels once and turning each
 * into a list item, with the first channel also becoming the active session. The provider reports
 * type 100.
 */
package com.galvonex.meeting.audio.handler;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioMeetingItem;
import com.galvonex.meeting.audio.unify.AudioMeetingSession;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.action.MeetingListProvider;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class AudioMeetingListProvider implements MeetingListProvider {

    @Override
    public int getType() {
        return 100;
    }

    @Override
    public MeetingData getConfig() {
        Response<List<XVoiceGroup>> response = AudioRequestApi.getChannelList();
        // A null response, a failed one or a null result all give empty data.
        if (null == response || !response.isSuccess() || null == response.getResult()) {
            return MeetingData.createEmpty();
        }

        AudioMeetingSession activeMeeting = null;
        List<AbsMeetingItem> meetingItems = response.getResult().isEmpty() ? new ArrayList<AbsMeetingItem>(0) : new ArrayList<>();
        for (XVoiceGroup group : response.getResult()) {
            // Each group is stamped with the clock time read just before it is wrapped.
            group.currentTime = System.currentTimeMillis();
            PersonDetail detail = MeetingCallbackRegistry.getInstance().getPersonRepository().getPerson(group.callCreator);
            meetingItems.add(new AudioMeetingItem(group, detail));

            // Only the first group becomes the active session; later ones are only listed, and an
            // empty result leaves the session null.
            if (activeMeeting!=null) {
                continue;
            }
            activeMeeting = new AudioMeetingSession(detail, group);
        }
        return new MeetingListProvider.MeetingData(activeMeeting, meetingItems);
    }
}
