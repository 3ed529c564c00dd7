/*
 * Pages a ViewPager through groups of apps: each element of pages becomes one page holding a
 * four-column grid backed by its own CommonAppAdapter. Each page's root view is both added to the
 * container and returned as the page key. That is why isViewFromObject compares identity and
 * destroyItem removes that same object. setData stores the activity used for inflation, so it must
 * be called before any page is created.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.client.R;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.ui.adapter.viewholder.AppListHolder;

import java.util.List;

public class AppListViewPager extends PagerAdapter {
    private List<List<CommonAppBean>> pages;
    private Activity activity;

    public void setData(Activity activity, List<List<CommonAppBean>> pages) {
        this.activity = activity;
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no data set, the pager has zero pages, so instantiateItem is not asked for a page
        // while pages is null.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager drop and rebuild every page after
        // notifyDataSetChanged. New data from setData therefore replaces the old grids instead of
        // leaving stale ones on screen.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = View.inflate(activity, R.layout.app_list_item_layout, null);
        AppListHolder viewHolders = new AppListHolder(rootView);
        bindPage(position, viewHolders);
        container.addView(rootView);
        return rootView;
    }

    private void bindPage(int position, AppListHolder viewHolders) {
        List<CommonAppBean> data = pages.get(position);
        // Four columns per row: a page of 10 apps lays out as rows of 4, 4 and 2.
        viewHolders.appList.setLayoutManager(new GridLayoutManager(activity, 4));
        CommonAppAdapter adapter = new CommonAppAdapter(activity);
        viewHolders.appList.setAdapter(adapter);
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

}
