/*
 * Bottom-sheet dialog that edits the beauty settings of the rtcEngine held by
 * MeetingLifeCycleHelper. When the view is created, it copies the engine's enabled flag and
 * BeautyParams into a checkbox, three seek bars and a contrast radio group, and only then attaches
 * listeners. Each later change rebuilds BeautyParams from the widgets through readBeautyParams and
 * sends it to setBeauty together with the checkbox state. Seek bar changes also refresh the value
 * label. If there is no engine, the widgets keep their layout defaults and no listeners are
 * attached.
 */
package com.zennoria.meeting.app.ui.beauty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import com.melvenix.android.util.DeviceUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper
import com.zennoria.meeting.app.ui.main.SingleBottomSheetDialogFragment
import com.zennoria.meeting.sdk.basis.BeautyParams

class BeautyParamsControlDialogFragment : SingleBottomSheetDialogFragment() {

    companion object {
        fun createFragment(): BeautyParamsControlDialogFragment {
            return BeautyParamsControlDialogFragment()
        }
    }

    /**
     * The label shows the three slider levels only; the contrast level is not included.
     */
    private fun updateParamsLabel(beautyParams: BeautyParams) {
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_value).text =
            DeviceUtils.getFormattedString(
                R.string.meeting_beauty_control_params_format,
                beautyParams.lighteningLevel,
                beautyParams.smoothnessLevel,
                beautyParams.rednessLevel
            )
    }

    /**
     * Does nothing when there is no engine. The enabled flag is read from the checkbox on each
     * call, so the widget is the source of that state.
     */
    private fun notifyBeautyParams(beautyParams: BeautyParams) {
        MeetingLifeCycleHelper.getInstance().rtcEngine?.let {
            val checked = requireView().findViewById<CheckBox>(R.id.meeting_dialog_beauty_control_enable).isChecked
            it.setBeauty(checked, beautyParams)
        }
    }

    private val progressListener = object : SeekBar.OnSeekBarChangeListener {

        // The fromUser flag is not checked, so programmatic progress changes also reach the engine
        // once this listener is attached.
        override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            val beautyParams = readBeautyParams()
            updateParamsLabel(beautyParams)
            notifyBeautyParams(beautyParams)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    /**
     * Low maps to 0 and high maps to 2. Any other state, including normal or no button checked,
     * falls through to 1.
     */
    private fun readBeautyParams(): BeautyParams {
        // 0 低，1 普通，2 高
        val contrastLevel: Int = if (requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_low).isChecked) {
            0
        } else if (requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_high).isChecked) {
            2
        } else {
            1
        }
        // Each slider's progress is divided by 100, so progress 80 becomes 0.8f.
        return BeautyParams(
            contrastLevel,
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_lightening).progress / 100f,
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_smoothness).progress / 100f,
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_redness).progress / 100f
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.meeting_dialog_beauty_control, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These captions use fixed values, not the engine's stored params.
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_tv_lightening).text =
            DeviceUtils.getFormattedString(
                R.string.meeting_beauty_control_lightening,
                0.8f
            )
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_tv_smoothness).text =
            DeviceUtils.getFormattedString(
                R.string.meeting_beauty_control_smoothness,
                0.6f
            )
        requireView().findViewById<TextView>(R.id.meeting_dialog_beauty_control_tv_redness).text =
            DeviceUtils.getFormattedString(
                R.string.meeting_beauty_control_redness,
                0.4f
            )

        // With no engine, nothing is loaded and no listener is attached.
        MeetingLifeCycleHelper.getInstance().rtcEngine?.let { beautyManager ->
            requireView().findViewById<CheckBox>(R.id.meeting_dialog_beauty_control_enable).isChecked = beautyManager.isEnableBeauty

            val beautyParams = beautyManager.beautyParams
            if (beautyParams != null) {
                // Each level is scaled by 100 and truncated, so 0.555 becomes 55 and reads back as
                // 0.55.
                requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_lightening).progress =
                    (beautyParams.lighteningLevel * 100).toInt()
                requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_smoothness).progress =
                    (beautyParams.smoothnessLevel * 100).toInt()
                requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_redness).progress =
                    (beautyParams.rednessLevel * 100).toInt()
                // This is the reverse of the mapping in readBeautyParams; an unknown level shows
                // as normal.
                when (beautyParams.lighteningContrastLevel) {
                    0 -> requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_low).isChecked =
                        true
                    2 -> requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_high).isChecked =
                        true
                    else -> requireView().findViewById<RadioButton>(R.id.meeting_dialog_beauty_control_contrast_level_normal).isChecked =
                        true
                }
                // The value label is filled only when the engine already has params.
                updateParamsLabel(beautyParams)
            }

            // Calls setBeauty directly with the new checked state instead of reading the checkbox
            // again.
            requireView().findViewById<CheckBox>(R.id.meeting_dialog_beauty_control_enable).setOnCheckedChangeListener { _, isChecked ->
                beautyManager.setBeauty(isChecked, readBeautyParams())
            }

            // Which button was chosen is ignored; readBeautyParams rereads the whole group.
            requireView().findViewById<RadioGroup>(R.id.meeting_dialog_beauty_control_contrast_level_rg).setOnCheckedChangeListener { _, _ ->
                notifyBeautyParams(readBeautyParams())
            }

            // These listeners are attached after the progress values are set, so loading the
            // stored values does not send them back to the engine.
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_lightening).setOnSeekBarChangeListener(progressListener)
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_smoothness).setOnSeekBarChangeListener(progressListener)
            requireView().findViewById<SeekBar>(R.id.meeting_dialog_beauty_control_sb_redness).setOnSeekBarChangeListener(progressListener)
        }
    }

}
