/*
 * Top control bar of the meeting page, wired to a MeetingViewModel through bind. bind sets the
 * layout mode, attaches click handlers for the switch, exit and sus views, and observes the view
 * model's control-visibility, host-name and recording-time LiveData for the owner's lifecycle. The
 * normal or landscape mode held in normalView decides how updateControlVisibility maps the control
 * flag onto the switch and land views; setNormalView can change the mode later and re-applies the
 * current flag. The hosting context must be a FragmentActivity, because the sus click and the
 * debug dialogs cast to it.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.view.RxView
import com.melvenix.android.util.DeviceUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.DebugEidHelper
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.beauty.BeautyParamsControlDialogFragment
import com.zennoria.meeting.app.ui.beauty.FrameParamsControlDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.meeting_ly_top_control.view.*
import java.util.concurrent.TimeUnit

class MeetingTopControlLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
    会议页专用viewmodel
     */
    private var viewModel: MeetingViewModel? = null

    /**
    展示普通view还是横屏的view
     */
    private var normalView = true

    init {
        inflate(context, R.layout.meeting_ly_top_control, this)
        // An empty click listener makes the layout clickable, so touches on the bar's empty areas
        // are consumed here instead of reaching the views underneath.
        setOnClickListener {}
    }

    fun bind(viewModel: MeetingViewModel, owner: LifecycleOwner, normalView: Boolean) {
        // setNormalView runs before viewModel is assigned, so on a first bind it skips re-applying
        // visibility; the controlShowData observer below applies it once a value is delivered.
        setNormalView(normalView)
        this.viewModel = viewModel
        if (!normalView) {
            meeting_ly_top_control_land.visibility = View.VISIBLE
        }
        ClickUtils.setOnClickListener(meeting_ly_top_control_switch, SwitchClickListener(viewModel))
        ClickUtils.setOnClickListener(meeting_ly_top_control_exit, ExitClickListener(viewModel))
        ClickUtils.setOnClickListener(meeting_ly_top_control_sus) {
            viewModel.checkSystemAlertAndEnter(context as FragmentActivity)
        }
        val model = viewModel.meetingModel
        if (model.isContainVideo()) {
            meeting_ly_top_control_title.setOnLongClickListener(LongClickListener(viewModel))
            // Click-count panels are enabled only for meetings with video and only when the
            // current user's open_eid is in the debug id set.
            if (DebugEidHelper.debugEidSets.contains(Me.get().open_eid)) {
                // 连续点击标题：两次打开帧参数面板，三次打开美颜参数面板
                val clicks = RxView.clicks(meeting_ly_top_control_title).share()
                // share() lets the buffer and its debounce boundary use one click subscription;
                // each burst closes after 300 ms without a click and is emitted as a list.
                // Example: clicks at 0, 150 and 280 ms, then silence, close at 580 ms with size 3
                // and open the beauty panel; one click, or four or more, open nothing.
                clicks.buffer(clicks.debounce(300L, TimeUnit.MILLISECONDS))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        when (it.size) {
                            2 -> {
                                val dialogFragment =
                                    FrameParamsControlDialogFragment.createInstance()
                                dialogFragment.show(
                                    (context as FragmentActivity).supportFragmentManager,
                                    "FrameParamsControlDialogFragment"
                                )
                            }
                            3 -> {
                                val dialogFragment =
                                    BeautyParamsControlDialogFragment.createFragment()
                                dialogFragment.show(
                                    (context as FragmentActivity).supportFragmentManager,
                                    "BeautyParamsControlDialogFragment"
                                )
                            }
                        }
                    }
            }
        }
        viewModel.uiHelper.controlShowData.observe(owner, Observer {
            // The live control page clears the value before it observes; a cleared value changes nothing.
            updateControlVisibility(it ?: return@Observer)
        })
        viewModel.uiHelper.hostNameData.observe(owner, Observer {
            meeting_main_top_host.text = DeviceUtils.getFormattedString(R.string.meeting_format_host, it)
        })
        viewModel.uiHelper.recordTimeData.observe(owner, Observer {
            meeting_main_top_time.text = DeviceUtils.getFormattedString(R.string.meeting_format_time, it)
        })
        // The recording view is shown and animated only for meetings with a summary; a click
        // handler is attached here only when the short-hand URL is non-empty.
        if (viewModel.meetingModel.haveSummary()) {
            meeting_top_audio_recording.visibility = View.VISIBLE
            if (meeting_top_audio_recording.drawable is AnimationDrawable) {
                val animationDrawable = meeting_top_audio_recording.drawable as AnimationDrawable
                animationDrawable.start()
            }
            val ctoModel = viewModel.meetingModel
            if (!TextUtils.isEmpty(ctoModel.getShortHandInfoUrl())) {
                ClickUtils.setOnClickListener(meeting_top_audio_recording, ShortHandClickListener(viewModel))
            }
        } else {
            meeting_top_audio_recording.visibility = View.GONE
        }
    }

    /**
     * 修改标题
     */
    fun setTitle(title: String) {
        meeting_ly_top_control_title.text = title
    }

    /**
     * Returns the view that bind and setNormalView make visible in landscape mode, so callers can
     * attach their own handling.
     */
    fun getIvRotate(): ImageView {
        return meeting_ly_top_control_land
    }

    /**
     * 设置外链直播样式
     */
    fun setLiveStyle() {
        meeting_main_top_host.setTextColor(ContextCompat.getColor(context,R.color.white_80))
        meeting_main_top_space.setImageResource(R.color.white_80)
        meeting_main_top_time.setTextColor(ContextCompat.getColor(context,R.color.white_80))
        meeting_ly_top_control_title.setTextColor(ContextCompat.getColor(context,R.color.fc30))
    }

    /**
     * 设置显示普通view还是横屏view
     */
    fun setNormalView(normalView: Boolean) {
        this.normalView = normalView
        // Leaving landscape mode does not hide the land view here; updateControlVisibility sets it
        // from the current flag in normal mode.
        if (!this.normalView) {
            meeting_ly_top_control_land.visibility = View.VISIBLE
        }
        this.viewModel?.let {
            // Without a view model or a current value, the return leaves setNormalView with
            // visibility untouched.
            updateControlVisibility(it.uiHelper?.controlShowData?.value ?: return)
        }
    }

    /**
     * In normal mode, visible shows the switch and makes the land view INVISIBLE so it still takes
     * space, while hidden removes both with GONE. In landscape mode only the switch toggles
     * between VISIBLE and INVISIBLE, so the land view keeps its visibility, which is VISIBLE after
     * setNormalView(false).
     */
    private fun updateControlVisibility(visible: Boolean) {
        if (this.normalView) {
            if (visible) {
                meeting_ly_top_control_switch.visibility = View.VISIBLE
                meeting_ly_top_control_land.visibility = View.INVISIBLE
            } else {
                meeting_ly_top_control_switch.visibility = View.GONE
                meeting_ly_top_control_land.visibility = View.GONE
            }
        } else {
            if (visible) {
                meeting_ly_top_control_switch.visibility = View.VISIBLE
            } else {
                meeting_ly_top_control_switch.visibility = View.INVISIBLE
            }
        }
    }

}
