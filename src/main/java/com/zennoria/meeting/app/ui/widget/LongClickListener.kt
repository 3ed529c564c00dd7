/*
 * Long-press handler that toggles the view model's debug state and returns true, consuming the
 * long press.
 */
package com.zennoria.meeting.app.ui.widget

import android.view.View
import com.zennoria.meeting.app.ui.MeetingViewModel

internal class LongClickListener(val viewModel: MeetingViewModel) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        viewModel.toggleDebug()
        return true
    }
}
