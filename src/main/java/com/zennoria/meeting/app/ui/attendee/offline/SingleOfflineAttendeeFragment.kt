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
     * Created lazily on first use, so the diff subscription is wired to the adapter only once a
     * state update arrives.
     */
    private val offlineDiffResultHelper by lazy {
        OfflineDiffResultHelper().apply {
            subscribe(Consumer {
                // Data and dataset are swapped together before notifying so the adapter never
                // renders a half-updated list.
                mAdapter.updateData(it.dataList, it.dataSet, it.findType)
                mAdapter.notifyDataChanged()
            })
        }
    }

    companion object {
        fun newInstance(): SingleOfflineAttendeeFragment {
            return SingleOfflineAttendeeFragment()
        }
    }

    override fun attendeeFooter() {
        dataHelper.loadMoreOfflineUserList()
    }

    override fun createAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return OfflineAttendeeAdapter(
            activity!!,
            mutableListOf()
        ) {
            // Inviting a single attendee is delegated to the data helper as a selection.
            dataHelper.selectItem(it)
        }
    }

    override fun supportCount(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view so diff results are not pushed into an adapter whose views are
        // gone.
        offlineDiffResultHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter.setEmptyLayout(view.findViewById<EmptyDataLayout>(R.id.meeting_fra_attendee_empty))
        mAllInviteText.setText(R.string.meeting_attendee_invite_all)
        // Invite-all only opens a confirmation dialog; the invite itself is not sent here.
        ClickUtils.setClickListener(mAllInviteText, ClickUtils.ClickListener {
            SingleTipDialogFragment.newInstance()
                .show(fragmentManager, SingleTipDialogFragment.TAG)
        })

        // Observation starts before the first load request so the initial list state is not
        // missed.
        dataHelper.getAttendeeData()
            .observe(this, ThreadMutableLiveData.Observer<AttendeeListState> {
                offlineDiffResultHelper.update(it)
            })
        dataHelper.getOfflineUserList()
    }
}
