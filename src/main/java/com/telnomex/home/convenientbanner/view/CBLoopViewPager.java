/*
 * Extends ViewPager so that a CBPageAdapter can page in a loop while callers only ever see real
 * page indices. setAdapter stores the adapter, passes it the loop flag and this pager, and then
 * jumps to the starting item. The internal listener registered in init maps each adapter position
 * through getRealPosition before it forwards the event to the caller's listener. Touch handling
 * can switch paging off entirely, and it turns a short tap into an item click that carries the
 * real index.
 */
package com.telnomex.home.convenientbanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnomex.home.convenientbanner.adapter.CBPageAdapter;
import com.telnomex.home.convenientbanner.listener.OnItemClickListener;

public class CBLoopViewPager extends ViewPager {

    /**
     * Holds the caller's listener. It receives real indices from internalPageChangeListener and
     * never raw adapter positions.
     */
    ViewPager.OnPageChangeListener userPageChangeListener;
    private boolean canScroll = true;
    private boolean canLoop = true;
    /**
     * These hold the x positions of the last down and up events and are reset to 0 after each up.
     * They tell a tap apart from a swipe.
     */
    private float touchDownX = 0;
    private float touchUpX = 0;
    private CBPageAdapter pageAdapter;
    private OnItemClickListener itemClickListener;

    /**
     * 内部页面改变监听
     */
    private ViewPager.OnPageChangeListener internalPageChangeListener = new ViewPager.OnPageChangeListener() {
        // Starts at -1 so the first selection is always forwarded. After that, a selection is
        // forwarded only when the real index changes, so two adapter positions that map to the
        // same real page send one callback.
        private float lastSelectedPage = -1;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userPageChangeListener != null) {
                int realPosition = pageAdapter.getRealPosition(position);
                //最后一页时候回调第一页fix矫正
                if (realPosition != pageAdapter.getRealCount() - 1)
                    userPageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
                else {
                    // On the last real page the offset is dropped. Past halfway the caller sees
                    // page 0; otherwise it sees the last page. With 3 real pages, a position
                    // mapping to 2 with offset 0.7 gives onPageScrolled(0, 0, 0), and offset 0.3
                    // gives (2, 0, 0).
                    if (positionOffset > .5) {
                        userPageChangeListener.onPageScrolled(0, 0, 0);
                    } else {
                        userPageChangeListener.onPageScrolled(realPosition, 0, 0);
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            int realPosition = pageAdapter.getRealPosition(position);
            if (lastSelectedPage != realPosition) {
                lastSelectedPage = realPosition;
                if (userPageChangeListener != null) {
                    userPageChangeListener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (userPageChangeListener != null) {
                userPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CBLoopViewPager(Context context) {
        super(context);
        init();
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Calls super directly because the override below only stores the caller's listener. The
        // internal listener has to be the one ViewPager notifies.
        super.setOnPageChangeListener(internalPageChangeListener);
    }

    /**
     * 获取适配器
     */
    @Override
    public CBPageAdapter getAdapter() {
        return pageAdapter;
    }

    /**
     * 获取首个条目
     */
    public int getFristItem() {
        // Gives the starting adapter position: the real page count when looping, otherwise 0. For
        // example, 4 pages with looping start at position 4.
        return canLoop ? pageAdapter.getRealCount() : 0;
    }

    /**
     * 获取最后一个条目
     */
    public int getLastItem() {
        return pageAdapter.getRealCount() - 1;
    }

    /**
     * 获取真实的条目
     */
    public int getRealItem() {
        // Returns 0 when no adapter is set.
        return pageAdapter != null ? pageAdapter.getRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the pager never intercepts, so child views keep their touch events.
        if (canScroll)
            return super.onInterceptTouchEvent(ev);
        else
            return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScroll) {
            if (itemClickListener != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = ev.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = ev.getX();
                        // A down at x=100 and an up at x=103 differ by 3 pixels, which is under
                        // the 5-pixel threshold, so this counts as a click. Larger moves are
                        // treated as swipes.
                        if (Math.abs(touchDownX - touchUpX) < 5) {   //防止快速滑动时onItemClick回调
                            itemClickListener.onItemClick(getRealItem());
                        }
                        touchDownX = 0;
                        touchUpX = 0;
                        break;
                }
            }
            // The event still reaches ViewPager, so paging works alongside click detection. When
            // scrolling is off, false is returned and neither paging nor clicks happen.
            return super.onTouchEvent(ev);
        } else
            return false;
    }

    public void setAdapter(PagerAdapter adapter, boolean canLoop) {
        // Throws ClassCastException for any adapter that is not a CBPageAdapter. The adapter gets
        // its loop flag and a reference to this pager before super.setAdapter, and the pager then
        // jumps without animation to getFristItem.
        this.pageAdapter = (CBPageAdapter) adapter;
        this.canLoop = canLoop;
        this.pageAdapter.setCanLoop(canLoop);
        pageAdapter.setViewPager(this);
        super.setAdapter(pageAdapter);
        setCurrentItem(getFristItem(), false);
    }

    /**
     * 设置是否循环，默认true
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (!canLoop) {
            // When looping is turned off, jumps without animation to the current real index before
            // the adapter learns the new mode. Without an adapter, getRealItem yields 0.
            setCurrentItem(getRealItem(), false);
        }
        if (pageAdapter == null) return;
        pageAdapter.setCanLoop(canLoop);
        // Makes the pager re-read the adapter now that its loop mode has changed.
        pageAdapter.notifyDataSetChanged();
    }

    /**
     * 设置ViewPager是否可以滚动,默认true
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Stores the listener instead of registering it with ViewPager; internalPageChangeListener
        // forwards to it.
        userPageChangeListener = listener;
    }
}
