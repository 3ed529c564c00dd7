/*
 * Passes a click to the view model's askUpdateControlShow.
 */
package com.zennoria.meeting.app.ui.main.live

import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class SurfaceClickListener(private val meetingViewModel: MeetingViewModel) :
    ClickUtils.ClickListener {
    override fun onClick() {
        meetingViewModel.askUpdateControlShow()
    }
}
