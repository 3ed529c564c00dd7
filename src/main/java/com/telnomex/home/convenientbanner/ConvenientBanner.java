package com.telnomex.home.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.telnomex.home.convenientbanner.adapter.CBPageAdapter;
import com.telnomex.home.convenientbanner.holder.CBViewHolderCreator;
import com.telnomex.home.convenientbanner.listener.OnItemClickListener;
import com.telnomex.home.convenientbanner.view.CBLoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of pages that loops and can turn by itself, with page dots under it: setPages gives
 * the pages (a holder per page and the items), setPageIndicator the dot pictures (normal,
 * current), startTurning the turning interval.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    private final CBLoopViewPager viewPager;
    private final LinearLayout indicatorView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageView> dots = new ArrayList<>();
    private CBPageAdapter<T> pageAdapter;
    private List<T> data;
    private int[] indicatorIds;
    private long turningMillis;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (turning && pageAdapter != null && pageAdapter.getRealCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, turningMillis);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new LinearLayout(context);
        indicatorView.setOrientation(LinearLayout.HORIZONTAL);
        indicatorView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(indicatorView, params);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> data) {
        this.data = data;
        pageAdapter = new CBPageAdapter<>(holderCreator, data);
        viewPager.setAdapter(pageAdapter, true);
        buildDots();
        return this;
    }

    /** The dot pictures: [0] for the other pages, [1] for the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] pageIndicatorIds) {
        this.indicatorIds = pageIndicatorIds;
        buildDots();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        viewPager.setOnItemClickListener(listener);
        return this;
    }

    /** The items changed: the pages and dots are built again. */
    public void notifyDataSetChanged() {
        if (pageAdapter == null) {
            return;
        }
        // the adapter's end-of-loop jump is kept out of the pager's own data change (a jump inside it
        // leaves the pager scrolled off its page: a blank banner); the jump to the first item follows
        pageAdapter.setViewPager(null);
        pageAdapter.notifyDataSetChanged();
        pageAdapter.setViewPager(viewPager);
        viewPager.setCurrentItem(viewPager.getFristItem(), false);
        buildDots();
    }

    public ConvenientBanner<T> startTurning(long millis) {
        stopTurning();
        turningMillis = millis;
        turning = true;
        handler.postDelayed(turnTask, millis);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    private void buildDots() {
        indicatorView.removeAllViews();
        dots.clear();
        if (indicatorIds == null || indicatorIds.length < 2 || data == null || data.size() < 2) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            indicatorView.addView(dot, params);
            dots.add(dot);
        }
        selectDot(viewPager.getRealItem());
    }

    private void selectDot(int realPosition) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(indicatorIds[i == realPosition ? 1 : 0]);
        }
    }
}
