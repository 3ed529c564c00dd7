package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.ui.viewHolder.app.AppCenterNormalViewHolder;
import com.melvenix.android.dao.AppCacheDao;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps of one app-center list fetched from the network (a category, a brand, a developer's
 * apps), one app-center row each; each new list is kept in the list's AppCacheDao.
 */
public class AppCenterAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<PortalModel> dataList = new ArrayList<>();
    private AppCacheDao appCacheDao;

    public AppCenterAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setAppCacheDao(AppCacheDao appCacheDao) {
        this.appCacheDao = appCacheDao;
    }

    public List<PortalModel> getDataList() {
        return dataList;
    }

    /** Shows the new list in place of the old one and stores it. */
    public void updateDataList(List<PortalModel> models) {
        dataList.clear();
        if (models != null) {
            dataList.addAll(models);
        }
        if (appCacheDao != null) {
            appCacheDao.clearCache();
            for (PortalModel model : dataList) {
                appCacheDao.save(model);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppCenterNormalViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof AppCenterNormalViewHolder)) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_center_normal_list_item, parent, false);
            holder = new AppCenterNormalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppCenterNormalViewHolder) convertView.getTag();
        }
        PortalModel model = dataList.get(position);
        holder.bindAppCenterItem(0, activity, model, position, model.reqStatus == 2,
                position != dataList.size() - 1, null);
        return convertView;
    }
}
