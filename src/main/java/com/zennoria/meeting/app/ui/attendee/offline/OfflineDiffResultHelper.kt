/*
 * Supplies OfflineDiffCallback as the comparison the base factory uses when diffing old and new
 * offline attendee lists.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import androidx.recyclerview.widget.DiffUtil

import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffCallbackFactory

class OfflineDiffResultHelper : AttendeeDiffCallbackFactory() {
    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>
    ): DiffUtil.Callback {
        return OfflineDiffCallback(oldModels, newModels)
    }
}
