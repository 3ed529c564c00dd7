/*
 * Backs a list or grid view of apps, inflating one row layout per entry with the app's name, an
 * icon and, when showDescription is set, a description line. getView recycles rows through an
 * AppViewHolder kept in the view tag, and every lookup goes through getPortalModel.
 */
package com.telnomex.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {


    private Context mContext;
    private List<PortalModel> data;
    private boolean showDescription;



    public MyGridViewAdapter(Context context) {
        data = new ArrayList();
        mContext = context;
    }

    /**
     * A null list is replaced with an empty one; any other list is kept itself, not copied.
     */
    public MyGridViewAdapter(List<PortalModel> appList, Context mContext) {
        this.mContext = mContext;
        this.data = appList == null ? new ArrayList<PortalModel>() : appList;
    }


    @Override
    public int getCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return getPortalModel(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        AppViewHolder holder;
        // A recycled view already carries its holder in its tag, so inflation and view lookups
        // happen once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.local_app_normal_section_list_item_2, null);
            holder = new AppViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        holder.appName.setText(getPortalModel(position).getAppName());


        // Icon priority: first a default drawable id, parsed from its string as a resource id;
        // then the logo via ImageLoader with a placeholder; then the placeholder alone. A
        // non-numeric id makes parseInt throw NumberFormatException.
        if (getPortalModel(position).getDefaultDrawableId() != null) {
            holder.appIcon.setImageResource(Integer.parseInt(getPortalModel(position).getDefaultDrawableId()));

        } else if (getPortalModel(position).getAppLogo() != null) {
            ImageLoader.displayImage(MelvenixApplication.getContext(), getPortalModel(position).getAppLogo(), holder.appIcon, R.drawable.app_img_app_normal);
        } else {
            holder.appIcon.setImageResource(R.drawable.app_img_app_normal);
        }



        if (showDescription) {
            holder.appDescribe.setVisibility(View.VISIBLE);
            String dp = getPortalModel(position).getAppNote();
            // TextUtils.isEmpty covers both null and empty notes, which get a prompt text instead.
            if (TextUtils.isEmpty(dp)) {
                dp = "请添加应用描述信息";
            }
            holder.appDescribe.setText(dp);

        } else {
            holder.appDescribe.setVisibility(View.GONE);
        }

        return convertView;
    }



    public PortalModel getPortalModel(int position) {

        // There is no bounds check, so an out-of-range position throws from List.get.
        return data.get(position);
    }




    public class AppViewHolder {
        private final ImageView appIcon;
        private final TextView appName;
        private final TextView appDescribe;
        public AppViewHolder(View view) {

            appIcon = (ImageView) view.findViewById(R.id.ic_app_ico);
            appName = (TextView) view.findViewById(R.id.ic_app_name);
            appDescribe = (TextView) view.findViewById(R.id.app_describe);
            // Every row hides its delete button.
            view.findViewById(R.id.local_del_btn).setVisibility(View.GONE);
        }

    }




}
