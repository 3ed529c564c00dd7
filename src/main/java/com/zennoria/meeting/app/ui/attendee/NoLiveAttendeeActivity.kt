/*
 * Attendee screen for non-live meetings. A ViewPager holds joined and not-joined tabs supplied by
 * SingleMeetingMemberPagerAdapter. The tab titles are rewritten with counts from meetingCount and
 * offlineTotal. Each localMainData value is passed, with this activity, to fetchPersonsForShare on
 * the same view model.
 */
package com.zennoria.meeting.app.ui.attendee

import com.melvenix.android.util.DeviceUtils
import android.app.Activity
import android.content.Intent
import com.melvenix.android.util.AndroidUtils
import com.galvonex.livedata.ThreadMutableLiveData.Observer2
import com.zennoria.meeting.app.R
import kotlinx.android.synthetic.main.meeting_vs_nolive_attendee.*

class NoLiveAttendeeActivity : BaseAttendeeActivity() {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, NoLiveAttendeeActivity::class.java))
        }
    }

    override fun initViews() {
        super.initViews()

        meeting_dialog_member_vp.adapter = SingleMeetingMemberPagerAdapter(supportFragmentManager)
        // With autoRefresh true, the tabs are rebuilt from getPageTitle whenever the adapter's
        // data changes. This drops any count text until the next count emission.
        meeting_dialog_member_tab.setupWithViewPager(meeting_dialog_member_vp, true)

        (viewModel as AttendeeViewModel).meetingCount.observeNonNull(
            this,
            Observer2 {
                // Tab 0 is the joined list because the pager adapter adds the online fragment
                // first. getTabAt returns null when no tab exists yet, and the count is then
                // skipped.
                val tabAt = meeting_dialog_member_tab.getTabAt(0)
                if (tabAt != null) {
                    tabAt.text = DeviceUtils.getFormattedString(R.string.meeting_attendee_joined, it)
                }
            }
        )

        (viewModel as AttendeeViewModel).offlineTotal.observeNonNull(
            this,
            Observer2 {
                // Tab 1 matches the offline fragment, the second page in the pager adapter.
                val tabAt = meeting_dialog_member_tab.getTabAt(1)
                if (tabAt != null) {
                    tabAt.text = DeviceUtils.getFormattedString(R.string.meeting_attendee_uncommitted, it)
                }
            }
        )

        (viewModel as AttendeeViewModel).localMainData.observeNonNull(
            this,
            Observer2 {
                (viewModel as AttendeeViewModel).fetchPersonsForShare(it,this)
            })
    }


    override fun getTitleResId(): Int = R.string.meeting_attendee

    override fun getLayoutResId(): Int = R.layout.meeting_vs_nolive_attendee


}
