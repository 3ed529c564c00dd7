/*
 * Supplies a fixed set of group file tab fragments to a ViewPager by position. It copies the given
 * list, so later changes to the caller's list do not affect the pages. getItem returns the stored
 * fragment rather than building a new one.
 */
package com.galvonex.chatfile.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;

import java.util.ArrayList;

public class GroupFilePageAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    private ArrayList<BaseGroupFileFragment> mFragments;

    public GroupFilePageAdapter(FragmentManager fm, ArrayList<BaseGroupFileFragment> fragments) {
        super(fm);
        this.mFragmentManager = fm;
        this.mFragments = new ArrayList<>();
        this.mFragments.addAll(fragments);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every page is reported as changed, so notifyDataSetChanged makes the pager ask for every
        // item again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 不销毁已创建的页面
    }

    public void onRelease() {
        if (mFragments != null) {
            mFragments.clear();
        }
    }

    public BaseGroupFileFragment getFragmentAt(int position) {
        // A negative position gives null; a position past the end throws from the list.
        if (position < 0) {
            return null;
        }

        return mFragments.get(position);
    }

}
