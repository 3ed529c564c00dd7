/*
 * Pages through apps for a ViewPager, where each page is a list of CommonAppBean shown as a
 * four-column grid. instantiateItem inflates a page view, binds it to a new CommonAppAdapter2 and
 * returns the view itself as the page key, which is why isViewFromObject compares the view with
 * the key. setData replaces the pages, and the pager reads them through getCount and
 * instantiateItem.
 */
package com.telnomex.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.client.R;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.ui.adapter.viewholder.AppListHolder;

import java.util.ArrayList;
import java.util.List;

public class AppListViewPager2 extends PagerAdapter {
    private Activity activity;

    public AppListViewPager2(Activity activity) {
        this.activity = activity;
    }

    private List<List<CommonAppBean>> pageList = new ArrayList<>();

    /**
     * A null argument is ignored and the current pages stay. Otherwise the pages are copied into
     * this adapter's own list, so later changes to the caller's outer list do not change the page
     * count.
     */
    public void setData(List<List<CommonAppBean>> pageList) {
        if (pageList != null) {
            this.pageList.clear();
            this.pageList.addAll(pageList);
        }
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE marks every existing page as gone, so notifyDataSetChanged on
        // the pager removes and rebuilds all pages instead of keeping stale grids.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(activity, R.layout.app_list_item_layout, null);
        bindAppGrid(position, new AppListHolder(view));
        container.addView(view);
        return view;
    }

    private void bindAppGrid(final int index, final AppListHolder holder) {
        List<CommonAppBean> list = pageList.get(index);
        // Four columns per row: a page of 10 apps lays out as rows of 4, 4 and 2.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        holder.appList.setHasFixedSize(true);
        holder.appList.setLayoutManager(manager);
        CommonAppAdapter2 adapter = new CommonAppAdapter2(activity);
        holder.appList.setAdapter(adapter);
        adapter.setData(list);
        adapter.notifyDataSetChanged();
    }
}
