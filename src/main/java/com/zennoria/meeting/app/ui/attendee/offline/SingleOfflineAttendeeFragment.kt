/*
 * Shows the offline attendee tab. Each offline page state from the view model goes to the diff
 * helper. That helper's consumer applies the diff through loadMoreAssist and then ends load-more.
 * Invite taps call sendUserRequest on the view model. onLoadMore asks for the next offline page,
 * and onDestroyView releases the diff helper.
 */
package com.zennoria.meeting.app.ui.attendee.offline

import android.os.Bundle
import android.view.View

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeListState
import com.zennoria.meeting.app.ui.social.SingleTipDialogFragment
import com.zennoria.meeting.app.ui.widget.EmptyDataLayout

import io.reactivex.functions.Consumer

class SingleOfflineAttendeeFragment : AbsSingleAttendeeFragment() {

    /**
     * This is lazy, so the helper and its consumer exist before the first updateData call uses
     * them.
     */
    private val offlineDiffResultHelper by lazy {
        OfflineDiffResultHelper().apply {
            resultConsumer = Consumer {
                loadMoreAssist.applyDiff(it.diffResult, it.meetingUserStatusModels, it.isHasMore())
                // Load-more is stopped only after the diff and the has-more flag have been
                // applied.
                loadMoreAssist.stopLoadMore()
            }
        }
    }

    companion object {
        fun newInstance(): SingleOfflineAttendeeFragment {
            return SingleOfflineAttendeeFragment()
        }
    }

    override fun onLoadMore() {
        attendeeViewModel.loadNextOffline()
    }

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return OfflineAttendeeAdapter(
            activity!!,
            mutableListOf()
        ) {
            attendeeViewModel.sendUserRequest(it)
        }
    }

    override fun isSingleSelection(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Touching the lazy property here creates the helper if it was never used, then releases
        // it.
        offlineDiffResultHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadMoreAssist.setEmptyView(view.findViewById<EmptyDataLayout>(R.id.meeting_fra_attendee_empty))
        tvAction.setText(R.string.meeting_attendee_invite_all)
        // The invite-all action only opens a tip dialog; it sends no invite directly.
        ClickUtils.setClickListener(tvAction, ClickUtils.ClickListener {
            SingleTipDialogFragment.newInstance()
                .show(fragmentManager!!, SingleTipDialogFragment.getTag())
        })

        // Observation is bound to viewLifecycleOwner, so it ends when the view is destroyed and
        // starts again for each new view.
        attendeeViewModel.offlinePageData
            .observeCallback(viewLifecycleOwner, ThreadMutableLiveData.Observer2<AttendeeListState> {
                offlineDiffResultHelper.updateData(it)
            })
        // Loading restarts only after the observer is registered, so the first offline page
        // arrives through it.
        attendeeViewModel.restartOfflineLoad()
    }
}
