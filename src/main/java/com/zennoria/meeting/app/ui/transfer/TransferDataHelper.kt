/*
 * Builds one list of users for the transfer screen, with no repeats and without a given host
 * model. resetModels seeds the list from the on-mike users and then the first online page, and
 * appendModels adds later pages. Both run their work through post. Each merge passes a fresh copy
 * of loadedUsers to pageCallback.
 */
package com.zennoria.meeting.app.ui.transfer

import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDataHelper
import com.zennoria.meeting.app.ui.attendee.AttendeeListState
import io.reactivex.functions.Consumer
import java.util.ArrayList

class TransferDataHelper(
    meetingCtoModel: MeetingCtoModel,
    pageSize: Int
) : AttendeeDataHelper(meetingCtoModel, pageSize, "TransferDataHelper") {

    // Users already shown, used to drop duplicates from later pages
    private val seenModels = mutableSetOf<MeetingUserStatusModel>()

    /**
     * The incoming list is changed in place: entries equal to ones already seen are removed, so
     * the caller's list ends up holding only new users.
     */
    private fun mergeModels(meetingUserStatusModels: MutableList<MeetingUserStatusModel>) {
        updatePageState(meetingUserStatusModels)
        // updatePageState has already seen the full incoming list. Only new users are appended
        // from here on.
        meetingUserStatusModels.removeAll(seenModels)
        seenModels.addAll(meetingUserStatusModels)
        loadedUsers.addAll(meetingUserStatusModels)
        pageCallback
            ?.onPageData(AttendeeListState(ArrayList(loadedUsers), isHasFullPage()))
    }

    /**
     * Example: with conMike [host, A, B] and online [B, C], the seen set starts as {host}, conMike
     * becomes [A, B], and the merge trims online to [C], so the list is [A, B, C].
     */
    fun resetModels(conMikeList: MutableList<MeetingUserStatusModel>, onlineList: MutableList<MeetingUserStatusModel>, hostUserStatusModel: MeetingUserStatusModel) {
        post("", Consumer<String> {
            seenModels.clear()
            loadedUsers.clear()
            // The host is marked as seen so it is never listed as a transfer target
            seenModels.add(hostUserStatusModel)
            conMikeList.removeAll(seenModels)
            seenModels.addAll(conMikeList)
            loadedUsers.addAll(conMikeList)
            seenModels.addAll(loadedUsers)
            mergeModels(onlineList)
        })
    }

    /**
     * Later pages go through the same post queue as resetModels, so an append runs only after a
     * reset posted earlier.
     */
    fun appendModels(meetingUserStatusModels: MutableList<MeetingUserStatusModel>) {
        post("", Consumer<String> {
            mergeModels(meetingUserStatusModels)
        })
    }
}
