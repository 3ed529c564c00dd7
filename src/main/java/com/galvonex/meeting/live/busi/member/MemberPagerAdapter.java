/*
 * Feeds the pager exactly two pages: the online page at index 0 and the invited page at index 1.
 * These indices match the tab positions the activity uses for counts and styling.
 */
package com.galvonex.meeting.live.busi.member;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvenix.android.util.DeviceUtils;
import com.galvonex.meeting.live.R;

import java.util.ArrayList;
import java.util.List;

class MemberPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    MemberPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both pages are created once, when the adapter is built.
        fragments.add(OnlineFragment.newInstance());
        fragments.add(InvitedFragment.newInstance());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // These titles are fixed strings; the activity's tab strip shows its own count text
        // instead.
        return DeviceUtils.getStringById(position == 0 ? R.string.meeting_online_now : R.string.meeting_online_invited);
    }
}
