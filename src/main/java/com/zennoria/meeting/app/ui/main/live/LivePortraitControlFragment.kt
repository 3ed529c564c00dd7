/*
 * Builds the portrait overlay for a live meeting: a top bar, a bottom control row that switches
 * between a connected set and a guest set, a sliding list of connected attendees, a comment feed
 * and a text input. Almost all state comes from the shared MeetingViewModel. onViewCreated wires
 * its LiveData streams to views, and the init helpers attach click handlers and adapters. Comments
 * flow from commentsData into CommentDiffResultHelper, whose consumer refills commentList and
 * dispatches the diff to CommentAdapter. Attendee lists flow from conMikeMembersData through
 * updateAttendeeList into the list updater, whose result is dispatched to LiveConAdapter.
 */
package com.zennoria.meeting.app.ui.main.live

import com.melvenix.android.util.DeviceUtils
import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.flyco.roundview.RoundTextView
import com.melvenix.android.ui.StatusBarUtils as StatusBarHelper
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.DisplayUtils as DisplayUtil
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.util.KeyboardUtils as KeyboardUtil
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.common.ui.widget.RoundImageView
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.logging.Logger
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingFunctionBinder
import com.zennoria.meeting.app.request.CommentCtoModel
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.MeetingListUpdater as ConMikeAdapterHelper
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity
import com.zennoria.meeting.app.ui.attendee.action.SingleAttendeeActionDialogFragment
import com.zennoria.meeting.app.ui.main.MeetingState as MeetingShowingInstance
import com.zennoria.meeting.app.ui.main.VolumeMap
import com.zennoria.meeting.app.ui.main.live.comment.CommentAdapter
import com.zennoria.meeting.app.ui.main.live.comment.CommentDiffResultHelper
import com.zennoria.meeting.app.ui.main.live.comment.ClickableUserSpan
import com.zennoria.meeting.app.ui.common.LiveMainScreenData as ScreenUserData
import com.zennoria.meeting.app.ui.widget.CommentLayout
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout
import com.zennoria.meeting.app.ui.widget.TapListener
import com.zennoria.meeting.sdk.basis.MeetingUserInfo

/**
 * Views are looked up with findViewById on each use rather than cached, so every handler works on
 * the current view tree. Handlers that use view!! require the view to still exist when they run.
 */
class LivePortraitControlFragment : Fragment() {
    companion object {
        /**
         * Creates the fragment with no arguments; everything it needs is read from the activity's
         * view model in onViewCreated.
         */
        fun createFragment(): LivePortraitControlFragment {
            return LivePortraitControlFragment()
        }

    }

    /**
     * Shared by the comment RecyclerView and the scroll check in the diff consumer. stackFromEnd
     * makes a short comment list sit against the bottom edge, with the newest item lowest.
     */
    private val layoutManager by lazy {
        LinearLayoutManager(activity).apply {
            stackFromEnd = true
        }
    }

    /**
     * Handed to CommentAdapter by reference. Only the diff consumer changes it, and it must hold
     * the new items before the diff is dispatched so the adapter binds the right rows.
     */
    private val commentList = mutableListOf<CommentCtoModel>()

    /**
     * Created on first use, when initListeners assigns it to the comment list, so activity!!
     * requires the fragment to be attached then. A tap on a user-name span passes the tapped model
     * through fillPersonDetail, and the dialog gets the model that call returns rather than the
     * span's own.
     */
    private val commentAdapter by lazy {
        CommentAdapter(
            activity!!,
            commentList,
            object : ClickableUserSpan.OnUserClickListener {
                override fun onUserClick(statusModel: MeetingUserStatusModel) {
                    val userStatusModel = meetingViewModel.fillPersonDetail(statusModel)
                    SingleAttendeeActionDialogFragment.newInstance(userStatusModel).show(
                        activity!!.supportFragmentManager,
                        "AttendeeActionDialogFragment"
                    )
                }

            }
        )
    }

    private val commentDiffResultHelper by lazy {
        CommentDiffResultHelper().apply {
            // Runs for each diff the helper produces from updateComments. isLatest is worked out
            // before the list is replaced, so the at-bottom check compares the visible position
            // against the old size. With 12 old items, the list counts as at the bottom only when
            // item 11 is fully visible.
            resultConsumer = io.reactivex.functions.Consumer { diffEntity ->
                // Scroll to the newest comment unless the user touched the list within the last 5 seconds
                // and is not at the bottom, except for own comments.
                val isLatest = if (diffEntity.commentModels.isNullOrEmpty()) {
                    // An empty new list never triggers a scroll.
                    false
                } else if ((System.currentTimeMillis() - lastCommentTouchTime <= 5 * 1000)
                    && (layoutManager.findLastCompletelyVisibleItemPosition() != commentList.size - 1)
                ) {
                    // Only the last, newest model of the new list is checked for isMe. Example: the
                    // list was touched 3000 ms ago and item 8 of 12 is the last fully visible, so
                    // the list follows only if that last model is the user's own.
                    diffEntity.commentModels[diffEntity.commentModels.size - 1]?.meetingUserStatusModel?.isMe == true
                } else {
                    // The last touch was more than 5000 ms ago, or the list is already at the
                    // bottom, so it follows. Because lastCommentTouchTime starts at 0, the list
                    // always follows until the first touch.
                    true
                }
                // The list is cleared and refilled instead of reassigned, because the adapter
                // holds this same list object.
                commentList.clear()
                commentList.addAll(diffEntity.commentModels)
                // Dispatch happens only after the list holds the new items, since the adapter
                // reads commentList when it rebinds the changed rows.
                diffEntity.diffResult.dispatchUpdatesTo(commentAdapter)
                if (isLatest) {
                    // The position is the new last index: for 15 new comments it scrolls to 14.
                    layoutManager.scrollToPosition(commentList.size - 1)
                }
            }
        }
    }

    /**
     * Wall-clock time of the last touch on the comment list. The touch listener in initListeners
     * sets it, and the diff consumer's 5-second window reads it.
     */
    private var lastCommentTouchTime: Long = 0

    /**
     * Assigned at the start of onViewCreated. Every init helper and observer reads it, so none of
     * them may run earlier.
     */
    private lateinit var meetingViewModel: MeetingViewModel

    /**
     * Adapter for the connected-attendee list rv_con, built in initObservers around the same list
     * that conMikeAdapterHelper updates.
     */
    private lateinit var liveConAdapter: LiveConAdapter

    /**
     * Built in initObservers. It receives volume and session updates, and its replaceList result
     * is dispatched to liveConAdapter.
     */
    private lateinit var conMikeAdapterHelper: ConMikeAdapterHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.meeting_fra_live_portrait_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The helper is released along with the view, because its consumer works on commentList,
        // the adapter and layoutManager that serve this view's list.
        commentDiffResultHelper.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fetched through the hosting activity before any binding below, since all of that binding
        // reads meetingViewModel.
        meetingViewModel = MeetingViewModel.obtain(activity!!)

        // From API 23 on, the top bar is padded down by the status bar height so its content
        // starts below the status bar. Older versions get no padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                .setPadding(
                    0, StatusBarHelper.getStatusBarHeight(activity), 0, 0
                )
        }

        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
            .setBackgroundResource(
                android.R.color.transparent
            )

        // Binds the top bar to the view model with this fragment as lifecycle owner. setLiveStyle
        // is applied only after all init helpers have run.
        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
            .bind(meetingViewModel, this, true)
        // initObservers must stay ahead of the observers registered below. It sets liveConAdapter
        // and conMikeAdapterHelper, which reloadAttendees and updateAttendeeList use.
        initConnectedControls()
        initGuestControls()
        initObservers()
        initListeners()
        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
            .setLiveStyle()

        // The stop-sharing button starts hidden. The shareSelectionData observer shows it while a
        // portrait share is selected, for the host or for the user who is sharing.
        view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).visibility =
            View.GONE
        ClickUtils.setClickListener(view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop), object : ClickUtils.OnClickListener {
            override fun onClick() {
                meetingViewModel.getViewModel2().stopShare()
            }
        })
        // Switches the bottom row: connected users get the connected row and everyone else gets
        // the guest row. The emitted apply state is read only in the guest branch.
        meetingViewModel.uiHelper.applyStateData.observe(this, Observer {
            if (meetingViewModel.localDeviceHelper.isConnected) {
                view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_connected).visibility =
                    View.VISIBLE
                view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_guest).visibility =
                    View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_connected).visibility =
                    View.GONE
                view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_guest).visibility =
                    View.VISIBLE
                // Status 3: an apply for connection is pending
                view.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply).isSelected =
                    it == 3
                view.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply).setText(
                    if (it == 3) {
                        R.string.meeting_audio_bottom_cancel_apply
                    } else {
                        R.string.meeting_audio_bottom_apply
                    }
                )

            }
        })

        meetingViewModel.uiHelper.titleData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<String> {
            override fun onChanged(it: String) {
                // The meeting title is set only while no share or mike connection is active.
                // Otherwise the sharer-name observer sets the title.
                if (!MeetingShowingInstance.getInstance().isAnyActive) {
                    view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                        .setTitle(it)
                }
            }
        })

        meetingViewModel.uiHelper.screenSharerName.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<String> {
            override fun onChanged(it: String) {
                // When neither a share nor a mike connection is active, no branch matches and the
                // title is left unchanged.
                when {
                    MeetingShowingInstance.getInstance().isShareActive -> {
                        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                            .setTitle(
                                DeviceUtils.getFormattedString(R.string.meeting_share_file_format_title, it)
                            )
                    }
                    MeetingShowingInstance.getInstance().isConMikeActive -> {
                        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                            .setTitle(
                                DeviceUtils.getFormattedString(R.string.meeting_share_screen_format_title, it)
                            )
                    }
                }
            }
        })
        meetingViewModel.uiHelper.shareSelectionData.observe(this, Observer {
            // Landscape selections are ignored here. Example: a portrait selection with isEmpty
            // true returns the top bar to its normal view, hides the stop button and restores the
            // meeting title.
            if (it.isPortrait) {
                view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                    .setNormalView(it.isEmpty)
                if (it.isEmpty) {
                    view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).visibility =
                        View.GONE
                    view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                        .setTitle(meetingViewModel.title)
                } else {
                    // The flipped state is computed now, but the rotate click applies it with the
                    // share's current index read at click time, so a page change made after this
                    // observer ran is kept.
                    val newState = it.flipOrientation()
                    view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                        .getIvRotate().setOnClickListener { meetingViewModel.uiHelper.shareSelectionData.value = newState.setIndex(com.zennoria.meeting.app.ui.main.MeetingState.getInstance().shareState.currentIndex) }
                    // Only the host or the user who is sharing sees the stop button.
                    view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).visibility =
                        if (meetingViewModel.isHost || MeetingShowingInstance.getInstance().isSelfSharing) View.VISIBLE else View.GONE
                    view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).setText(
                        if (MeetingShowingInstance.getInstance().isShareActive) {
                            R.string.meeting_share_stop_file
                        } else {
                            R.string.meeting_share_stop_screen
                        }
                    )
                }
                // A reload is needed because updateAttendeeList drops the main-screen user only
                // while no share or mike connection is active, and that state may have just
                // changed.
                reloadAttendees()
            }
        })

        meetingViewModel.uiHelper.screenUserData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<ScreenUserData> {
            override fun onChanged(it: ScreenUserData) {
                // The main-screen user may have changed, and that changes whom updateAttendeeList
                // leaves out.
                reloadAttendees()
            }
        })

        // The pair carries a height in its first value and a flag in its second. The input bar
        // shows only when the height is non-zero and the flag is true.
        meetingViewModel.uiHelper.viewHeightData.observe(this, Observer { pair ->
            Logger.d("keyBoardLiveData", ":${pair.first},${pair.second} ")
            when {
                // Hidden case: the input bar and the comment list return to their laid-out
                // positions, and the attendee list slides back in.
                pair.first == 0 || !pair.second -> {
                    view.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).visibility =
                        View.INVISIBLE
                    view.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).translationY =
                        0f
                    view.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).translationY =
                        0f
                    slideCommentsIn()
                }
                else -> {
                    view.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).visibility =
                        View.VISIBLE
                    // The input bar is lifted by the reported height.
                    view.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).translationY =
                        -pair.first.toFloat()
                    val bottomLayoutH =
                        view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom).height
                    val commentH =
                        view.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).height
                    // Moves the comment list so it sits above the lifted input bar. Example: a 400
                    // px bottom row, a 300 px comment list, a height of 600, a 120 px input bottom
                    // and 20 px of spacing give 400 - 300 - 600 - 120 - 20 = -640, which moves the
                    // list up 640 px.
                    val diffValue =
                        bottomLayoutH - commentH - pair.first - view.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_input_bottom).height - resources.getDimension(R.dimen.v10_spacing_dz3)
                    view.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).translationY =
                        diffValue
                    // The attendee list moves aside while the input is open.
                    slideCommentsAside()
                }
            }
        })
        meetingViewModel.uiHelper.controlShowData.clearValue()
        meetingViewModel.uiHelper.controlShowData
            .observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<Boolean> {
                override fun onChanged(showControlBar: Boolean) {
                    // Shown case: every bar returns to translation 0 and full opacity.
                    if (showControlBar) {
                        view.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_top)
                            .animate().translationY(0f).alpha(1f).start()
                        view.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_bottom)
                            .animate().translationY(0f).alpha(1f).start()
                        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                            .animate().translationY(0f).alpha(1f).start()
                        view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop)
                            .animate().translationY(0f).alpha(1f).start()
                        view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom)
                            .animate().translationY(0f).alpha(1f).start()
                        slideCommentsIn()
                    } else {
                        // Hidden case: each part slides out by its own measured height and fades,
                        // so the distance follows the current layout.
                        view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top)
                            .animate().translationY(
                                -view.findViewById<MeetingTopControlLayout>(R.id.meeting_fra_live_portrait_control_top).height.toFloat()
                            ).alpha(0f).start()

                        // The stop button travels its top offset plus its height, which puts its
                        // bottom edge at the parent's top.
                        view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop)
                            .animate().translationY(
                                -view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).top.toFloat()
                                        - view.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_control_stop).height.toFloat()
                            ).alpha(0f).start()
                        // The bottom row stops 10 dp short of its full height, which leaves a 10
                        // dp strip on screen.
                        view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom)
                            .animate().translationY(
                                view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom).height.toFloat()
                                        - DisplayUtil.dp2px(context, 10f).toFloat()
                            ).alpha(0f).start()
                        slideCommentsAside()
                        view.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_top)
                            .animate().translationY(
                                -view.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_top).height.toFloat()
                            ).alpha(0f).start()
                        view.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_bottom)
                            .animate().translationY(
                                view.findViewById<ImageView>(R.id.meeting_fra_live_portrait_control_bg_bottom).height.toFloat()
                            ).alpha(0f).start()
                    }
                }
            })

        ClickUtils.setClickListener(
            view.findViewById<LinearLayout>(R.id.meeting_fra_live_portrait_control_ly_bottom),
            EmptyClickListener
        )
    }

    /**
     * Moves rv_con, the connected-attendee list, back to its laid-out x position.
     */
    private fun slideCommentsIn() {
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con).animate()
            .translationX(0f).start()
    }

    /**
     * Shifts rv_con 96 dp to the right. It is called while the controls are hidden or the input
     * bar is open.
     */
    private fun slideCommentsAside() {
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con).animate()
            .translationX(DisplayUtil.dp2px(context, 96.0f).toFloat()).start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListeners() {
        // Records the touch time for the diff consumer's auto-scroll rule. Returning false leaves
        // the event to the RecyclerView, so scrolling still works.
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                lastCommentTouchTime = System.currentTimeMillis()
                return false
            }
        })
        // A tap on input_top hides the keyboard and the input bar.
        ClickUtils.setClickListener(view!!.findViewById<View>(R.id.meeting_fra_live_portrait_input_top), object : ClickUtils.OnClickListener {
            override fun onClick() {
                KeyboardUtil.hideKeyboard(activity)
                view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_ly_input).visibility =
                    View.INVISIBLE
            }
        })
        // input_bottom gets a handler that does nothing, so unlike input_top, a tap on it does not
        // hide the input.
        ClickUtils.setClickListener(
            view!!.findViewById<RelativeLayout>(R.id.meeting_fra_live_portrait_input_bottom),
            NoOpClickListener
        )
        ClickUtils.setClickListener(view!!.findViewById<RoundImageView>(R.id.meeting_fra_live_portrait_input_like),
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    meetingViewModel.userHelper.sendLike()
                }
            })
        ClickUtils.setClickListener(view!!.findViewById<RoundTextView>(R.id.meeting_fra_live_portrait_input_send),
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    // Whitespace-only text is ignored. Other text is sent untrimmed and then the
                    // field is cleared, so "  hi " goes out as "  hi ". The field keeps its text
                    // when nothing is sent.
                    val content = view!!.findViewById<EditText>(R.id.meeting_fra_live_portrait_input_et).text.toString()
                    if (content.trim().isNotEmpty()) {
                        meetingViewModel.userHelper.sendComment(content)
                        view!!.findViewById<EditText>(R.id.meeting_fra_live_portrait_input_et).setText("")
                    }
                }
            })

        // Assigning the adapter here creates the lazy commentAdapter, so this must run with the
        // fragment attached.
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).layoutManager =
            layoutManager
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_comment).adapter =
            commentAdapter
        // Each new comment list goes to the diff helper, which later calls resultConsumer with the
        // new models and their diff.
        meetingViewModel.uiHelper.commentsData.observeNonNull(this,
            object : ThreadMutableLiveData.NonNullObserver<List<CommentCtoModel>> {
                override fun onChanged(it: List<CommentCtoModel>) {
                    commentDiffResultHelper.updateComments(it)
                }
            }
        )
    }

    private fun initObservers() {
        // This one list is shared by liveConAdapter, conMikeAdapterHelper and the item click
        // listener below, so a row position indexes the same model that is displayed.
        val attendeeList = mutableListOf<MeetingUserStatusModel>()
        liveConAdapter = LiveConAdapter(activity!!, attendeeList)
        // The transparent dividers only add spacing, and showLastDivider adds it after the last
        // item too.
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con)
            .addItemDecoration(
                HorizontalDividerItemDecoration.Builder(activity)
                    .sizeResId(R.dimen.v10_spacing_dz1)
                    .showLastDivider()
                    .colorResId(android.R.color.transparent)
                    .build()
            )
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con).adapter =
            liveConAdapter
        conMikeAdapterHelper =
            ConMikeAdapterHelper(
                liveConAdapter,
                attendeeList
            )

        meetingViewModel.uiHelper.conMikeMembersData
            .observe(this, object : Observer<List<MeetingUserStatusModel>> {
                // This parameter shadows the shared list. It is the emitted list, and
                // updateAttendeeList passes a filtered list or a copy of it on, never the list itself.
                override fun onChanged(attendeeList: List<MeetingUserStatusModel>) {
                    updateAttendeeList(attendeeList)
                }

            })

        // Volumes and sessions go to conMikeAdapterHelper rather than to the adapter, since the
        // helper holds the list the adapter shows.
        meetingViewModel.uiHelper.volumeMapData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<VolumeMap> {
            override fun onChanged(it: VolumeMap) {

                conMikeAdapterHelper.updateVolumes(it)
            }
        })

        meetingViewModel.uiHelper.screenUserData.observe(this, object : Observer<ScreenUserData> {
            override fun onChanged(t: ScreenUserData) {
                reloadAttendees()
            }
        })

        meetingViewModel.uiHelper.videoStatsData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<Map<String, MeetingUserInfo>> {
            override fun onChanged(it: Map<String, MeetingUserInfo>) {
                conMikeAdapterHelper.updateSessions(it)
            }
        })

        meetingViewModel.uiHelper.namesEnabledData.observeNonNull(this, object : ThreadMutableLiveData.NonNullObserver<Boolean> {
            override fun onChanged(it: Boolean) {
                liveConAdapter.setNamesEnabled(it)
            }
        })

        // Opens the action dialog for the tapped attendee, looked up by position in the shared
        // list. The super call keeps the base listener's behaviour.
        liveConAdapter.setItemClickListener(object : MultiItemTypeAdapter.SimpleOnItemClickListener() {
            override fun onItemClick(view: View, holder: RecyclerView.ViewHolder, position: Int) {
                super.onItemClick(view, holder, position)
                SingleAttendeeActionDialogFragment.newInstance(attendeeList[position])
                    .show(activity!!.supportFragmentManager, "AttendeeActionDialogFragment")
            }
        })

        // A tap on the attendee list flips the control visibility flag held by the view model.
        view!!.findViewById<RecyclerView>(R.id.meeting_fra_live_portrait_control_rv_con)
            .setOnTouchListener(object : TapListener() {
                override fun onTap(view: View) {
                    meetingViewModel.setControlShow(!meetingViewModel.isControlShow())
                }
            })

    }

    /**
     * Re-filters the latest conMikeMembersData value against the current share and main-screen
     * state. It does nothing before the first value arrives.
     */
    private fun reloadAttendees() {
        meetingViewModel.uiHelper.conMikeMembersData.value?.let {
            updateAttendeeList(it)
        }
    }

    private fun initGuestControls() {
        // Opens the same More dialog as the connected row's more button.
        ClickUtils.setClickListener(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_more),
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    val fragment = MoreDialogFragment.newInstance()
                    fragment.show(activity!!.supportFragmentManager, MoreDialogFragment.getTag())
                }
            })

        // The handler goes on the inner lyAction view. The label and selected state shown for this
        // button come from the applyStateData observer.
        ClickUtils.setClickListener(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_guest_apply).lyAction, object : ClickUtils.OnClickListener {
            override fun onClick() {
               meetingViewModel.onConMikeClick()
            }

        })

        // Both CommentLayouts are bound to the same input EditText, so the guest row and the
        // connected row share one text field.
        view!!.findViewById<CommentLayout>(R.id.meeting_fra_live_portrait_control_guest_cl).bindViewModel(
            meetingViewModel,
            this,
            view!!.findViewById(R.id.meeting_fra_live_portrait_input_et)
        )
    }

    private fun initConnectedControls() {
        // Binds the camera and mike buttons. The mike's progress view and its action area are
        // passed separately, and the third argument is null.
        MeetingFunctionBinder.bind(
            meetingViewModel, this, null,
            view!!.findViewById(R.id.meeting_fra_live_portrait_control_mcf_camera),
            view!!.findViewById(R.id.meeting_fra_live_portrait_control_mcf_mike),
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_mike).rectProgressView,
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_mike).lyAction
        )
        // Set once now, then again on each change of isHostData.
        updateTargetButtonState()
        meetingViewModel.uiHelper.isHostData.observe(this, Observer {
            updateTargetButtonState()
        })
        ClickUtils.setClickListener(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target),
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    // isHost is read at click time, so a role change between rendering and the tap
                    // uses the current role.
                    if (meetingViewModel.isHost) {
                        LiveAttendeeActivity.start(activity!!)
                    }else{
                        meetingViewModel.getViewModel2().disconnect()
                    }
                }
            })

        ClickUtils.setClickListener(view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_more),
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    val fragment = MoreDialogFragment.newInstance()
                    fragment.show(activity!!.supportFragmentManager, MoreDialogFragment.getTag())
                }
            })
        view!!.findViewById<CommentLayout>(R.id.meeting_fra_live_portrait_control_connected_cl).bindViewModel(
            meetingViewModel,
            this,
            view!!.findViewById(R.id.meeting_fra_live_portrait_input_et)
        )

        // The dot on the target button shows while the value is true. Otherwise it is INVISIBLE,
        // so it keeps its layout space.
        meetingViewModel.uiHelper.userPointData.observe(this, object : ThreadMutableLiveData.EntityObserver<Boolean>() {
            override fun onValueChanged(hasJoinedAudio: Boolean) {
                view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target).pointView.visibility =
                    if (hasJoinedAudio) View.VISIBLE else View.INVISIBLE
            }
        })
    }


    /**
     * The host sees an attendee-list entry and everyone else sees a disconnect entry, matching the
     * branches of the target click handler.
     */
    private fun updateTargetButtonState() {
        if (meetingViewModel.isHost) {
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setImageResource(R.drawable.team_linear)
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setText(R.string.meeting_function_attendee)
        } else {
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setImageResource(R.drawable.meeting_handoff_linear)
            view!!.findViewById<MeetingBottomFunctionView>(R.id.meeting_fra_live_portrait_control_mcf_target)
                .setText(R.string.meeting_live_disconnect)
        }
    }

    /**
     * Always builds a fresh list rather than passing the caller's on. With no share or mike
     * connection active, the user whose id equals mainUserId is dropped; otherwise all users are
     * copied. Example: [A, B, C] with mainUserId B gives [A, C].
     */
    private fun updateAttendeeList(attendeeList: List<MeetingUserStatusModel>) {
        val list: MutableList<MeetingUserStatusModel> =
            if (!MeetingShowingInstance.getInstance().isAnyActive) {
                // remove collects the users that stay, not the ones dropped.
                val remove = mutableListOf<MeetingUserStatusModel>()
                attendeeList.forEach {
                    if (it.userId == MeetingShowingInstance.getInstance().mainUserId) {
                        //移除主屏用户
                    } else {
                        remove.add(it)
                    }
                }
                remove
            } else {
                ArrayList<MeetingUserStatusModel>(attendeeList)
            }
        // replaceList takes the new list, and the result it returns is dispatched to
        // liveConAdapter.
        conMikeAdapterHelper.replaceList(
            list
        ).dispatchUpdatesTo(liveConAdapter)
    }


    /**
     * Does nothing when clicked; it is used on input_bottom.
     */
    private object NoOpClickListener : ClickUtils.OnClickListener {
        override fun onClick() {
        }
    }

    /**
     * Behaves the same as NoOpClickListener; it is used on the bottom control row.
     */
    private object EmptyClickListener : ClickUtils.OnClickListener {
        override fun onClick() {
        }
    }
}
