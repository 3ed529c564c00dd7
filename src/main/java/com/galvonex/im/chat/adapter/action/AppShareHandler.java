/*
 * Handles taps on app-share chat messages. The public shareListener rewrites a cloudhub status
 * link into the melvenix status form, stores it back on the entity, then picks one of three
 * routes. Image URLs go to the chat context's app menu. Sharelocation links are parsed into a
 * YZJLocation and shown in ChatShowLocationActivity. Other cloudhub or melvenix status links are
 * passed to AppLinkUtils. An empty URL, and any other URL, leads to no action.
 */
package com.galvonex.im.chat.adapter.action;

import android.net.Uri;
import android.os.Bundle;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.checkin.activity.ChatShowLocationActivity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.location.data.YZJLocation;

public class AppShareHandler {


    private ChatContext chatContext;


    public AppShareHandler(ChatContext chatContext) {
        this.chatContext = chatContext;
    }

    public AppShareListener shareListener = new AppShareListener() {

        @Override
        public void handleAppShare(AppShareMsgEntity appShareMsgEntity) {
            String url = appShareMsgEntity.webpageUrl;
            if (StringUtils.isEmpty(url)) {
                return;
            }

            url = url.replace("cloudhub://status?id=", "melvenix://status?statusId=");
            appShareMsgEntity.webpageUrl = url;

            if (!StringUtils.isEmpty(url) && ImageUitls.isImageUrl(url)) {
                // The menu title falls back to appName when title is blank; the current group and
                // a position of 0 are passed along.
                chatContext.openAppMenu(url, StringUtils.isBlank(appShareMsgEntity.title) ? appShareMsgEntity.appName : appShareMsgEntity.title, appShareMsgEntity.lightAppId, appShareMsgEntity, chatContext.chatData.group, 0);
            } else {
                // Only cloudhub links and rewritten status links are handled further; any other
                // non-image URL falls through with no action.
                if (url.startsWith("cloudhub://") || url.startsWith("melvenix://status?statusId=")) {
                    // 位置分享链接直接打开地图展示页
                    if (isLocationShareUrl(url)) {
                        // lat and lon are read from the query string, while featurename and
                        // address are copied as they are and may be absent.
                        Uri uri = Uri.parse(url);
                        String lat = uri.getQueryParameter("lat");
                        String lon = uri.getQueryParameter("lon");
                        YZJLocation location = new YZJLocation();
                        location.setLatitude(Double.parseDouble(lat));
                        location.setLongitude(Double.parseDouble(lon));
                        location.setFeatureName(uri.getQueryParameter("featurename"));
                        location.setAddress(uri.getQueryParameter("address"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show_location", location);
                        // The location is handed over under the key show_location, and the return
                        // keeps the same link from also reaching AppLinkUtils.
                        ActivityNavigator.startActivityClearTop(chatContext.mActivity, ChatShowLocationActivity.class, bundle);
                        return;
                    }
                    // The return label comes from the return_im string, the group name is empty
                    // when there is no group, and the callback ignores its result.
                    AppLinkUtils.openAppLink(chatContext.mActivity, url, appShareMsgEntity.lightAppId, chatContext.mActivity.getString(R.string.return_im)
                            , chatContext.chatData.group != null ? chatContext.chatData.group.groupName : "", appShareMsgEntity, new AppLinkUtils.AppLinkCallback() {
                                @Override
                                public void onResult(String s, String s1, String s2) {
                                }
                            });
                }
            }
        }
    };

    private boolean isLocationShareUrl(String appShareMsgEntity) {
        Uri uri = Uri.parse(appShareMsgEntity);
        if (null == uri) {
            return false;
        }
        if ("sharelocation".equalsIgnoreCase(uri.getHost())) {
            return true;
        }
        return false;
    }

    public interface AppShareListener {
        void handleAppShare(AppShareMsgEntity appShareMsgEntity);
    }

}
