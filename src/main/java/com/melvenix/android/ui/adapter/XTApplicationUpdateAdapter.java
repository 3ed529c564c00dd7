/*
 * Lists apps with pending updates. Each row shows the icon, the name, the installed and new
 * versions, and an update button. The button opens the app's download URL as a view intent and
 * relabels itself until the row is bound again. Tapping the row opens the info page for type 5
 * apps and the detail page otherwise. Only the context and the list are kept from the constructor.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

public class XTApplicationUpdateAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Replaced by setPortalModels; when null, getCount reports no rows.
     */
    private List<PortalModel> mPortalModel;

    public void setPortalModels(List<PortalModel> data) {
        this.mPortalModel = data;
    }

    public XTApplicationUpdateAdapter(Context context,
                                      List<PortalModel> portalModels,
                                      List<String> localAddedAppIds,
                                      XTAppChooseDaoHelper helper) {
        this.mContext = context;
        mPortalModel = portalModels;
    }

    @Override
    public int getCount() {
        return mPortalModel != null ? mPortalModel.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPortalModel != null ? mPortalModel.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Captured by both listeners, so each click acts on the item bound to this row now.
        final PortalModel portalModel = mPortalModel.get(position);
        PortalModelHolder portalModelHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.act_application_update_list_item, null);
            portalModelHolder = new PortalModelHolder();
            portalModelHolder.app_update_name = (TextView) convertView
                    .findViewById(R.id.app_update_name);
            portalModelHolder.app_update_version = (TextView) convertView
                    .findViewById(R.id.app_update_version);
            portalModelHolder.app_update_icon = (ImageView) convertView
                    .findViewById(R.id.app_update_icon);
            portalModelHolder.list_add_update_app_txt = (TextView) convertView
                    .findViewById(R.id.list_add_update_app_txt);
            convertView.setTag(portalModelHolder);
        } else {
            portalModelHolder = (PortalModelHolder) convertView.getTag();
        }
        // 每次绑定都重设监听，避免复用的行打开别的应用的下载地址
        portalModelHolder.list_add_update_app_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TextView update_btn = (TextView) view;
                // Acts only while the label reads 更新: the tap swaps it to 更新中 and disables the
                // view, so repeat taps do nothing until the next bind.
                if (update_btn.getText().equals("更新")) {
                    // The URL is handed to the system as a view intent, and startActivity throws
                    // if no activity handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(portalModel.getAppDldURL()));
                    mContext.startActivity(intent);
                    update_btn.setText("更新中");
                    update_btn.setEnabled(false);
                } else if (update_btn.equals("更新中")) {
                }
            }
        });

        setPortalModelItem(portalModelHolder, portalModel);

        // Type 5 opens the info page by pid, and other types open the detail page.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (portalModel.getAppType() == 5) {
                    AppOperationsUtil.gotoPublicInfoActivity((Activity) mContext, portalModel.getPid());
                } else {
                    ActivityIntentTools.gotoAppDetailActivity((Activity) mContext, portalModel);
                }
            }
        });

        // Reset after the listener is set, so a recycled or rebound row shows the update state
        // again even if an earlier tap left it disabled.
        portalModelHolder.list_add_update_app_txt.setText("更新");
        portalModelHolder.list_add_update_app_txt.setEnabled(true);
        return convertView;
    }

    /**
     * The version line is HTML: the installed version in grey, then a blue "> " and the new
     * version, so 1.2 and 1.3 render as 1.2 > 1.3.
     */
    private void setPortalModelItem(PortalModelHolder portalModelHolder,
                                    PortalModel portalModel) {
        String text = portalModel.getAppName();
        ImageLoaderUtils.displayImage(portalModel.getAppLogo(),
                portalModelHolder.app_update_icon,
                R.drawable.app_img_app_normal);
        portalModelHolder.app_update_name.setText(text);
        portalModelHolder.app_update_version.setText(Html.fromHtml("<font color='#C0C7C6'>" + portalModel.getLocalVersion() + "</font>" + " "
                + "<font color='#1a85ff'>" + "> " + portalModel.getVersion() + "</font>"));
    }

    /**
     * Row views cached in the row's tag.
     */
    private class PortalModelHolder {
        private TextView app_update_name;
        private TextView app_update_version;
        private ImageView app_update_icon;
        private TextView list_add_update_app_txt;
    }
}
