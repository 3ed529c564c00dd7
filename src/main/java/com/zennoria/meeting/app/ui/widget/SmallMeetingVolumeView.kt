/*
 * Small microphone indicator for one meeting user, showing a mic-on or mic-off icon and a volume
 * progress view. bindVolume sets the full state from the user's audio flag. updateVolume only
 * moves the progress to the volume that VolumeMap holds for the user's uid, animated when smooth
 * is true, and does nothing for users without audio, so callers can use it for frequent volume
 * refreshes.
 */
package com.zennoria.meeting.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.main.VolumeMap
import kotlinx.android.synthetic.main.meeting_ly_small_volume.view.*

class SmallMeetingVolumeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.meeting_ly_small_volume, this)
    }

    /**
     * 根据是否有音频展示麦克风图标和音量
     */
    fun bindVolume(userModel: MeetingUserStatusModel, smooth: Boolean, volumeMap: VolumeMap) {
        if (userModel.isHadAudio()) { //有音频
            // Visibility is restored here because the no-audio branch hides the progress view.
            meeting_ly_small_volume_rpv.visibility = View.VISIBLE
            meeting_ly_small_volume_icon.setImageResource(R.drawable.meeting_con_mike_on)
            updateVolume(userModel, smooth, volumeMap)
        } else {
            meeting_ly_small_volume_rpv.hide()
            meeting_ly_small_volume_icon.setImageResource(R.drawable.meeting_con_mike_off)
        }
    }

    /**
     * 音量大小改变局部刷新
     */
    fun updateVolume(userModel: MeetingUserStatusModel, smooth: Boolean, volumeMap: VolumeMap) {
        if (userModel.isHadAudio()) {
            meeting_ly_small_volume_rpv.setProgressSmooth(volumeMap.getVolume(userModel.getUid()), smooth)
        }
    }

}
