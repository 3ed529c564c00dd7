/*
 * Attendee screen for live meetings. It shows a single online-attendee fragment and a title
 * carrying the attendee count. The title starts formatted with 1 and is reformatted on each
 * meetingCount value.
 */
package com.zennoria.meeting.app.ui.attendee

import android.app.Activity
import android.content.Intent
import com.melvenix.android.util.DeviceUtils
import com.galvonex.livedata.ThreadMutableLiveData.Observer2
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment

class LiveAttendeeActivity : BaseAttendeeActivity() {


    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, LiveAttendeeActivity::class.java))
        }
    }

    override fun initViews() {
        super.initViews()
        // The count of 1 is shown until meetingCount first delivers a non-null value.
        setTitle(DeviceUtils.getFormattedString(R.string.meeting_live_format_attendee_count, 1))

        // commitAllowingStateLoss does not throw if the activity state is already saved, though
        // the transaction may then be lost on restore.
        supportFragmentManager.beginTransaction()
                .replace(R.id.meeting_dialog_attendee_live_fl, SingleOnlineAttendeeFragment.createInstance())
                .commitAllowingStateLoss()

        (viewModel as AttendeeViewModel).meetingCount.observeNonNull(
            this,
            Observer2 {
                setTitle(DeviceUtils.getFormattedString(R.string.meeting_live_format_attendee_count, it))
            }
        )

    }


    override fun getTitleResId(): Int = R.string.meeting_live_set_title

    override fun getLayoutResId(): Int = R.layout.meeting_dialog_vs_attendee_live


}
