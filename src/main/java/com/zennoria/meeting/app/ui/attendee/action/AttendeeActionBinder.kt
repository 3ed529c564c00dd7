/*
 * Turns two values posted by AttendeeActionViewModel into confirmation dialogs on the given
 * activity. A string posted to stopShareTitle opens a dialog with that title, and its right button
 * calls stopShare. A user status posted to userStatusLiveData opens a disconnect dialog, and its
 * right button calls disconnectUser with that user's id. The view model must post first
 * (updateStopShareTitle, refreshUserStatus or postUserStatus), so a dialog only appears after one
 * of those calls. Both dialogs are shown under the same MeetingDialogFragment.TAG.
 */
package com.zennoria.meeting.app.ui.attendee.action

import androidx.fragment.app.FragmentActivity
import com.melvenix.android.util.DeviceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.ui.dialog.MeetingDialogFragment
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.request.MeetingUserStatusModel

object AttendeeActionBinder {

    /**
     * Registers both observers with the activity as their owner; after this, every value posted to
     * either live data opens a dialog.
     */
    fun bindViewModel(
        fragmentActivity: FragmentActivity,
        attendeeActionViewModelAdapter: AttendeeActionViewModel
    ) {
        attendeeActionViewModelAdapter.stopShareTitle.observe(
            fragmentActivity,
            ToastDialogObserver(attendeeActionViewModelAdapter, fragmentActivity)
        )
        attendeeActionViewModelAdapter.userStatusLiveData.observe(
            fragmentActivity,
            DisconnectDialogObserver(attendeeActionViewModelAdapter, fragmentActivity)
        )
    }

    /**
     * Shows a confirmation dialog, not a toast, titled with each string posted to stopShareTitle.
     */
    private class ToastDialogObserver internal constructor(
        private val attendeeActionViewModel: AttendeeActionViewModel,
        private val activity: FragmentActivity
    ) :
        ThreadMutableLiveData.Observer<String?> {
        override fun onChanged(data: String) {
            showDialog(data!!)
        }

        /**
         * 显示关闭共享dialog
         */
        private fun showDialog(show_tip: String) {
            MeetingDialogFragment.Builder()
                .setTitle(show_tip)
                .setOnRightClickListener(object :
                    MeetingDialogFragment.Builder.OnRightClickListener {
                    // The right button stops whichever share is active; stopShare checks the file
                    // share before the screen share.
                    override fun onRightClick(fragment: MeetingDialogFragment?) {
                        attendeeActionViewModel.stopShare()
                    }
                })
                .create()
                .show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
        }
    }

    /**
     * Asks for confirmation before ending a linked mike, for the current user or for another
     * attendee.
     */
    private class DisconnectDialogObserver internal constructor(
        private val attendeeActionViewModel: AttendeeActionViewModel,
        private val activity: FragmentActivity
    ) :
        ThreadMutableLiveData.Observer<MeetingUserStatusModel?> {
        override fun onChanged(data: MeetingUserStatusModel) {
            showDisconnectDialog(data!!)
        }

        /**
         * 断开成员吗弹框
         */
        private fun showDisconnectDialog(meetingUserStatusModel: MeetingUserStatusModel) {
            // The title depends on isMe: the current user gets the plain close-mike text, and
            // another user gets the disconnect title with their personName filled in.
            val disconnectMsg = if (meetingUserStatusModel.isMe)
                DeviceUtils.getStringById(R2.string.meeting_dialog_close_con_mike)
            else DeviceUtils.getFormattedString(
                R2.string.meeting_dialog_disconnect_other_title,
                meetingUserStatusModel.personName
            )
            MeetingDialogFragment.Builder()
                .setTitle(disconnectMsg)
                .setOnRightClickListener(object :
                    MeetingDialogFragment.Builder.OnRightClickListener {
                    override fun onRightClick(fragment: MeetingDialogFragment?) {
                        // The userId comes from the model captured when the dialog was built;
                        // disconnectUser checks again whether it is the current user and then
                        // closes or kicks.
                        attendeeActionViewModel.disconnectUser(meetingUserStatusModel.userId)
                    }
                })
                .create()
                .show(activity.supportFragmentManager, MeetingDialogFragment.TAG)
        }

    }

}
