package com.telnomex.home.convenientbanner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.telnomex.home.convenientbanner.holder.CBViewHolderCreator;
import com.telnomex.home.convenientbanner.holder.Holder;
import com.telnomex.home.convenientbanner.view.CBLoopViewPager;

import java.util.List;

/**
 * The pages of a banner: with looping on, the real pages are repeated many times over so the
 * pager can be swiped on and on; positions are mapped back to real ones with getRealPosition.
 */
public class CBPageAdapter<T> extends PagerAdapter {

    static final int LOOP_TIMES = 300;

    private final CBViewHolderCreator holderCreator;
    private final List<T> data;
    private boolean canLoop = true;
    private CBLoopViewPager viewPager;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data;
    }

    public int getRealCount() {
        return data == null ? 0 : data.size();
    }

    public int getRealPosition(int position) {
        int realCount = getRealCount();
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return canLoop ? getRealCount() * LOOP_TIMES : getRealCount();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = getRealPosition(position);
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.updateUI(container.getContext(), realPosition, data.get(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * The pager cannot stand on the very first or last item of the long loop: there it is moved
     * to the same real page in the middle copy.
     */
    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        if (viewPager == null || !canLoop || getRealCount() == 0) {
            return;
        }
        int position = viewPager.getCurrentItem();
        if (position == 0 || position == getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getFristItem() + getRealPosition(position), false);
        }
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setViewPager(CBLoopViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
