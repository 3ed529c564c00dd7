/*
 * Shows a bottom sheet with two actions, opening the shared file list and toggling subtitles, and
 * each action closes the sheet after it runs. The subtitle item's activated look follows
 * meetingViewModel.uiHelper.subtitleSwitchData, so it shows the new state once the view model
 * publishes it. Instances come from newInstance and are tagged with getTagName.
 */
package com.zennoria.meeting.app.ui.main.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.click.setOnShakeClickListener
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.file.ShareFileListActivity
import com.zennoria.meeting.app.ui.main.MeetingBottomSheetDialogFragment
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView

class VideoMoreDialogFragment : MeetingBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R2.layout2.meeting_dialog_video_more, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView()
            .findViewById<MeetingBottomFunctionView>(
                R2.id.meeting_dialog_video_more_file
            )
            .clickView.setOnShakeClickListener {
                // activity!! throws if the fragment is no longer attached when the click arrives.
                ShareFileListActivity.start(activity!!)
                // dismissAllowingStateLoss does not throw if the host's state has already been
                // saved, which can happen right after starting another activity.
                dismissAllowingStateLoss()
            }
        requireView()
            .findViewById<MeetingBottomFunctionView>(
                R2.id.meeting_dialog_video_more_recognize
            )
            .clickView
            .setOnShakeClickListener {
                // The click does not set the item's activated state itself. The observer below
                // updates it from the emitted value.
                meetingViewModel.toggleSubtitle()
                dismissAllowingStateLoss()
            }
        // On each emission the observer looks up the recognize item again and passes the emitted
        // boolean to setFunctionActivated.
        meetingViewModel.uiHelper.subtitleSwitchData.observe(this, ThreadMutableLiveData.Observer {
            requireView().findViewById<MeetingBottomFunctionView>(R2.id.meeting_dialog_video_more_recognize)
                .setFunctionActivated(it)
        })
    }

    companion object {
        private val TAG = VideoMoreDialogFragment::class.java.simpleName

        /**
         * Returns the simple class name, a fixed tag for adding or finding this sheet.
         */
        fun getTagName(): String {
            return TAG
        }

        fun newInstance(): VideoMoreDialogFragment {
            return VideoMoreDialogFragment()
        }
    }
}
