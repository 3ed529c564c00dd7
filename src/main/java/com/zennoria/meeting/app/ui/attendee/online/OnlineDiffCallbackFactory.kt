/*
 * Gives the attendee diff machinery an OnlineDiffCallback that compares old and new online
 * attendee lists.
 */
package com.zennoria.meeting.app.ui.attendee.online

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffCallbackFactory

internal class OnlineDiffCallbackFactory : AttendeeDiffCallbackFactory() {
    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>
    ): DiffUtil.Callback {
        return OnlineDiffCallback(oldModels, newModels)
    }

}
