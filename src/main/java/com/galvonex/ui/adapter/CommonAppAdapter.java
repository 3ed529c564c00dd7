/*
 * Binds CommonAppBean entries to app icons with names and opens the tapped app. Only
 * CommonAppListViewHolder holders are bound, and onCreateViewHolder always returns that type. On a
 * tap, the bean's fields are copied into a new PortalModel. The optional AppClickListener is told
 * first, then AppCacheUtil.openPortalAppWithSource opens the app with the activity given to the
 * constructor. Inflation and image loading use the application context from MelvenixApplication
 * instead of that activity.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.viewholder.app.CommonAppListViewHolder;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.domain.CommonAppBean;

import java.util.ArrayList;
import java.util.List;

public class CommonAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommonAppBean> items = new ArrayList<>();
    private Activity activity;
    private AppClickListener<PortalModel> listener;

    public CommonAppAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The count is guarded for a null list, although setData only ever copies into the
        // existing one.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CommonAppBean bean = items.get(position);

        if (holder instanceof CommonAppListViewHolder) {
            CommonAppListViewHolder viewHolder = (CommonAppListViewHolder) holder;

            // A bean with a null or empty logoUrl falls back to loadAppLogo with its logo field.
            // Both paths show app_img_app_normal as the placeholder.
            if (TextUtils.isEmpty(bean.logoUrl)) {
                ImageLoader.loadAppLogo(MelvenixApplication.getContext(), bean.logo, viewHolder.iconView, R.drawable.app_img_app_normal, false);
            } else {
                ImageLoader.loadImage(MelvenixApplication.getContext(), bean.logoUrl, viewHolder.iconView, R.drawable.app_img_app_normal);

            }

            AppBoutiqueItemAdapter.setAppNameText(viewHolder.nameView, bean.appName);


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new PortalModel is built on each tap from the bean captured when this row
                    // was bound.
                    PortalModel appInfo = new PortalModel();
                    appInfo.setAppId(bean.appId);
                    appInfo.setPid(bean.pid);
                    appInfo.setAppType(bean.appType);
                    appInfo.setAppLogo(bean.logoUrl);
                    appInfo.setAppName(bean.appName);
                    appInfo.setDetailURL(bean.appGuideUrl);
                    appInfo.setAppDldURL(bean.appUrl);
                    appInfo.miniApp = bean.miniApp;

                    if (listener != null) {
                        listener.onAppClick(appInfo);
                    }

                    // The app opens after the listener returns, whether or not a listener is set.
                    AppCacheUtil.openPortalAppWithSource(activity, appInfo, bean.appName);


                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.common_app_item, null);

        return new CommonAppListViewHolder(view);
    }

    public void setData(List<CommonAppBean> data) {
        // A null argument keeps the current items. Otherwise the list is replaced by a copy of
        // data's elements, and the caller must notify the adapter, as AppListViewPager does.
        if (data != null) {
            items.clear();
            items.addAll(data);
        }
    }

    public interface AppClickListener<T> {
        void onAppClick(T item);
    }
}
