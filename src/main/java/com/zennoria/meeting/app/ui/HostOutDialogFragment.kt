/*
 * Shows the host a bottom sheet with two actions and maps the chosen action id to a host-out code,
 * which it writes into the meeting view model's hostOutCode value.
 */
package com.zennoria.meeting.app.ui

import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment

class HostOutDialogFragment : SingleActionBottomDialogFragment() {

    companion object {
        fun create(): HostOutDialogFragment {
            return HostOutDialogFragment()
        }
    }

    /**
     * Resolved lazily on the first selection, so the fragment must then be attached to an
     * activity.
     */
    private val meetingViewModel: MeetingViewModel by lazy { MeetingViewModel.obtain(activity!!) }

    // Action ids: 1 = quit, 2 = destroy
    override fun getActions(): List<ActionModel> {
        return listOf(ActionModel.ofTitleAndColor(R.string.meeting_dialog_quit_title, R.color.fcu6,
                1), ActionModel.ofTitleAndColor(
                R.string.meeting_dialog_destroy_title,
                R.color.fcu6,
                2
        ))
    }

    // Host-out codes: 8 = quit, 7 = destroy
    override fun onActionSelected(actionModel: ActionModel) {
        // Any other action id leaves hostOutCode unchanged.
        when (actionModel.actionId) {
            1 -> meetingViewModel.uiHelper.hostOutCode.value = 8
            2 -> meetingViewModel.uiHelper.hostOutCode.value =
                    7
        }
    }
}
