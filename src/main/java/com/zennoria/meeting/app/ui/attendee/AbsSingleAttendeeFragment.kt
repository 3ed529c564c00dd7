/*
 * Base fragment for one attendee list. It inflates the attendee layout and binds the
 * subclass-built adapter to the recycler view. Paging goes through a MeetingItemAdapter that is
 * created lazily and reports load-more events back to this fragment. The invite controls are
 * switched according to meeting type and host role. The user adapter is built once per fragment
 * instance and lives through view recreation, while the paging helper is rebuilt for each new
 * view.
 */
package com.zennoria.meeting.app.ui.attendee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.utils.ClickUtils
import com.galvonex.utils.ClickUtils.ClickListener
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.adapter.MeetingItemAdapter
import com.zennoria.meeting.app.ui.child.ChildMeetingViewModel
import com.zennoria.meeting.app.ui.widget.PressAlphaRoundTextView
import kotlinx.android.synthetic.main.meeting_fra_attendee.*

/**
 * 会议成员基类
 */
abstract class AbsSingleAttendeeFragment : Fragment(), MeetingItemAdapter.OnLoadMoreListener {

    // Resolves through the layout's synthetic accessor, so reads must come after the view
    // is inflated; each read returns the view of the current layout.
    protected val tvAction: PressAlphaRoundTextView
        get() = meeting_fra_attendee_action

    // `activity!!` throws if this is first read while the fragment is detached. After the first
    // read, the same view model instance is kept for the life of the fragment.
    protected val attendeeViewModel by lazy {
        ChildMeetingViewModel.createViewModel(activity!!, AttendeeViewModel::class.java)
    }

    //分页载入
    private var loadMoreAssistRef: MeetingItemAdapter? = null

    // Reads synthetic views, so it must only be read while a view exists. After each
    // onDestroyView, the first read builds a new helper bound to the current layout's
    // meeting_fra_attendee_twink and the shared userAdapter.
    protected val loadMoreAssist
        get() = loadMoreAssistRef ?: MeetingItemAdapter(meeting_fra_attendee_twink, userAdapter).also {
            loadMoreAssistRef = it
        }

    //会议成员adapter
    private val userAdapter by lazy {
        // Runs once per fragment instance on first access, normally in onViewCreated, so one
        // adapter is reused by every recreated view.
        createUserAdapter()
    }

    protected abstract fun isSingleSelection(): Boolean

    /**
     * 模板方法、给子类创建adapter的机会
     */
    protected abstract fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.meeting_fra_attendee, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the reference makes loadMoreAssist build a fresh helper against the next
        // inflated layout rather than keeping views from the destroyed one.
        loadMoreAssistRef = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is attached before loadMoreAssist is first read, so the helper is built
        // around an adapter the recycler already uses.
        meeting_fra_attendee_rv.adapter = userAdapter
        loadMoreAssist.setLoadMoreListener(this)

        // A live meeting, or a user who is not host, gets the single invite button with no action
        // button. Only a host in a non-live meeting sees the action and the regular invite button.
        // Both branches wire the visible button to newShareUuid.
        if (attendeeViewModel.meetingModel.isLiveMeeting || !MeetingLifeCycleHelper.getInstance().isHost) {
            //直播会议或非管理员
            tvAction.visibility = View.GONE
            meeting_fra_attendee_invite.visibility = View.GONE
            meeting_fra_attendee_invite_single.visibility = View.VISIBLE
            ClickUtils.setClickListener(meeting_fra_attendee_invite_single, ClickListener {
                attendeeViewModel.newShareUuid()
            })
        } else {
            tvAction.visibility = View.VISIBLE
            meeting_fra_attendee_invite.visibility = View.VISIBLE
            meeting_fra_attendee_invite_single.visibility = View.GONE
            ClickUtils.setClickListener(meeting_fra_attendee_invite, ClickListener {
                attendeeViewModel.newShareUuid()
            })
        }

    }

}
