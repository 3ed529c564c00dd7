package com.telnomex.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.adapter.app.AppBoutiqueItemAdapter;
import com.melvenix.android.ui.view.QBadgeViewExt;
import com.melvenix.android.ui.viewholder.app.CommonAppListViewHolder;
import com.melvenix.android.util.AppCacheUtil;
import com.melvenix.android.util.PortalAppUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.app.AddPubTrackReq;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.networksdk.network.NetworkClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;

/**
 * Adapter for one page of common apps: icon, name, badge, and a click that opens the app and sends
 * a tracking request.
 */
public class CommonAppAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<CommonAppBean> appList = new ArrayList<>();

    public CommonAppAdapter2(Activity activity) {
        this.activity = activity;
    }

    private OnAppSelectListener<PortalModel> appSelectListener;

    /**
     * The badge is built once per view and cached in the view's tag. Later calls only change its
     * count.
     */
    private void updateBadge(View view, long num) {
        Badge badge = (Badge) view.getTag();
        if (badge == null) {
            // gravity 8388661 = top | end
            badge = new QBadgeViewExt(activity).bindTarget(view).setBadgeBackgroundColor(activity.getResources().getColor(R.color.fc31))
                    .setBadgePadding(8.0f, true).setBadgeGravity(8388661).setShowShadow(false);
            view.setTag(badge);
        }
        // The count is cast to int. Zero or negative counts take the other branch instead of
        // showing a number.
        if (num > 0) {
            badge.setBadgeNumber((int) num);
        } else {
            badge.hide(false);
        }
    }

    private void bindBadge(CommonAppListViewHolder holder, CommonAppBean commonAppBean) {
        boolean isShow = false;
        long num = 0;
        if (commonAppBean.appType == 5) {
            isShow = true;
            num = getUnreadCount(commonAppBean.appId);
        } else if ("10265".equals(commonAppBean.appId)) {
            isShow = true;
            num = UserPrefs.getTodoNum();
        }
        if (isShow) {
            updateBadge(holder.newButtonView, num);
        }
    }

    /**
     * Returns 0 when no cached group exists for the app's group id.
     */
    private int getUnreadCount(String appId) {
        Group cacheGroup = XTMessageDataHelper.loadGroup(Cache
                .getGroupIdByAppId(appId), null, false);
        if (cacheGroup != null) {
            return cacheGroup.unreadCount;
        } else {
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MelvenixApplication.getContext()).inflate(R.layout.common_app_item, null);
        return new CommonAppListViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return appList != null ? appList.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CommonAppBean appBean = appList.get(position);
        if (holder instanceof CommonAppListViewHolder) {
            final CommonAppListViewHolder viewHolde = (CommonAppListViewHolder) holder;
            // Without a logoUrl, the icon is loaded from the logo field instead. Both paths fall
            // back to app_img_app_normal.
            if (TextUtils.isEmpty(appBean.logoUrl)) {
                ImageLoader.loadAppLogo(MelvenixApplication
                                .getContext(), appBean.logo,
                        viewHolde.iconView, R.drawable.app_img_app_normal);
            } else {
                ImageLoader.loadImage(MelvenixApplication
                        .getContext(), appBean.logoUrl, viewHolde.iconView, R.drawable.app_img_app_normal);
            }
            AppBoutiqueItemAdapter.setAppNameText(viewHolde.nameView, appBean.appName);
            // Order on click: notify the listener, open the app, record it as opened, then send
            // the tracking request.
            viewHolde.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PortalModel portalModel = new PortalModel();
                    portalModel.setAppId(appBean.appId);
                    portalModel.setPid(appBean.pid);
                    portalModel.setAppType(appBean.appType);
                    portalModel.setAppLogo(appBean.logoUrl);
                    portalModel.setAppName(appBean.appName);
                    portalModel.setDetailURL(appBean.appGuideUrl);
                    portalModel.setAppDldURL(appBean.appUrl);
                    if (appSelectListener != null) {
                        appSelectListener.onAppSelected(portalModel);
                    }
                    AppCacheUtil.openPortalAppWithSource(activity, portalModel, appBean.appName);
                    PortalAppUtil
                            .onAppOpened(portalModel);
                    JSONObject ids = new JSONObject();
                    try {
                        // The tracked id is pid for appType 5 and appId otherwise. A JSONException
                        // is only printed, and the request is still sent with whatever fields were
                        // already put.
                        ids.put("id", portalModel
                                .getAppType() == 5 ? portalModel
                                .getPid() : portalModel.getAppId());
                        ids.put("appType", portalModel.getAppType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AddPubTrackReq req = new AddPubTrackReq(null);
                    req.setPureJSON(ids.toString());
                    NetworkClient.getInstance().sendRequest(req);
                }
            });
            bindBadge((CommonAppListViewHolder) holder, appBean);
        }
    }

    /**
     * A null list keeps the current items. The caller must notify afterwards, as AppListViewPager2
     * does.
     */
    public void setData(List<CommonAppBean> appBeans) {
        if (appBeans == null) {
            return;
        }
        appList.clear();
        appList.addAll(appBeans);
    }


    public interface OnAppSelectListener<T> {
        void onAppSelected(T t);
    }
}
