/*
 * Shows a list of PortalModel apps like the boutique list, but also carries an edit-mode flag into
 * each row. Rows are AppCenterNormalViewHolder instances inflated from
 * app_center_normal_list_item. Each bind looks the app up in PortalModelDao to mark it as stored,
 * adds a divider on every row except the last, and hands the listener and the flag to
 * bindPersonalMoreItem.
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

public class PersonalMoreAppAdapter extends RecyclerView.Adapter {

    //是否处于编辑状态
    private boolean editMode;

    private List<PortalModel> items = new ArrayList<>();

    private AppCacheDao cacheDao = new AppCacheDao(MelvenixApplication.getContext(), "app_tag_personal_app_list");

    private PortalModelDao appDao = new PortalModelDao("");

    private Activity activity;

    public PersonalMoreAppAdapter(Activity activity) {
        this.activity = activity;
        editMode = false;
    }

    /**
     * Passed unchanged to each bound row, along with the item and its position.
     */
    public interface PersonalMoreItemListener {
        void onItemClick(int position, PortalModel item);

        void onItemEdit(int position, PortalModel item);
    }

    private PersonalMoreItemListener itemListener;

    public void setItemListener(PersonalMoreItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Only stores the flag; rows already on screen show it after they are bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Returns the list the adapter itself holds, not a copy, so changes made to it show up on the
     * next bind.
     */
    public List<PortalModel> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof AppCenterNormalViewHolder) {
            AppCenterNormalViewHolder normalHolder = (AppCenterNormalViewHolder) holder;
            PortalModel item = items.get(position);

            //item是否在我的应用列表中
            boolean isFav = appDao.findModel(item.getAppId()) != null;

            //item不是列表中最后一个时需要分割线
            boolean needLine = position != getItemCount() - 1;
            //绑定数据
            normalHolder.bindPersonalMoreItem(activity, item, position, isFav, needLine, itemListener, editMode);


        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_center_normal_list_item, parent, false);
        AppCenterNormalViewHolder viewHolder = new AppCenterNormalViewHolder(view);
        return viewHolder;
    }


    /**
     * Stores the list by reference without notifying; the caller has to notify the adapter
     * afterwards.
     */
    public void setData(List<PortalModel> items) {
        this.items = items;
    }
}
