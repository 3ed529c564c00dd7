package com.galvonex.todonoticenew;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class TodoFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TodoNoticeFragment> mFragments;
    private FragmentManager fragmentManager;

    TodoFragmentPagerAdapter(FragmentManager fm, ArrayList<TodoNoticeFragment> mFragments) {
        super(fm);
        this.fragmentManager = fm;
        // The caller's list is copied, so later edits to it do not change the pages, and the
        // adapter itself never changes the copy.
        this.mFragments = new ArrayList<>();
        this.mFragments.addAll(mFragments);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept; nothing is destroyed here.
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    public TodoNoticeFragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager treat every page as moved on each notifyDataSetChanged, so
        // positions are looked up again rather than kept.
        return PagerAdapter.POSITION_NONE;
    }
}
