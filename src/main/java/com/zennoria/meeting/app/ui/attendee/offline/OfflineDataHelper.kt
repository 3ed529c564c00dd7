/*
 * Keeps the inherited list of loaded offline attendees and publishes it to pageCallback. Both
 * public methods queue their work through post instead of running it inline. Every publish wraps a
 * fresh ArrayList copy of loadedUsers, so the receiver never holds the list this helper keeps
 * changing.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDataHelper
import com.zennoria.meeting.app.ui.attendee.AttendeeListState

import io.reactivex.functions.Consumer

class OfflineDataHelper(
    meetingCtoModel: MeetingCtoModel,
    passedTime: Int
) : AttendeeDataHelper(meetingCtoModel, passedTime, "OfflineDataHelper") {

    /**
     * Adds the given page to the users already loaded; nothing is cleared first.
     */
    fun replaceItems(offlineList: MutableList<MeetingUserStatusModel>) {
        post("", Consumer<String> {
            appendAndNotify(offlineList)
        })
    }

    fun markLocalInvites(
        inviteList: List<MeetingUserStatusModel>,
        currentTime: Long
    ) {
        post("", Consumer<String> {
            inviteList.forEach {
                // The match uses the model's equality, so only attendees already in loadedUsers
                // are marked. Unknown ones are skipped.
                val index = loadedUsers.indexOf(it)
                if (index >= 0) {
                    // The passed instance is stamped and then written back at the found index, so
                    // the list holds the marked object.
                    it.setLocalInvite(currentTime)
                    loadedUsers[index] = it
                }
            }
            pageCallback?.onPageData(
                AttendeeListState(
                    ArrayList(loadedUsers),
                    isHasFullPage()
                )
            )
        })

    }

    private fun appendAndNotify(
        offlineList: MutableList<MeetingUserStatusModel>
    ) {
        // Page state is updated from the new page before it is appended, ahead of the
        // isHasFullPage check below.
        updatePageState(offlineList)

        loadedUsers.addAll(offlineList)
        pageCallback?.onPageData(
            AttendeeListState(
                ArrayList(loadedUsers),
                isHasFullPage()
            )
        )
    }
}
