/*
 * Base bottom sheet that applies the meeting bottom sheet style before the dialog is built and
 * gives subclasses the shared MeetingViewModel once their view exists.
 */
package com.zennoria.meeting.app.ui.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zennoria.meeting.app.R2
import com.zennoria.meeting.app.ui.MeetingViewModel

open class MeetingBottomSheetDialogFragment : BottomSheetDialogFragment() {
    /**
     * Assigned in onViewCreated, so subclasses must not read it before their view has been
     * created.
     */
    protected lateinit var meetingViewModel: MeetingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R2.style.MeetingBottomSheetDialogStyle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        meetingViewModel = MeetingViewModel.obtain(this.activity)
    }


}
