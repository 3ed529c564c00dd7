/*
 * Click handler that, on each click, asks the meeting view model to refresh its share state.
 */
package com.zennoria.meeting.app.ui.widget

import com.galvonex.utils.ClickUtils.ClickListener
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class ExitClickListener(val viewModel: MeetingViewModel) : ClickListener {
    override fun onClick() {
        viewModel.refreshShareState()
    }
}
