/*
 * Supplies DiffUtil with a TransferDiffCallback, which compares old and new lists of
 * transfer-screen users.
 */
package com.zennoria.meeting.app.ui.transfer

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffCallbackFactory

class TransferDiffCallbackFactory : AttendeeDiffCallbackFactory() {

    override fun createDiffCallback(oldModels: List<MeetingUserStatusModel>, newModels: List<MeetingUserStatusModel>): DiffUtil.Callback {
        return TransferDiffCallback(
            oldModels,
            newModels
        )
    }

}
