package com.zennoria.meeting.app.ui.attendee

import com.zennoria.meeting.app.request.MeetingUserStatusModel

/**
 * One state of an attendee list: the users shown and whether the latest page was full, so more
 * may follow.
 */
class AttendeeListState(
    val users: List<MeetingUserStatusModel>,
    private val hasFullPage: Boolean
) {
    fun isHasFullPage(): Boolean {
        return hasFullPage
    }
}
