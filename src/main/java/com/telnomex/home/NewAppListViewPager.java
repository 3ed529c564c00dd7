/*
 * Pages a ViewPager through groups of apps, each page a 4-column RecyclerView grid with its own
 * NewCommonAppAdapter and unread badges shown. setData replaces the groups and the Activity used
 * for inflation. Because every page reports POSITION_NONE, the pager rebuilds all pages on each
 * change.
 */
package com.telnomex.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.adapter.viewholder.AppListHolder;

import java.util.ArrayList;
import java.util.List;

public class NewAppListViewPager extends PagerAdapter {

    /**
     * Empty until setData, so getCount is 0; setData keeps the passed list, which must not be
     * null.
     */
    private List<List<PortalModel>> appGroups = new ArrayList<>();
    private Activity activity;
    private RecyclerView.RecycledViewPool recycledViewPool;

    public void setData(Activity activity, List<List<PortalModel>> appGroups) {
        this.activity = activity;
        this.appGroups = appGroups;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return appGroups.size();
    }

    @Override
    public int getItemPosition(Object object) {
       // This forces old pages to be destroyed and re-instantiated with the new groups after
       // setData.
       return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The Activity from setData is used here, so setData must come before the pager creates
        // pages.
        View inflate = View.inflate(activity, R.layout.app_list_item_layout, null);
        AppListHolder groupHolder = new AppListHolder(inflate);
        bindGroup(position, groupHolder);
        container.addView(inflate);
        return inflate;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the page view itself, which destroyItem
        // removes.
        return view == object;
    }

    private void bindGroup( int position, AppListHolder groupHolder) {
        List<PortalModel> models = appGroups.get(position);
        groupHolder.appList.setRecycledViewPool(recycledViewPool);
        groupHolder.appList.setHasFixedSize(true);
        groupHolder.appList.setLayoutManager(new GridLayoutManager(activity, 4));
        NewCommonAppAdapter adapter = new NewCommonAppAdapter(activity);
        adapter.setShowUnreadBadge(true);
        groupHolder.appList.setAdapter(adapter);
        adapter.setData(models);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }
}
