/*
 * Shows a bottom sheet that lets the user read and change the frame rate of the meeting's RTC
 * engine. When the view is created, the engine is fetched from MeetingLifeCycleHelper. Its current
 * frame rate fills a formatted label and sets the seek bar's position. Only after that is the
 * change listener attached. Each later seek bar change in the range 1 to 30 rewrites the label and
 * is pushed straight to the engine through setFrameRate.
 */
package com.zennoria.meeting.app.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import com.melvenix.android.util.DeviceUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment
import com.zennoria.meeting.sdk.basis.BeautyManager

class FrameParamsControlDialogFragment : SingleBottomSheetDialogFragment() {


    companion object {
        /**
         * Takes no arguments, so the sheet carries no state of its own and reads everything from
         * the engine when its view is created.
         */
        fun createInstance(): FrameParamsControlDialogFragment {
            return FrameParamsControlDialogFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_frame_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no engine, the label and seek bar keep their inflated defaults and no listener is
        // attached, so moving the bar does nothing.
        val beauty = MeetingLifeCycleHelper.getInstance().rtcEngine ?: return
        requireView().also {
            it.findViewById<TextView>(R.id.meeting_dialog_frame_control_value).apply {
                text = DeviceUtils.getFormattedString(R.string.meeting_frame_control_params_format, beauty.frameRate)
            }
        }.also {
            val frameSeekBar = it.findViewById<SeekBar>(R.id.meeting_frame_control_sb_frame)
            // Setting progress before the listener exists means this first value does not trigger
            // onProgressChanged or write back to the engine.
            frameSeekBar.progress = beauty.frameRate
        }.findViewById<SeekBar>(R.id.meeting_frame_control_sb_frame).apply {
            setOnSeekBarChangeListener(FrameRateSeekListener(beauty, this@FrameParamsControlDialogFragment))
        }

    }

    /**
     * Holds the engine and the fragment so each progress change can update both the label in the
     * fragment's view and the engine's frame rate.
     */
    private class FrameRateSeekListener(private val beautyManager: BeautyManager, private val fragment: FrameParamsControlDialogFragment) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // fromUser is not checked, so code-driven changes apply too; progress 0 or above 30 is
            // ignored, e.g. dragging to 0 leaves the label and engine at the last accepted value
            // such as 1.
            if (progress in 1..30) {
                fragment.requireView().also {
                    it.findViewById<TextView>(R.id.meeting_dialog_frame_control_value).apply {
                        text = DeviceUtils.getFormattedString(R.string.meeting_frame_control_params_format, progress)
                    }
                }
                beautyManager.setFrameRate(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

}
