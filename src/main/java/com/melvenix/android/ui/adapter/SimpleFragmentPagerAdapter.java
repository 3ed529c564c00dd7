package com.melvenix.android.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A pager of a fixed number of fragment pages: the subclass makes each page and names its tab.
 */
public abstract class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private final int count;

    public SimpleFragmentPagerAdapter(FragmentActivity activity, int count) {
        super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.count = count;
    }

    public abstract Fragment createFragment(int position);

    public abstract CharSequence getTabTitle(int position);

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabTitle(position);
    }
}
