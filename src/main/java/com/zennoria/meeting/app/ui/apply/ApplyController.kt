package com.zennoria.meeting.app.ui.apply

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.app.request.MeetingUserStatusModel
import com.zennoria.meeting.app.ui.MeetingViewModel
import com.zennoria.meeting.app.ui.widget.SlideApplyLayout

/**
 * The host's apply panel on the meeting screen: shows the newest attendee who asked to speak in a
 * slide row put in place of the layout's placeholder; the agree button lets the attendee speak,
 * sliding the row away ignores the applies, and the row hides while no apply waits.
 */
class ApplyController {

    private var applyLayout: SlideApplyLayout? = null

    fun bind(activity: Activity, placeholder: View, owner: LifecycleOwner, viewModel: MeetingViewModel?) {
        val meetingViewModel = viewModel ?: return
        val layout = SlideApplyLayout(activity)
        // The row takes the placeholder's place and size in its parent.
        (placeholder.parent as? ViewGroup)?.let { parent ->
            val index = parent.indexOfChild(placeholder)
            parent.removeViewAt(index)
            parent.addView(layout, index, placeholder.layoutParams)
        }
        layout.visibility = View.GONE
        applyLayout = layout
        layout.setOnIgnoreListener(object : SlideApplyLayout.OnIgnoreListener {
            override fun onIgnore(view: View) {
                meetingViewModel.applyPanel.ignore()
            }
        })
        meetingViewModel.uiHelper.applyListData.observeCallback(owner, ThreadMutableLiveData.Observer2 { applies ->
            val newest: MeetingUserStatusModel? = applies?.lastOrNull()
            if (newest == null) {
                layout.visibility = View.GONE
                return@Observer2
            }
            layout.setContent(newest)
            layout.visibility = View.VISIBLE
            ClickUtils.setClickListener(layout.tvAgree, ClickUtils.ClickListener {
                meetingViewModel.getViewModel2().cancelApplyMike(newest)
            })
        })
    }

    /** A turned screen puts the row back in its resting place. */
    fun onConfigurationChanged(newConfig: Configuration) {
        applyLayout?.reset()
    }
}
