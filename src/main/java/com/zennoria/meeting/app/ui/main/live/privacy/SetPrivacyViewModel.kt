/*
 * Holds the room's privacy settings and keeps them in step with the server through
 * MeetingRequests. Every action sends its request first and changes the stored MeetingPrivacy only
 * in the success callback. It then republishes the object through privacyLiveData for
 * SetPrivacyActivity to redraw.
 */
package com.zennoria.meeting.app.ui.main.live.privacy

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.MeetingResponseCallback
import com.zennoria.meeting.app.request.MeetingPrivacy
import com.zennoria.meeting.app.request.MeetingRequests
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SetPrivacyViewModel(application: Application) :
    ChildMeetingViewModel(application) {

    val privacyLiveData = ThreadMutableLiveData<MeetingPrivacy>()

    /**
     * Local copy used to work out toggles; until loadPrivacy succeeds, toggles are computed from
     * these defaults.
     */
    private var privacy = MeetingPrivacy(0, 1, 1)

    fun loadPrivacy() {
        MeetingRequests.getMeetingSetting(roomId, object :
            MeetingResponseCallback<MeetingPrivacy>() {
            override fun onSuccess(meetingPrivacy: MeetingPrivacy) {
                super.onSuccess(meetingPrivacy)
                // Replaces the defaults with the server's object, which the later setters then
                // mutate in place.
                privacy = meetingPrivacy
                postPrivacyValue()
            }
        })
    }

    fun toggleForward() {
        // Flips using the same rule the activity draws with: null or nonzero gives 0, and 0 gives
        // 1.
        val forward = if (privacy.getForward() == null || privacy.getForward() != 0) 0 else 1
        MeetingRequests.modifyForward(roomId, forward, object : MeetingResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                privacy.setForward(forward)
                postPrivacyValue()
            }
        })
    }

    fun toggleDisplayConnect() {
        val displayConnect =
            if (privacy.getDisplayConnect() == null || privacy.getDisplayConnect() != 0) 0 else 1
        MeetingRequests.modifyDisplayConnect(
            roomId,
            displayConnect,
            object : MeetingResponseCallback<String>() {
                override fun onSuccess(s: String) {
                    super.onSuccess(s)
                    privacy.setDisplayConnect(displayConnect)
                    postPrivacyValue()
                }
            })
    }

    fun setPrivacyMode(isPrivacy: Boolean) {
        MeetingRequests.modifyPrivacy(roomId, isPrivacy, object : MeetingResponseCallback<String>() {
            override fun onSuccess(s: String) {
                super.onSuccess(s)
                // true is stored as 0 and false as 3, and the activity reads the mode back only
                // through isPrivacy().
                privacy.setPrivacy(if (isPrivacy) 0 else 3)
                postPrivacyValue()
            }
        })
    }

    private fun postPrivacyValue() {
        // Posts the same mutable instance every time, so observers always see its latest fields.
        privacyLiveData.setValue(privacy)
    }
}
