/*
 * Defines the event payloads for sharing in a meeting and posts each one through the shared
 * EventBusHelper instance, so senders and receivers never reference each other. Each post function
 * builds one event and hands it to the bus at once, and no state is kept here.
 * AskLocalMainDataEvent and ResponseLocalMainDataEvent form a request and reply pair matched by
 * uuid.
 */
package com.zennoria.meeting.app.ui.share.events

import com.melvenix.android.util.EventBusHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel

object ShareEventPoster {

    data class ActiveLiveMainChangedEvent(val userId: String, val uid: String, val cameraStatus: Int)

    fun postLiveMainChanged(userId: String, uid: String, cameraStatus: Int) {
        EventBusHelper.getInstance().post(ActiveLiveMainChangedEvent(userId, uid, cameraStatus))
    }

    data class ActiveQuitShareEvent(val isFile: Boolean)

    fun postQuitShare(file: Boolean) {
        EventBusHelper.getInstance().post(ActiveQuitShareEvent(file))
    }

    /**
     * postShareChanged always passes both flags, so the true defaults apply only when this event
     * is built directly.
     */
    data class ShareChangedEvent(val isShare: Boolean = true, val isFile: Boolean = true)

    fun postShareChanged(share: Boolean, file: Boolean) {
        EventBusHelper.getInstance().post(ShareChangedEvent(isShare = share, isFile = file))
    }

    /**
     * postShareFile never sets index, so events it posts carry the default 0.
     */
    data class ActiveShareFileEvent(val shareFileCtoModel: ShareFileCtoModel, val index: Int = 0)

    fun postShareFile(shareFileCtoModel: ShareFileCtoModel) {
        EventBusHelper.getInstance().post(ActiveShareFileEvent(shareFileCtoModel))
    }

    data class ShareFileUserNameEvent(val userName: String)

    fun postShareFileUserName(userName: String) {
        EventBusHelper.getInstance().post(ShareFileUserNameEvent(userName))
    }

    data class AskLocalMainDataEvent(val uuid: String)

    fun postAskLocalMainData(uuid: String) {
        EventBusHelper.getInstance().post(AskLocalMainDataEvent(uuid))
    }

    data class ResponseLocalMainDataEvent(
        val uuid: String,
        val meetingUserStatusModels: List<MeetingUserStatusModel>
    )

    /**
     * The reply copies the uuid from the request it answers, so a receiver can tell its own reply
     * from others; the list is passed on as given.
     */
    fun postResponseLocalMainData(
        meetingUserStatusModels: List<MeetingUserStatusModel>,
        askLocalMainDataEvent: AskLocalMainDataEvent
    ) {
        EventBusHelper.getInstance().post(
            ResponseLocalMainDataEvent(askLocalMainDataEvent.uuid, meetingUserStatusModels)
        )
    }

    data class AttendeeViewEvent(val end: Boolean = true)

    fun postAttendeeView(end: Boolean) {
        EventBusHelper.getInstance().post(AttendeeViewEvent(end))
    }

    /**
     * The two post functions below differ only in agree, true for agreed and false for rejected.
     */
    data class ActiveApplyEvent(val meetingUserStatusModel: MeetingUserStatusModel, val agree: Boolean)

    fun postApplyAgreed(meetingUserStatusModel: MeetingUserStatusModel) {
        EventBusHelper.getInstance().post(ActiveApplyEvent(meetingUserStatusModel, true))
    }

    fun postApplyRejected(meetingUserStatusModel: MeetingUserStatusModel) {
        EventBusHelper.getInstance().post(ActiveApplyEvent(meetingUserStatusModel, false))
    }

    data class LocalInviteEvent(
        val meetingUserStatusModels: List<MeetingUserStatusModel>,
        val localTime: Long
    )

    /**
     * Wraps the single model in a one-element list and stamps it with the current wall-clock time
     * in milliseconds.
     */
    fun postLocalInvite(meetingUserStatusModel: MeetingUserStatusModel) {
        EventBusHelper.getInstance()
            .post(LocalInviteEvent(listOf(meetingUserStatusModel), System.currentTimeMillis()))
    }

    /**
     * Unlike postLocalInvite, the caller supplies both the list and the timestamp.
     */
    fun postLocalInviteWithTime(
        meetingUserStatusModels: List<MeetingUserStatusModel>,
        localTime: Long
    ) {
        EventBusHelper.getInstance().post(LocalInviteEvent(meetingUserStatusModels, localTime = localTime))
    }

    data class ActiveCloseConMikeEvent(val me: Boolean = true)

    /**
     * Posts with me at its default of true.
     */
    fun postCloseConMike() {
        EventBusHelper.getInstance().post(ActiveCloseConMikeEvent())
    }
}
