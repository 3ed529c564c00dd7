/*
 * Serializable set of launch options for WebActivity, sent as one intent extra under the key
 * WebParams. Builder either starts empty or restores from an intent, mapping the older separate
 * extras when that key is missing. Its setters write straight into the one instance that build
 * returns. After building, only the new-app flag changes, through setNewApp. getForceX5 and
 * isShowMenu derive their answer rather than returning the stored field.
 */
package com.galvonex.web.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.io.Serializable;

public class WebParams implements Serializable {
    /**
     * Sentinel for startReqCode meaning the page is started without expecting a result;
     * WebActivity.start compares against it.
     */
    public static final int NO_RESULT_CODE = -1;

    private RecMessageItem recMsg = null;
    private int recMsgAttachIndex = 0;

    private String title;
    private boolean showMenu = true;
    private String appId;
    private String urlParams;
    private String groupId;
    //在退出WebActivity的时候，是否要发一个事件，通知使用方
    private boolean postCloseEvent;
    /**
     * Boxed so that null can mean no forced choice.
     */
    private Boolean forceX5;
    private int startReqCode = NO_RESULT_CODE;
    private boolean isNewApp = false;

    public String getAppId() {
        return appId;
    }

    /**
     * null:根据策略选择
     * true：强制使用X5
     * false：强制使用系统
     */
    public Boolean getForceX5() {
        // Two overrides come before the stored value and are checked in order: the TBS debug
        // address as urlParams forces true even if appId is also "10137", then that app id forces
        // false. Any other page returns forceX5, which may be null.
        if (TextUtils.equals(urlParams, "http://debugtbs.qq.com")) {
            return true;
        } else if (TextUtils.equals(appId, "10137")) {
            return false;
        }
        return forceX5;
    }

    public String getGroupId() {
        return groupId;
    }

    public RecMessageItem getRecMsg() {
        return recMsg;
    }

    public int getRecMsgAttachIndex() {
        return recMsgAttachIndex;
    }

    public int getStartReqCode() {
        return startReqCode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlParams() {
        return urlParams;
    }

    public boolean isNewApp() {
        return isNewApp;
    }

    public boolean isPostCloseEvent() {
        return postCloseEvent;
    }

    public boolean isShowMenu() {
        // The menu shows only for pages without an app id: with appId "42" this is false even when
        // showMenu is true, while a null or empty appId returns showMenu.
        return showMenu && TextUtils.isEmpty(appId);
    }

    public void setNewApp(boolean newApp) {
        isNewApp = newApp;
    }

    @Override
    public String toString() {
        return "WebParams{" +
                "recMsg=" + recMsg +
                ", recMsgAttachIndex=" + recMsgAttachIndex +
                ", title='" + title + '\'' +
                ", showMenu=" + showMenu +
                ", appId='" + appId + '\'' +
                ", urlParams='" + urlParams + '\'' +
                ", groupId='" + groupId + '\'' +
                ", postCloseEvent=" + postCloseEvent +
                ", forceX5=" + forceX5 +
                ", startReqCode=" + startReqCode +
                '}';
    }

    public static class Builder {
        private WebParams params;

        public Builder() {
            params = new WebParams();
        }

        public Builder(Intent intent) {
            // A present but null extra falls back to empty params, so build never returns null.
            if (intent.hasExtra("WebParams")) {
                //新版
                params = (WebParams) intent.getSerializableExtra("WebParams");
                if (params == null) {
                    params = new WebParams();
                }
            } else {
                //兼容旧版
                params = new WebParams();
                // Missing legacy extras leave appId, url and title null, postCloseEvent false and
                // showMenu true.
                params.appId = intent.getStringExtra("appid");
                params.urlParams = intent.getStringExtra("webviewUrl");
                params.title = intent.getStringExtra("titleName");
                params.postCloseEvent = intent.getBooleanExtra("postCloseEvent", false);
                params.showMenu = intent.getBooleanExtra("showMenu", true);
            }
        }

        public Builder setRecMsg(RecMessageItem recMsg) {
            params.recMsg = recMsg;
            return this;
        }

        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        public Builder setAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public Builder setUrlParams(String urlParams) {
            params.urlParams = urlParams;
            return this;
        }

        public Builder setGroup(Group group) {
            // A null group or an empty id leaves any earlier groupId unchanged.
            if (group != null && !TextUtils.isEmpty(group.groupId)) {
                params.groupId = group.groupId;
            }
            return this;
        }

        /**
         * Returns the same instance every time, so setter calls after build still change the
         * object already handed out.
         */
        public WebParams build() {
            return params;
        }

        public Builder setShowMenu(boolean showMenu) {
            params.showMenu = showMenu;
            return this;
        }

        public Builder setPostCloseEvent(boolean postCloseEvent) {
            params.postCloseEvent = postCloseEvent;
            return this;
        }

        public Builder setNewApp2(boolean newApp) {
            params.isNewApp = newApp;
            return this;
        }

        public Builder setRecMsgAttachIndex(int index) {
            params.recMsgAttachIndex = index;
            return this;
        }

        public Builder setStartReqCode(int reqCode) {
            params.startReqCode = reqCode;
            return this;
        }
    }
}
