/*
 * Shows meeting members in a five-column grid whose first item is a header holding the full video
 * view. setupRecyclerView attaches the decoration, layout manager and header wrapper.
 * initViewModel then binds the controls, installs the DiffHelper result consumer and, once the
 * list has been laid out, starts observing member data. Each member list goes through DiffHelper,
 * and each emitted Entity replaces the adapter's backing list before its diff is dispatched to the
 * wrapper. The header, layout manager and wrapper are built lazily once per view and cleared in
 * onDestroyView, where the diff helper is also released.
 */
package com.zennoria.meeting.app.ui.main.video

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.StatusBarUtils
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import com.galvonex.logging.Logger
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.adapter.MyGridDividerItemDecoration
import com.zennoria.meeting.app.ui.main.video.recognize.RecognizeUIHelper as VideoRecognizeController
import com.zennoria.meeting.app.ui.widget.MeetingBottomControlLayout
import com.zennoria.meeting.app.ui.widget.MeetingTopControlLayout
import io.reactivex.functions.Consumer

class VideoNormalFragment : Fragment() {

    companion object Factory {

        fun newInstance() = VideoNormalFragment()
    }

    /**
     * Inflating the stub and binding the full video view must run before the header wraps it; this
     * happens once per view, on first use by the adapter wrapper. The header, the layout manager and
     * the wrapper belong to one view and are dropped with it in onDestroyView.
     */
    private var viewConMikeHeader: ConMikeHeader? = null
    /**
     * activity!! throws if the fragment is no longer attached when the header is first built, so
     * the first access must happen while the view and activity exist.
     */
    private val conMikeHeader: ConMikeHeader get() = viewConMikeHeader ?: run {
        requireView().findViewById<ViewStub>(
            R.id.meeting_fra_portrait_normal_vs
        ).inflate()
        requireView().findViewById<FullVideoView>(R.id.meeting_vs_video_full_fvv).bind(
            requireView().findViewById<FrameLayout>(R.id.meeting_vs_video_full_root),
            this@VideoNormalFragment,
            meetingViewModel
        )
        ConMikeHeader(
            activity!!,
            requireView().findViewById(R.id.meeting_vs_video_full_fvv)
        )
    }.also { viewConMikeHeader = it }

    private var viewGridLayoutManager: GridLayoutManager? = null
    /**
     * The span count of 5 matches the column count given to MyGridDividerItemDecoration in
     * setupRecyclerView. A layout manager cannot serve two RecyclerViews, so each new view gets
     * its own.
     */
    private val gridLayoutManager: GridLayoutManager get() = viewGridLayoutManager ?: run {
        GridLayoutManager(activity, 5)
    }.also { viewGridLayoutManager = it }

    private val meetingViewModel: MeetingViewModel by lazy {
        MeetingViewModel.obtain(activity)
    }

    private var viewHeaderAndFooterWrapper: HeaderAndFooterWrapper<MeetingUserStatusModel>? = null
    /**
     * Building the wrapper also builds conMikeHeader, so setting the adapter in setupRecyclerView
     * is what inflates the video stub. MainGuestAdapter receives meetingUserStatusList by
     * reference, so the consumer's clear and addAll change the adapter's data directly.
     */
    private val headerAndFooterWrapper get() = viewHeaderAndFooterWrapper ?: run {
        HeaderAndFooterWrapper<MeetingUserStatusModel>(
            MainGuestAdapter(
                this,
                meetingUserStatusList
            )
        ).apply {
            addHeaderView(conMikeHeader)
        }
    }.also { viewHeaderAndFooterWrapper = it }

    /**
     * Only the result consumer changes this list, just before it dispatches the matching diff, so
     * the adapter's contents and its change notifications stay in step.
     */
    private val meetingUserStatusList = mutableListOf<MeetingUserStatusModel>()

    /**
     * The helper lives as long as the fragment rather than its view, but it is released in
     * onDestroyView.
     */
    private val diffHelper = DiffHelper()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.meeting_fra_portrait_normal, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        diffHelper.release()
        MeetingLifeCycleHelper.getInstance().setListener(null)
        // After these are cleared, the getters rebuild the header, layout manager and wrapper for
        // the next view, instead of reusing objects tied to the destroyed one.
        viewConMikeHeader = null
        viewGridLayoutManager = null
        viewHeaderAndFooterWrapper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
        initViewModel()
    }

    private fun initViewModel() {
        requireView().findViewById<MeetingBottomControlLayout>(R.id.meeting_fra_portrait_normal_bottom_control)
            .bindViewModel(meetingViewModel, this)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
            .bind(meetingViewModel, this, true)
        requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
            .setTitle(meetingViewModel.title)
        diffHelper.resultConsumer = (Consumer { updateEntity ->
            val meetingUserStatusModels = updateEntity.meetingUserStatusModels
            val diffResult = updateEntity.diffResult
            //如果之前在顶部，则保持滑到顶部。
            val isTop = gridLayoutManager.findFirstCompletelyVisibleItemPosition() <= 0
            meetingUserStatusList.clear()
            meetingUserStatusList.addAll(meetingUserStatusModels)

            diffResult.dispatchUpdatesTo(headerAndFooterWrapper)
            // itemCount includes the header, so it is at least 1 once the header has been added.
            // Scrolling to position 0 with offset 0 keeps the header flush with the top.
            if (isTop && headerAndFooterWrapper.itemCount > 0) {
                Logger.d("VideoNormalFragment", "initViewModel : autoScrollToTop")
                gridLayoutManager.scrollToPositionWithOffset(0, 0)
            }
        })
        // Posting waits until the RecyclerView has been laid out, so its height is known. The
        // header gets that height minus the bottom control height, for example 1600 − 120 = 1480
        // px. Member data is observed only after this binding, so the first list arrives with the
        // header already bound.
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).post {
            conMikeHeader.bind(
                meetingViewModel,
                this,
                (requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).height - resources.getDimension(
                    R.dimen.meeting_bottom_control_height
                )).toInt()
            )
            meetingViewModel.uiHelper.videoMembersData
                .observe(this, Observer {
                    // Passing a copy means DiffHelper's baseline is never the same list object
                    // that the LiveData holds.
                    diffHelper.updateList(it.toMutableList())
                })
        }
        requireView().findViewById<ViewStub>(R.id.meeting_fra_portrait_normal_vs_recognize)
            .inflate()
        VideoRecognizeController(
            this,
            requireView().findViewById<RecyclerView>(R.id.meeting_vs_video_recognize_rv)
        ).assist(meetingViewModel)
    }

    private fun setupRecyclerView(view: View) {
        // The bottom padding is the control height minus the guest vertical margin, for example
        // 120 − 16 = 104 px. This lets the last row scroll up past most of the bottom control.
        val substract =
            (resources.getDimension(R.dimen.meeting_bottom_control_height) - resources.getDimension(
                R.dimen.meeting_video_guest_vertical_margin
            ))
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).setPadding(
            0,
            0,
            0,
            substract.toInt()
        )
        val decoration = MyGridDividerItemDecoration(
            view.resources.getDimension(R.dimen.meeting_video_guest_item_divider).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_item_space).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_vertical_margin).toInt(),
            view.resources.getDimension(R.dimen.meeting_video_guest_top_margin).toInt(),
            5
        )
        // One header, matching the single ConMikeHeader that the wrapper adds at position 0.
        decoration.setHeaderCount(1)
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv)
            .addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.meeting_fra_portrait_normal_rv).adapter = headerAndFooterWrapper
        // The top control is padded by the status bar height only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requireView().findViewById<MeetingTopControlLayout>(R.id.meeting_fra_portrait_normal_top_control)
                .setPadding(
                    0,
                    StatusBarUtils.getStatusBarHeight(activity), 0, 0
                )
        }
    }

}
