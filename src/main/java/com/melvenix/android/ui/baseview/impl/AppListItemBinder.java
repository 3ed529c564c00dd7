/*
 * Binds one portal app row in the app center. When editable, the row is a plain entry that opens
 * the app's detail page. Otherwise it shows an add button whose look and action follow the app's
 * request status and type. One binder lives on each row view: inflateItem or obtain creates and
 * tags it, and obtain refreshes the context and editable flag. setPreviousModel and setAddListener
 * should be set before bindApp, which uses them to draw a section header and report successful
 * adds.
 */
package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.baseview.ViewHolderBinder;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.android.util.stat.AppStat;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalGroup;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.account.share.AccountUtils;

public class AppListItemBinder extends ViewHolderBinder {

    /**
     * Refreshed on every obtain call; the detail click only acts when it is an Activity.
     */
    private Context mContext;
    /**
     * true shows the arrow, false shows the add button.
     */
    private boolean editable = true;
    /**
     * Group of the row above, which bindApp compares to decide whether a section header starts
     * here. It is kept between binds of the same view until replaced.
     */
    private PortalGroup previousModel = null;

    private AppItemBinder.AppAddListener addListener;

    /**
     * Reuses the binder tagged on the view, or creates, binds and tags one on first use.
     * previousModel and addListener survive from the earlier bind of that view.
     */
    public static AppListItemBinder obtain(Context context, View itemView, boolean editable) {
        AppListItemBinder binder = (AppListItemBinder) itemView.getTag(R.id.tag_base_view_template_id);
        if(binder == null) {
            binder = new AppListItemBinder();
            binder.bind(itemView);
            itemView.setTag(R.id.tag_base_view_template_id, binder);
        }
        binder.mContext = context;
        binder.editable = editable;
        return binder;
    }

    public static View inflateItem(Context context,View itemView){
        // Only a view whose id is the app row id is reused. A null view or another row type gets a
        // fresh layout, inflated without a parent, with its binder already tagged so obtain finds
        // it.
        if( itemView == null || itemView.getId() != R.id.app_center_list_item){
            itemView = LayoutInflater.from(context).inflate(R.layout.fag_app_center_list_item_new, null);
            AppListItemBinder binder = new AppListItemBinder();
            binder.bind(itemView);
            itemView.setTag(R.id.tag_base_view_template_id,binder);
        }
        return itemView;
    }

    /**
     * The group is not read, so every section gets the same title.
     */
    public static String getSectionTitle (PortalGroup group) {
         return DeviceUtils.getStringById(R.string.ext_192);
    }

    @Override
    public AppItemHolder createHolder(View itemView) {
        return createAppItemHolder(itemView);
    }

    public AppItemHolder createAppItemHolder(View itemView) {

        return new AppItemHolder(itemView);
    }

    /**
     * Only the group's first app is shown, so group.apps must hold at least one entry. A null
     * first app returns before anything on the row changes.
     */
    public void bindApp(final int position, PortalGroup group) {
        final PortalModel app = group.apps.get(0);
        if(app == null)return;

        ImageLoader.loadAppIcon(mContext, app.getAppLogo(),
                ((AppItemHolder) holder).logoImage, R.drawable.app_img_app_normal);
        ((AppItemHolder) holder).nameText.setText(app.getAppName());
        AppCacheUtil.fillTags(mContext, ((AppItemHolder) holder), app.getTags(),app.getAppNote());
        ((AppItemHolder) holder).bindModel(app);
        ((AppItemHolder) holder).addText.setVisibility(View.GONE);
        ((AppItemHolder) holder).deleteText.setVisibility(View.GONE);
        ((AppItemHolder) holder).arrowIcon.setVisibility(View.VISIBLE);
        // The lines above already set the editable look, so a recycled row drops any add button.
        // The false branch then shows the add button and hides the arrow.
        if(editable) {
            ((AppItemHolder)holder).addText.setVisibility(View.GONE);
            ((AppItemHolder)holder).deleteText.setVisibility(View.GONE);
            ((AppItemHolder)holder).arrowIcon.setVisibility(View.VISIBLE);
        } else {
            ((AppItemHolder)holder).addText.setVisibility(View.VISIBLE);
            ((AppItemHolder)holder).arrowIcon.setVisibility(View.GONE);
            //加号处理
            switch(app.reqStatus){
                // Statuses 0 and 3 share one style, and 1 and 2 share another. Any other value
                // keeps the text and colours from the row's previous bind.
                case 0:
                case 3:
                    ((AppItemHolder)holder).addText.setText(R.string.ext_170);
                    ((AppItemHolder)holder).addText.setTextColor(itemView.getContext().getResources().getColor(R.color.fc6));
                    ((AppItemHolder)holder).addText.setBackgroundResource(R.drawable.bg_invite_btn_add);
                    break;
                case 1:
                case 2:
                    ((AppItemHolder)holder).addText.setText(R.string.ext_171);
                    ((AppItemHolder)holder).addText.setTextColor(itemView.getContext().getResources().getColor(R.color.fc2));
                    ((AppItemHolder)holder).addText.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
                    break;
                default:
                    break;
            }
            ((AppItemHolder)holder).addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips apps without a valid id before any request is made.
                    if (app == null || !StringUtils.isValid(app.getAppId())) {
                        return;
                    }
                    // Status 2 opens the app instead of adding it again.
                    if(app.reqStatus == 2){
                        AppCacheUtil.openPortalAppDefault((Activity)itemView.getContext(),app);
                    } else {
                        // Type 5 first opens the person's detail page and adds the app only once
                        // that page reports a result.
                        if(app.getAppType() == 5){
                            AppCacheUtil.openPersonDetail((Activity)itemView.getContext(), app.getPid(), 2, new AppCacheUtil.OpenCallback() {
                                @Override
                                public void onResult(PersonDetail personDetail) {
                                    app.setDeleted(true);
                                    AccountUtils.getInstance().addAppToPortal((itemView.getContext()), app, null, new AccountUtils.AppAccessCallback() {
                                        @Override
                                        public void onPortalAdded(SendMessageItem portalAddMsg) {

                                        }

                                        @Override
                                        public void onPortalResult(boolean result) {
                                            // addListener is read when the result arrives, and
                                            // onAppAdded runs only when result is true.
                                            if(result && addListener!=null){
                                                addListener.onAppAdded(position, app);
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            ToastUtil.show((itemView.getContext()), error);
                                        }
                                    });
                                }
                            });
                        } else if(app.getAppType() == 3){
                            // Type 3 adds the app directly, without calling setDeleted first.
                            AccountUtils.getInstance().addAppToPortal((itemView.getContext()), app, null, new AccountUtils.AppAccessCallback() {
                                @Override
                                public void onPortalAdded(SendMessageItem portalAddMsg) {

                                }

                                @Override
                                public void onPortalResult(boolean result) {
                                    if(result && addListener!=null){
                                        addListener.onAppAdded(position, app);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    ToastUtil.show((itemView.getContext()), error);
                                }
                            });
                        } else if(!app.isOpen && app.accessControl && !TextUtils.isEmpty(app.accessControlIndexUrl)) {
                            // A closed app behind access control is opened through the router
                            // instead of added, so no add callback fires for it.
                            AppRouter.openPortalApp((itemView.getContext()), app);
                        } else {
                            app.setDeleted(true);
                            AccountUtils.getInstance().addAppToPortal((itemView.getContext()), app, null, new AccountUtils.AppAccessCallback() {
                                @Override
                                public void onPortalAdded(SendMessageItem portalAddMsg) {

                                }

                                @Override
                                public void onPortalResult(boolean result) {
                                    if(result && addListener!=null){
                                        addListener.onAppAdded(position, app);
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    ToastUtil.show((itemView.getContext()), error);
                                }
                            });
                        }
                        // Recorded for every status other than 2, including the router branch,
                        // once the branch has run and without waiting for any add result.
                        AppStat.recordAddSource("应用行");
                        TraceUtil.traceAction("app_addby_list");
                    }
                }
            });
        }

        ((AppItemHolder)holder).bottomLine.setVisibility(View.VISIBLE);
        ((AppItemHolder)holder).headLayout.setVisibility(View.GONE);
        ((AppItemHolder)holder).typeText.setText(getSectionTitle(group));

        // Rows default to no header and a bottom divider. Example: position 0 always gets a
        // header. At position 4, a previous type_from of 1 and a current one of 2 show the header
        // and hide the divider, while a null previousModel shows no header.
        if(position == 0) {
            ((AppItemHolder)holder).typeText.setText(getSectionTitle(group));
            ((AppItemHolder)holder).headLayout.setVisibility(View.VISIBLE);
            ((AppItemHolder)holder).bottomLine.setVisibility(View.GONE);
        } else if(previousModel != null && previousModel.type_from != group.type_from) {
            ((AppItemHolder)holder).headLayout.setVisibility(View.VISIBLE);
            ((AppItemHolder)holder).bottomLine.setVisibility(View.GONE);
            ((AppItemHolder)holder).typeText.setText(getSectionTitle(group));
        }

        ((AppItemHolder)holder).clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a non-Activity context the tap does nothing.
                if(mContext instanceof Activity) {
                    // Traces whether the viewer is an app manager before opening the detail page.
                    TraceUtil.traceEvent("app_detail_open", TeamSettings.isAppManager() ? "应用管理员" : "普通用户");
                    ActivityNavigator.openAppDetail((Activity) mContext, app);
                }
            }
        });
    }


    /**
     * Read only when an add succeeds, so setting it after bindApp still applies to rows already
     * bound by this binder.
     */
    public void setAddListener(AppItemBinder.AppAddListener addListener) {
        this.addListener = addListener;
    }

    /**
     * Call before bindApp with the group shown just above this row, or null for none.
     */
    public void setPreviousModel (PortalGroup previousModel){
        this.previousModel = previousModel;
    }
}
