/*
 * Shows a bottom-sheet menu of extra live-meeting actions and wires its function items according
 * to the viewer's role. onViewCreated decides what each layout slot does: hosts get share-file,
 * share and settings, while other users get attendee and share, plus share-file only while the
 * local device helper reports a connection. Each binder registers a click handler through
 * ClickUtils that opens a screen or asks the meeting view model to load a share group, then
 * dismisses the dialog. The same slot ids carry different functions depending on the branch taken.
 */
package com.zennoria.meeting.app.ui.main.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.app.ui.file.ShareFileListActivity
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment
import com.zennoria.meeting.app.ui.main.audio.ModeDialogFragment
import com.zennoria.meeting.app.ui.main.live.setting.SettingActivity
import com.zennoria.meeting.app.ui.social.SocialViewModelAdapter
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView

class MoreDialogFragment : MeetingBottomSheetDialogFragment() {
    companion object {
        private val TAG = ModeDialogFragment::class.java.simpleName
        fun getTag(): String {
            return TAG
        }

        fun newInstance(): MoreDialogFragment {
            return MoreDialogFragment()
        }
    }


    /**
     * Only the click is wired here, so the item keeps whatever text and icon the layout gives it.
     */
    private fun bindShareFileItem(shareFileItem: MeetingBottomFunctionView) {
        ClickUtils.setOnClickListener(shareFileItem, object : ClickUtils.ClickListener {
            override fun onClick() {
                // activity!! throws if the fragment is no longer attached when the click arrives.
                ShareFileListActivity.start(activity!!)
                // dismissAllowingStateLoss lets the dialog close even if state was already saved
                // while the new activity starts.
                dismissAllowingStateLoss()
            }
        })
    }

    private fun bindSettingItem(settingItem: MeetingBottomFunctionView) {
        settingItem.setText(R.string.meeting_function_set)
        settingItem.setImageResource(R.drawable.set_linear)
        ClickUtils.setOnClickListener(settingItem, object : ClickUtils.ClickListener {
            override fun onClick() {
                SettingActivity.start(activity!!)
                dismissAllowingStateLoss()
            }
        })
    }

    private fun bindShareItem(shareItem: MeetingBottomFunctionView) {
        shareItem.setText(R.string.meeting_function_share)
        shareItem.setImageResource(R.drawable.share1_linear)
        ClickUtils.setOnClickListener(shareItem, object : ClickUtils.ClickListener {
            override fun onClick() {
                // The share group is loaded through the view model's social adapter; the dialog
                // closes right away without waiting for the load.
                meetingViewModel.getSocialViewModelAdapter().loadShareGroup()
                dismissAllowingStateLoss()
            }
        })
    }

    private fun bindAttendeeItem(attendeeItem: MeetingBottomFunctionView) {
        attendeeItem.setText(R.string.meeting_function_attendee)
        attendeeItem.setImageResource(R.drawable.team_linear)
        ClickUtils.setOnClickListener(attendeeItem, object : ClickUtils.ClickListener {
            override fun onClick() {
                LiveAttendeeActivity.start(activity!!)
                dismissAllowingStateLoss()
            }
        })

    }

    override fun getTheme(): Int {
        return R.style.MeetingFcu1NavigationDialogStyle
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_dialog_live_more, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no context, the method returns before any item is wired, so the menu shows unbound
        // items.
        if (context == null) {
            return
        }
        if (meetingViewModel.isHost) {
            bindShareFileItem(view.findViewById(R.id.meeting_dialog_live_more_bfv_0))
            bindShareItem(view.findViewById(R.id.meeting_dialog_live_more_bfv_1))
            bindSettingItem(view.findViewById(R.id.meeting_dialog_live_more_bfv_2))
        } else {
            val localDeviceHelper = meetingViewModel.localDeviceHelper
            // Non-hosts get the share-file action only while the local device helper is connected.
            if (localDeviceHelper.isConnected()) {
                bindShareFileItem(view.findViewById(R.id.meeting_dialog_live_more_bfv_0))
            } else {
                val shareFileItem: MeetingBottomFunctionView =
                    view.findViewById(R.id.meeting_dialog_live_more_bfv_0)
                // Hiding both the item and its neighbouring space keeps the remaining items evenly
                // placed.
                shareFileItem.visibility = View.GONE
                val space: Space = view.findViewById(R.id.meeting_dialog_live_more_space_0)
                space.visibility = View.GONE
            }
            // For non-hosts, slot 1 becomes attendee and slot 2 share, whereas hosts get share in
            // slot 1 and settings in slot 2.
            bindAttendeeItem(view.findViewById(R.id.meeting_dialog_live_more_bfv_1))
            bindShareItem(view.findViewById(R.id.meeting_dialog_live_more_bfv_2))
        }
    }

}
