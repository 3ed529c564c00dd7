package com.melvenix.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad banner at the top of the app lists: a pager of pictures that turns every few seconds while
 * the screen is resumed, each page with an optional close button. Screens say how a page is drawn
 * and what a tap or a close does; the alternative method names lead to the same calls.
 */
public class AppBannerContainer<T> {
    private static final long TURN_MS = 4000;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean resumed;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (resumed && items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
                handler.postDelayed(this, TURN_MS);
            }
        }
    };

    public AppBannerContainer(Context context) {
        this.context = context;
        pager = new ViewPager(context);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.core_app_banner_height)));
        pager.setAdapter(new BannerAdapter());
        pager.setVisibility(View.GONE);
    }

    public void bindBanner(T item, ImageView view, View closeBtn) {
        bindItem(item, view, closeBtn);
    }

    public void bindItem(T item, ImageView view, View closeBtn) {
    }

    public void onBannerClick(T item) {
        onItemClick(item);
    }

    public void onItemClick(T item) {
        onItemClicked(item);
    }

    public void onItemClicked(T item) {
    }

    public void onBannerClose(T item, int position) {
        onItemClosed(item, position);
    }

    public void onItemClosed(T item, int position) {
    }

    /** Puts the banner at the top of a list header. */
    public void attachTo(View header) {
        if (header instanceof ViewGroup && pager.getParent() == null) {
            ((ViewGroup) header).addView(pager, 0);
        }
    }

    public void addHeader(View header) {
        attachTo(header);
    }

    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        pager.getAdapter().notifyDataSetChanged();
        pager.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        restart();
    }

    public void setBanners(List<T> data) {
        setData(data);
    }

    public void setBannerAds(List<T> data) {
        setData(data);
    }

    public void onResume() {
        resumed = true;
        restart();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(turn);
    }

    public void onDestroy() {
        onPause();
        items.clear();
    }

    private void restart() {
        handler.removeCallbacks(turn);
        if (resumed) {
            handler.postDelayed(turn, TURN_MS);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final T item = items.get(position);
            FrameLayout page = new FrameLayout(context);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView close = new ImageView(context);
            close.setImageResource(R.drawable.core_banner_close);
            page.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            bindBanner(item, image, close);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(item);
                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = items.indexOf(item);
                    if (pos < 0) {
                        return;
                    }
                    items.remove(pos);
                    notifyDataSetChanged();
                    pager.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                    onBannerClose(item, pos);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
