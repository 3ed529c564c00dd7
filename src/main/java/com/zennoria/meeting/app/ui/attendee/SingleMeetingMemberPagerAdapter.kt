/*
 * Supplies exactly two fixed pages to the attendee ViewPager: online attendees at position 0 and
 * offline attendees at position 1. Both fragments are created when the adapter is constructed.
 * getItem returns them by index.
 */
package com.zennoria.meeting.app.ui.attendee

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.melvenix.android.util.AndroidUtils
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.attendee.offline.SingleOfflineAttendeeFragment
import com.zennoria.meeting.app.ui.attendee.online.SingleOnlineAttendeeFragment

class SingleMeetingMemberPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {


    private val fragments = mutableListOf<Fragment>()

    init {
        // The insertion order sets the tab indices that NoLiveAttendeeActivity relies on when it
        // writes counts into tabs 0 and 1.
        fragments.add(SingleOnlineAttendeeFragment.createInstance())
        fragments.add(SingleOfflineAttendeeFragment.newInstance())
    }

    /**
     * 获取页面个数。
     *
     * @return 页面个数。
     */
    override fun getCount(): Int {
        // Always 2, as init adds exactly two fragments.
        return fragments.count()
    }

    /**
     * 获得某个位置的Fragment。
     *
     * @param i 位置索引。
     * @return 相应的Fragment。
     */
    override fun getItem(i: Int): Fragment = fragments[i]

    /**
     * 获取tab标题
     */
    override fun getPageTitle(position: Int): CharSequence? {
        // Any position other than 0 gets the not-joined title, which fits the two-page list.
        return AndroidUtils.s(if (position == 0) R.string.meeting_attendee_joined else R.string.meeting_attendee_uncommitted)
    }

}
