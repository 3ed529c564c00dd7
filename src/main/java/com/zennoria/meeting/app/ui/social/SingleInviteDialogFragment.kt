/*
 * Bottom sheet of invite actions. getActions builds the list with ids 1 to 3, and onActionSelected
 * sends the chosen id to the matching AttendeeViewModel call, so those ids tie the two methods
 * together. The re-invite entry appears only when the factory was called with reInviteHidden set
 * to false.
 */
package com.zennoria.meeting.app.ui.social

import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

/**
 * 邀请
 */
class SingleInviteDialogFragment : SingleActionBottomDialogFragment() {

    /**
     * Set only by newInstance and held in a plain field, so a recreated instance falls back to
     * true and hides re-invite.
     */
    private var reInviteHidden = true


    private val attendeeViewModel: AttendeeViewModel by lazy {
        // Created lazily from the activity on first use; activity!! throws if the fragment is
        // detached at that moment.
        ChildMeetingViewModel.createViewModel(activity!!, AttendeeViewModel::class.java)
    }

    override fun onActionSelected(action: ActionModel) {
        // Ids must match those given in getActions; any other id is ignored.
        when (action.actionId) {
            1 -> attendeeViewModel.newShareUuid()
            2 -> attendeeViewModel.getSocialViewModelAdapter().loadShareGroup()
            3 -> attendeeViewModel.getSocialViewModelAdapter().reinvite()
        }
    }

    override fun getActions(): List<ActionModel> {
        // The order is add, share, then re-invite last when shown.
        return ArrayList<ActionModel>().apply {
            add(ActionModel.ofTitleAndColor(R2.string.meeting_action_invite_add, R2.color.fcu6, 1))
            add(
                ActionModel.ofTitleAndColor(
                    R2.string.meeting_action_invite_share,
                    R2.color.fcu6,
                    2
                )
            )
            if (!reInviteHidden)
                add(
                    ActionModel.ofTitleAndColor(
                        R2.string.meeting_action_invite_re,
                        R2.color.fcu6,
                        3
                    )
                )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {

        fun newInstance(reInviteHidden: Boolean) =
            SingleInviteDialogFragment().apply {
                this.reInviteHidden = reInviteHidden
            }
    }
}
