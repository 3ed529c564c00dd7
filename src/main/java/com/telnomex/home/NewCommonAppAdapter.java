package com.telnomex.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.view.QBadgeViewExt;
import com.melvenix.android.ui.viewholder.app.CommonAppListViewHolder;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.PortalAppUtil;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of NewAppListViewPager's grid: each app's icon and name; a tap opens the app. With the
 * unread badge on, a service account's app shows its group's unread count.
 */
public class NewCommonAppAdapter extends RecyclerView.Adapter<CommonAppListViewHolder> {

    private final Activity activity;
    private final List<PortalModel> apps = new ArrayList<>();
    private boolean showUnreadBadge;

    public NewCommonAppAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setShowUnreadBadge(boolean showUnreadBadge) {
        this.showUnreadBadge = showUnreadBadge;
    }

    /** A null list keeps the current apps; the caller notifies afterwards. */
    public void setData(List<PortalModel> models) {
        if (models == null) {
            return;
        }
        apps.clear();
        apps.addAll(models);
    }

    @Override
    public CommonAppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonAppListViewHolder(LayoutInflater.from(activity).inflate(R.layout.common_app_item, null));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(CommonAppListViewHolder holder, int position) {
        final PortalModel app = apps.get(position);
        ImageLoader.loadImage(activity, app.getAppLogo(), holder.iconView, R.drawable.app_img_app_normal);
        AppBoutiqueItemAdapter.setAppNameText(holder.nameView, app.getAppName());
        holder.itemView.setOnClickListener(v -> {
            AppCacheUtil.openPortalAppWithSource(activity, app, app.getAppName());
            PortalAppUtil.onAppOpened(app);
        });
        if (showUnreadBadge && app.getAppType() == 5) {
            Group group = XTMessageDataHelper.loadGroup(Cache.getGroupIdByAppId(app.getAppId()), null, false);
            int unread = group != null ? group.unreadCount : 0;
            if (unread > 0) {
                new QBadgeViewExt(activity).bindTarget(holder.newButtonView).setBadgeNumber(unread);
            }
        }
    }
}
