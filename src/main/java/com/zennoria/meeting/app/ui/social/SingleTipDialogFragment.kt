/*
 * Bottom action sheet that offers two reminder actions, by message or by phone, and passes the
 * chosen one to the shared SocialViewModelAdapter. getActions builds the list tagged 1 and 2, and
 * onActionSelected matches those same tags to the adapter's notify calls.
 */
package com.zennoria.meeting.app.ui.social

import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.action.ActionModel
import com.zennoria.meeting.app.ui.action.SingleActionBottomDialogFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel

class SingleTipDialogFragment : SingleActionBottomDialogFragment() {

    /**
     * Built on first use from the hosting activity, so an action must only fire while the fragment
     * is attached; activity!! throws otherwise.
     */
    private val socialViewModel: SocialViewModelAdapter by lazy {
        ChildMeetingViewModel
            .createViewModel(activity!!, AttendeeViewModel::class.java)
            .getSocialViewModelAdapter()
    }

    override fun onActionSelected(action: ActionModel) {
        // Ids other than 1 and 2 are ignored.
        when (action.actionId) {
            1 -> { // 发送消息
                socialViewModel.notifyByMessage()
            }
            2 -> { // 电话
                socialViewModel.notifyByPhone()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getActions(): MutableList<ActionModel> {
        return arrayListOf<ActionModel>().apply {
            // These tags must stay equal to the ids matched in onActionSelected.
            val msgTag = 1
            val msgAction = ActionModel.ofTitleAndColor(R.string.meeting_action_tip_msg, R.color.fcu6, msgTag)
            add(msgAction)

            val phoneTag = 2
            val phoneAction = ActionModel.ofTitleAndColor(R.string.meeting_action_tip_phone, R.color.fcu6, phoneTag)
            add(phoneAction)

        }
    }

    companion object {

        private val TAG = SingleTipDialogFragment::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        fun newInstance(
        ): SingleTipDialogFragment = SingleTipDialogFragment()
    }
}
