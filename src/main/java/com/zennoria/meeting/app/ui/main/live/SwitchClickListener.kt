/*
 * Passes a click on the switch button to the view model's switchCamera.
 */
package com.zennoria.meeting.app.ui.main.live

import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class SwitchClickListener(private val meetingViewModel: MeetingViewModel) :
    ClickUtils.ClickListener {
    override fun onClick() {
        meetingViewModel.switchCamera()
    }
}
