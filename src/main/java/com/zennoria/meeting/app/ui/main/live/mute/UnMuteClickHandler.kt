/*
 * Forwards an unmute-button click to the listener with the MeetingUserStatusModel read from the
 * clicked view's tag, which BannedAdapter sets on each bind.
 */
package com.zennoria.meeting.app.ui.main.live.mute

import android.view.View
import com.zennoria.meeting.app.request.MeetingUserStatusModel

internal class UnMuteClickHandler(private val onUnMuteClickListener: BannedAdapter.OnUnMuteClickListener) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val meetingUserStatusModel = v?.tag as MeetingUserStatusModel
        onUnMuteClickListener.onUnMuteClick(meetingUserStatusModel)
    }
}
