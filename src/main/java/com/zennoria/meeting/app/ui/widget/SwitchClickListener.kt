/*
 * Click handler that asks the meeting view model to switch camera on each click.
 */
package com.zennoria.meeting.app.ui.widget

import com.galvonex.utils.ClickUtils.ClickListener
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class SwitchClickListener(val viewModel: MeetingViewModel) : ClickListener {
    override fun onClick() {
        viewModel.switchCamera()
    }
}
