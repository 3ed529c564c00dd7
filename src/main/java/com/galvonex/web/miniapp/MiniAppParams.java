/*
 * Serializable launch parameters carried in the "miniAppParams" intent extra. Fields are set only
 * through the nested builder, which starts empty, restores a serialized instance from an intent,
 * or falls back to the intent's "appid" and "titleName" extras. getUrl builds a scheme URL from
 * pid and app id when no URL was given.
 */
package com.galvonex.web.miniapp;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.MiniAppSource;

import java.io.Serializable;

/**
 * description: 小程序打开入参
 */

public class MiniAppParams implements Serializable {

    private String appId;

    private String appName;

    private String pid;

    private String path;

    private String url;

    private String title;

    /**
     * No builder method sets this, so built params carry null unless restored from an intent that
     * had a value.
     */
    private Boolean forceX5;

    /**
     * Defaults to false, so launches are single-task unless withMultipleTask(true) is used.
     */
    private Boolean multipleTask = false;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public Boolean getForceX5() {
        return forceX5;
    }

    public String getPath() {
        return path;
    }

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * With an empty url, pid "p1" and appId "a1", the result is the MiniAppSource scheme followed
     * by "p1@a1". If either pid or appId is empty, the stored url is returned, possibly null.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(url) &&
                !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(pid)) {
            return MiniAppSource.scheme + pid + "@" + appId;
        }
        return url;
    }

    public Boolean isMultipleTask() {
        return multipleTask;
    }

    /**
     * appName, path and multipleTask are left out of this text.
     */
    @Override
    public String toString() {
        return "miniAppParams{ " +
                "appId='" + appId + '\'' +
                ", pid='" + pid + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", forceX5=" + forceX5 +
                '}';
    }

    public static class MiniAppParamsBuilder {

        private MiniAppParams params;

        public MiniAppParamsBuilder() {
            this.params = new MiniAppParams();
        }

        /**
         * An extra that is present but deserializes to null yields empty params rather than null.
         */
        public MiniAppParamsBuilder(Intent intent) {
            if (intent.hasExtra("miniAppParams")) {
                this.params = (MiniAppParams) intent.getSerializableExtra("miniAppParams");
                if (this.params == null) {
                    this.params = new MiniAppParams();
                }
            } else {
                this.params = new MiniAppParams();
                this.params.appId = intent.getStringExtra("appid");
                this.params.title = intent.getStringExtra("titleName");
            }
        }

        public MiniAppParamsBuilder withUrl(String url) {
            params.url = url;
            return this;
        }

        public MiniAppParamsBuilder withAppId(String appId) {
            params.appId = appId;
            return this;
        }

        public MiniAppParamsBuilder withAppName(String appName) {
            params.appName = appName;
            return this;
        }

        public MiniAppParamsBuilder withPath(String path) {
            params.path = path;
            return this;
        }

        public MiniAppParamsBuilder withPid(String pid) {
            params.pid = pid;
            return this;
        }

        /**
         * Returns the builder's own instance, so with* calls made after build still change it.
         */
        public MiniAppParams build() {
            return params;
        }

        public MiniAppParamsBuilder withMultipleTask(boolean multipleTask) {
            params.multipleTask = multipleTask;
            return this;
        }
    }
}
