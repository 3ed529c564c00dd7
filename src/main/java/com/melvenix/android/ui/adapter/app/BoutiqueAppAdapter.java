/*
 * Shows a flat list of PortalModel apps in rows inflated from app_center_normal_list_item, handing
 * each row's binding, the activity and the listener to AppCenterNormalViewHolder. For each row it
 * checks whether the app is already stored in PortalModelDao and whether a divider is needed.
 */
package com.melvenix.android.ui.adapter.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BoutiqueAppAdapter extends RecyclerView.Adapter {

    private List<PortalModel> items = new ArrayList<>();

    private AppCacheDao cacheDao = new AppCacheDao(MelvenixApplication.getContext(), "app_tag_personal_app_list");

    private PortalModelDao appDao = new PortalModelDao("");

    private Activity activity;

    public BoutiqueAppAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passed unchanged to each bound row, along with the item and its position.
     */
    public interface BoutiqueItemListener {
        void onItemClick(int position, PortalModel item);

        void onItemEdit(int position, PortalModel item);

        void onItemRemove(int position, PortalModel item);
    }

    private BoutiqueItemListener itemListener;

    public void setItemListener(BoutiqueItemListener itemListener) {
        this.itemListener = itemListener;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders of another class are skipped; onCreateViewHolder only makes
        // AppCenterNormalViewHolder instances.
        if (holder instanceof AppCenterNormalViewHolder) {
            AppCenterNormalViewHolder normalHolder = (AppCenterNormalViewHolder) holder;

            PortalModel item = items.get(position);

            //item是否在我的应用列表中
            boolean isFav = appDao.findModel(item.getAppId()) != null;

            //item不是列表中最后一个时需要分割线
            boolean needLine = position != getItemCount() - 1;

            // In a three-item list, rows 0 and 1 get a divider and row 2 does not; the DAO lookup
            // runs again on every bind.
            normalHolder.bindBoutiqueItem(activity, item, position, isFav, needLine, itemListener);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        AppCenterNormalViewHolder viewHolder = new AppCenterNormalViewHolder(view);
        return viewHolder;
    }

    /**
     * Keeps the given list by reference and notifies nothing, so rows change only after the caller
     * notifies the adapter.
     */
    public void setData(List<PortalModel> items) {
        this.items = items;
    }


}
