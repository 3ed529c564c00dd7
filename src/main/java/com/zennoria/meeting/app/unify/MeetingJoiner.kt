package com.zennoria.meeting.app.unify

import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.LoadingDialogManager
import com.galvonex.meeting.common.join.BaseJoinMeeting
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingModelCallback
import com.zennoria.meeting.app.request.MeetingRequests

/**
 * Joins a meeting in place: the meeting data of the pre-join goes to [onJoined] instead of a new
 * meeting screen, so a calling screen can take the meeting over itself.
 */
class MeetingJoiner(private val onJoined: (MeetingCtoModel) -> Unit) : BaseJoinMeeting() {

    override fun shouldWaitForResume(): Boolean = false

    override fun onReadyToJoin(activity: FragmentActivity, roomId: String) {
        // The loading dialog stays up until onFinish, on success and on error alike.
        LoadingDialogManager.getInstance().show(activity, null, true, false)
        MeetingRequests.preJoin(roomId, object : MeetingModelCallback(false, activity) {
            override fun onMeetingModel(model: MeetingCtoModel) {
                onJoined(model)
            }

            override fun onFinish() {
                super.onFinish()
                LoadingDialogManager.getInstance().dismiss()
            }
        })
    }
}
