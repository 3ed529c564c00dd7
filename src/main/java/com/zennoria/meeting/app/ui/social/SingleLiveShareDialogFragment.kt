/*
 * Bottom sheet of live-share options: link groups, share to a group, copy the link, and cancel.
 * Each of the first three calls the SocialViewModelAdapter obtained from the hosting activity and
 * then dismisses the sheet. If the activity does not supply an adapter, those calls are skipped
 * and only the dismiss happens. The link option is hidden unless the current user is the host.
 */
package com.zennoria.meeting.app.ui.social

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment
import com.zennoria.meeting.app.ui.widget.LiveShareItem

class SingleLiveShareDialogFragment : SingleBottomSheetDialogFragment() {

    /**
     * Null when the activity does not implement SocialViewModelAdapter.Factory; resolved on first
     * access, which is the first click.
     */
    private val socialViewModelAdapter: SocialViewModelAdapter? by lazy {
        if (activity is SocialViewModelAdapter.Factory)
            (activity as SocialViewModelAdapter.Factory).getSocialViewModelAdapter()
        else
            null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R2.Layout2.meeting_dialog_live_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A GONE view receives no clicks, so non-hosts cannot reach the listener set on it below.
        if (!MeetingLifeCycleHelper.getInstance().isHost) {
            requireView().findViewById<LiveShareItem>(R2.Id.meeting_dialog_live_share_link)
                .visibility = View.GONE
        }
        ClickUtils.setClickListener(
            requireView().findViewById<LiveShareItem>(R2.Id.meeting_dialog_live_share_link),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // activity!! throws if the sheet is already detached when clicked.
                    socialViewModelAdapter?.checkRelateGroups(activity!!)
                    // Dismissing with state loss allowed still closes the sheet if the activity
                    // has already saved its state.
                    dismissAllowingStateLoss()
                }
            })
        ClickUtils.setClickListener(
            requireView().findViewById<LiveShareItem>(R2.Id.meeting_dialog_live_share_group),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // Same pattern: act if an adapter exists, then close.
                    socialViewModelAdapter?.loadShareGroup()
                    dismissAllowingStateLoss()
                }
            })

        ClickUtils.setClickListener(
            requireView().findViewById<LiveShareItem>(R2.Id.meeting_dialog_live_share_copy),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // Copies the share link through the adapter, then closes.
                    socialViewModelAdapter?.copyShareLink()
                    dismissAllowingStateLoss()
                }
            })

        ClickUtils.setClickListener(
            requireView().findViewById<TextView>(R2.Id.meeting_dialog_live_share_cancel),
            object : ClickUtils.ClickListener {
                override fun onClick() {
                    // Cancel only closes the sheet and triggers no adapter call.
                    dismissAllowingStateLoss()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object Factory {
        /**
         * Takes no arguments; the host check and adapter lookup happen when the view is created.
         */
        fun newInstance() =
            SingleLiveShareDialogFragment()
    }
}
