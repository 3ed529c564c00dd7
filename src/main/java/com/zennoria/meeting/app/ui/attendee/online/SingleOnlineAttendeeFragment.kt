/*
 * Shows the single-selection list of online meeting attendees and feeds it from the attendee view
 * model. Page data from onlinePageData goes into a diff helper, whose consumer applies the
 * computed diff through loadMoreAssist and ends the load-more state. Each shareChanged event
 * triggers a payload refresh of every row. Row taps open an action dialog, and agree and disagree
 * are forwarded to getViewModel2(). The helper is released when the view is destroyed, and the
 * first refresh is requested only after both observers are registered.
 */
package com.zennoria.meeting.app.ui.attendee.online

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.AttendeeDiffCallbackFactory
import com.zennoria.meeting.app.ui.attendee.AttendeeListState
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment
import io.reactivex.functions.Consumer

/**
 * 在线与会人员列表Fragment(单选)
 */
class SingleOnlineAttendeeFragment : AbsSingleAttendeeFragment() {
    companion object {
        private val TAG: String = SingleOnlineAttendeeFragment::class.java.simpleName

        fun createInstance(): SingleOnlineAttendeeFragment {
            return SingleOnlineAttendeeFragment()
        }
    }

    /**
     * Created lazily on first use; computed results reach the list only through resultConsumer.
     */
    private val onlineDiffResultHelper by lazy {
            OnlineDiffCallbackFactory().apply {
                //订阅处理列表刷新结果
                resultConsumer = (object : Consumer<AttendeeDiffCallbackFactory.Entity> {
                    override fun accept(t: AttendeeDiffCallbackFactory.Entity) {
                        loadMoreAssist.applyDiff(t.diffResult, t.meetingUserStatusModels, t.isHasMore())
                        // Called after every applied result, whatever isHasMore returns.
                        loadMoreAssist.stopLoadMore()
                    }
                })
            }
    }

    /**
     * Built on first access with activity!!, so it must first be read while the fragment is
     * attached; it starts empty and gets its rows from loadMoreAssist.applyDiff.
     */
    private val onlineAttendeeAdapter by lazy {
            OnlineAttendeeAdapter(
                activity!!, mutableListOf<MeetingUserStatusModel>()
            ).apply {
                setListener(object : OnlineAttendeeAdapter.OnItemActionListener {
                    /*显示更多操作对话框*/
                    override fun onItemClick(position: Int, model: MeetingUserStatusModel) {
                        // Opens the action dialog for the tapped attendee through
                        // fragmentManager!! under a fixed tag.
                        val actionDialogFragment =
                            SingleAttendeeActionDialogFragment.newInstance(model)
                        actionDialogFragment.show(
                            fragmentManager!!,
                            "AttendeeActionDialogFragment"
                        )
                    }

                    /**
                     * 拒绝某人的连麦申请
                     */
                    override fun onDisagree(position: Int, model: MeetingUserStatusModel) {
                        attendeeViewModel.getViewModel2().rejectApplyMike(model)
                    }

                    /**
                     * 同意某人的连麦申请
                     */
                    override fun onAgree(position: Int, model: MeetingUserStatusModel) {
                        attendeeViewModel.getViewModel2().cancelApplyMike(model)
                    }
                })
            }
    }

    override fun onLoadMore() {
        // Asks the view model for more online attendees when the list scrolls to its end.
        attendeeViewModel.loadMoreOnline()
    }

    override fun createUserAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return onlineAttendeeAdapter
    }

    override fun isSingleSelection(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Because the property is lazy, this call creates the helper just to release it if no page
        // data ever arrived.
        onlineDiffResultHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The action button mutes all participants, with the click handled through ClickUtils.
        tvAction.setText(R.string.meeting_mute_all)
        ClickUtils.setOnClickListener(tvAction, object : ClickUtils.ClickListener {
            override fun onClick() {
                attendeeViewModel.muteAll()
            }
        })
        //监听在线列表数据刷新事件
        attendeeViewModel.onlinePageData.observeNonNull(viewLifecycleOwner, object : ThreadMutableLiveData.NonNullObserver<AttendeeListState> {
            override fun onChanged(t: AttendeeListState) {
                // Each new state goes to the diff helper rather than directly to the adapter.
                onlineDiffResultHelper.updateData(t)
            }
        })
        //监听共享状态信息
        attendeeViewModel.shareChanged.observeNonNull(viewLifecycleOwner, object : ThreadMutableLiveData.NonNullObserver<Boolean> {
            override fun onChanged(t: Boolean) {
                // Only the share label and other state views need redrawing, so a payload refresh
                // is used instead of a full rebind.
                onlineAttendeeAdapter.notifyLinkChanged()
            }

        })
        // Called last, so both observers are in place before fresh lists are requested.
        attendeeViewModel.refreshMeetingLists()
    }
}
