/*
 * Lists portal apps, each with an icon, a name and a button whose label depends on whether the
 * app's id is in mLocalAddedAppIds. Tapping a row opens the info page for type 5 apps and the app
 * detail page otherwise. Tapping the button of an added app launches it, by package or by scheme
 * for type 3. For any other app, the button saves it through helper on a background task, then
 * ends the hosting Activity with the app id as its result. mContext is cast to Activity
 * throughout, so it must be one.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.AsyncTaskUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.dornemex.eas.eclite.ui.utils.PortalUtil;

import java.util.List;

public class XTApplicationAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Replaced wholesale by setPortalModels; when null, getCount reports no rows.
     */
    private List<PortalModel> mPortalModel;

    /**
     * Ids compared as strings with String.valueOf(getAppId()) to choose the button label and
     * action.
     */
    private List<String> mLocalAddedAppIds;

    private XTAppChooseDaoHelper helper;

    /**
     * Only picks which tracking event an add records.
     */
    private boolean isfromSearchActivity;

    public void setPortalModels(List<PortalModel> data) {
        this.mPortalModel = data;
    }

    public void setLocalAddedAppIds(List<String> ids) {
        this.mLocalAddedAppIds = ids;
    }

    public XTApplicationAdapter(Context context, List<PortalModel> portalModels,
                                final List<String> localAddedAppIds,
                                XTAppChooseDaoHelper helper,
                                boolean isfromSearchActivity) {
        this.mContext = context;
        mPortalModel = portalModels;
        this.mLocalAddedAppIds = localAddedAppIds;
        this.helper = helper;
        this.isfromSearchActivity = isfromSearchActivity;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem likewise returns null.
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
        final PortalModel portalModel = mPortalModel.get(position);
        final String appId = String.valueOf(portalModel.getAppId());
        PortalModelHolder portalModelHolder = null;
        if (convertView == null) {
            // Inflated with a null parent, so the list does not apply the layout root's params.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.act_application_list_item, null);
            portalModelHolder = new PortalModelHolder();
            portalModelHolder.app_name = (TextView) convertView
                    .findViewById(R.id.app_name);
            portalModelHolder.app_icon = (ImageView) convertView
                    .findViewById(R.id.app_icon);
            portalModelHolder.list_add_app_btn = (Button) convertView
                    .findViewById(R.id.list_add_app_btn);
            convertView.setTag(portalModelHolder);
        } else {
            portalModelHolder = (PortalModelHolder) convertView.getTag();
        }

        setPortalModelItem(portalModelHolder, portalModel);

        // Listeners are rebuilt on every bind so that a recycled row acts on the item now bound to
        // it.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 5 opens the info page by pid; every other type opens the detail page with
                // the whole model.
                if (portalModel.getAppType() == 5) {
                    AppOperationsUtil.gotoPublicInfoActivity((Activity) mContext, portalModel.getPid());
                } else {
                    ActivityIntentTools.gotoAppDetailActivity((Activity) mContext, portalModel);
                }
            }
        });

        // The label is set on every bind because a recycled row still carries the previous item's
        // label.
        if (mLocalAddedAppIds != null && mLocalAddedAppIds.contains(appId)) {
            portalModelHolder.list_add_app_btn.setText("打开");
        } else {
            portalModelHolder.list_add_app_btn.setText("添加");
        }

        portalModelHolder.list_add_app_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Added apps are launched and other apps are added. An add is tracked right after
                // the tap, before the background save finishes.
                if (portalModel != null && StringUtils.hasText(appId)) {
                    if (mLocalAddedAppIds != null
                            && mLocalAddedAppIds.contains(appId)) {
                        // 第三方应用：先按包名启动，失败时改用scheme跳转
                        if (portalModel.getAppType() == 3) {
                            PortalUtil portalUtil = PortalUtil.getInstance(mContext);
                            // The scheme is read before the try so the fallback can still use it.
                            if (portalUtil.isAppInstalled(portalModel.getPackageName())) {
                                String scheme = portalModel.getAppClientSchema();
                                try {
                                    Intent Toapp = mContext.getPackageManager().getLaunchIntentForPackage(portalModel.getPackageName());
                                    AppOperationsUtil.LAppJumpFromServer(portalModel, "2");
                                    // Every package but one listed name receives the logged-in
                                    // user's name and password, each DES-encrypted through
                                    // DESUtils and Base64-encoded, plus this app's package and
                                    // start activity as source fields.
                                    if (!"cn.sucun.android".equals(portalModel.getPackageName())) {
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("username", Base64.encode(DESUtils.encrypt(UserPrefs.getLoginUserName().getBytes("UTF-8"), "YOUR_DES_KEY")));
                                        mBundle.putString("password", Base64.encode(DESUtils.encrypt(UserPrefs.getLoginUserPsd().getBytes("UTF-8"), "YOUR_DES_KEY")));
                                        mBundle.putString("srcPackageName", mContext.getPackageName());
                                        mBundle.putString("srcActivityName", "com.melvenix.android.ui.activity.StartActivity");
                                        Toapp.putExtras(mBundle);
                                    }
                                    if (Toapp != null)
                                        mContext.startActivity(Toapp);
                                } catch (Exception e) {
                                    try {
                                        Uri appUri = Uri.parse(scheme + "://" + scheme);
                                        Intent intentApp = new Intent("android." + scheme + ".activity");
                                        intentApp.setData(appUri);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putString("username", Base64.encode(DESUtils.encrypt(UserPrefs.getLoginUserName().getBytes("UTF-8"), "YOUR_DES_KEY")));
                                        mBundle.putString("password", Base64.encode(DESUtils.encrypt(UserPrefs.getLoginUserPsd().getBytes("UTF-8"), "YOUR_DES_KEY")));
                                        mBundle.putString("shortCutFlag", "false");
                                        mBundle.putString("srcPackageName", mContext.getPackageName());
                                        mBundle.putString("srcActivityName", "com.melvenix.android.ui.activity.StartActivity");
                                        intentApp.putExtras(mBundle);
                                        mContext.startActivity(intentApp);
                                    } catch (Exception e2) {
                                        // Reached when the scheme launch also throws, such as when
                                        // no activity handles the intent.
                                        Toast toast = Toast.makeText(mContext, portalModel.getAppName() + "协议跳转失败", Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                            } else {
                                // When the package is not installed, the model goes to
                                // AppOperationsUtil.showAlter instead of being launched.
                                AppOperationsUtil.showAlter((Activity) mContext, portalModel);
                            }

                        } else if (StringUtils.hasText(portalModel.getPackageName())
                                && PortalUtil.getInstance(mContext).isAppInstalled(
                                portalModel.getPackageName())) {
                            // Other app types launch through PortalUtil by package name and type,
                            // but only when a package name is set and installed.
                            PortalUtil.getInstance(mContext).startActivity(
                                    portalModel.getPackageName(),
                                    portalModel.getAppType());
                        } else {
                            AppOperationsUtil.showAlter((Activity) mContext, portalModel);
                        }
                    } else {
                        // Type 5 apps are saved only when gotoPublicChatActivity's callback gets
                        // onSuccess; all other apps are saved at once.
                        if (portalModel.getAppType() == 5) {
                            AppOperationsUtil.gotoPublicChatActivity((Activity) mContext, portalModel.getPid(), 2,
                                    new AppOperationsUtil.Callback() {
                                        @Override
                                        public void onSuccess(PersonDetail item) {
                                            addAppToDatabase(portalModel);
                                        }
                                    });
                        } else {
                            addAppToDatabase(portalModel);
                        }

                        // Fires on every tap of an add button, whether or not the save later
                        // completes.
                        if (isfromSearchActivity) {
                            TrackUtil.traceEvent(mContext, "app_addby_search");
                        } else {
                            TrackUtil.traceEvent(mContext, "app_addby_list");
                        }
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Inserts the model on a background thread. On the UI thread it then sets RESULT_OK with the
     * app id under app_id and finishes the Activity, so one add closes the screen.
     */
    private void addAppToDatabase(final PortalModel portalModel) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Runs in doInBackground, keeping the database write off the UI thread.
                helper.bulkInsert(portalModel);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                Intent intent = new Intent();
                // app_id uses the same String.valueOf form that mLocalAddedAppIds is compared
                // with.
                intent.putExtra("app_id", String.valueOf(portalModel.getAppId()));
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
        }, new Void[0]);
    }

    /**
     * Binds the logo and name; the logo load is handed to ImageLoaderUtils with a default
     * drawable.
     */
    private void setPortalModelItem(PortalModelHolder portalModelHolder,
                                    PortalModel portalModel) {
        String text = portalModel.getAppName();
        ImageLoaderUtils.displayImage(portalModel.getAppLogo(),
                portalModelHolder.app_icon, R.drawable.app_img_app_normal);
        portalModelHolder.app_name.setText(text);
    }

    /**
     * Row views cached in the row's tag.
     */
    private class PortalModelHolder {
        private TextView app_name;
        private ImageView app_icon;
        private Button list_add_app_btn;
    }
}
