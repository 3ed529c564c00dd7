/*
 * Supplies a two-page pager with an empty page at position 0 and the main live page at position 1;
 * getMainFragment gives the main page's current instance.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class LivePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> pages = new ArrayList<>();
    private LiveMainFragment mainFragment;

    LivePagerAdapter(FragmentManager fm) {
        super(fm);
        mainFragment = LiveMainFragment.newInstance();
        pages.add(LiveEmptyFragment.newInstance());
        pages.add(mainFragment);
    }

    LiveMainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        // FragmentPagerAdapter may reattach a fragment the FragmentManager already holds, e.g.
        // after recreation, instead of calling getItem, so the field follows the instance actually
        // shown.
        if (item instanceof LiveMainFragment) {
            mainFragment = (LiveMainFragment) item;
        }
        return item;
    }
}
