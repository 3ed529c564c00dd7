/*
 * Page source whose only content is a url fetched from the server for an app id. The appId setup
 * overload builds a LightAppAccessReq and runs it through the shared NetworkClient. On success the
 * returned url is stored and onAvailable fires. getFirstLoadUrl then returns that url, the other
 * getters return fixed null, empty or zero values, and the AppInfo setup overload does nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.domain.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.UrlParamCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;

import java.util.List;

/**
 * 网络Source
 * 根据appId请求获取url
 */
public class NetworkSource implements HybridPageInfo {
    /**
     * Written by a successful request and by setFirstLoadUrl; null until either runs.
     */
    private String url;

    @Override
    public String getTitleColor() {
        return null;
    }

    @Override
    public String getTitleBgColor() {
        return null;
    }

    @Override
    public String getNavigationBarTextStyle() {
        return null;
    }

    @Override
    public String getNavigationStyle() {
        return null;
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        return null;
    }

    @Override
    public String getBaseServerPath() {
        return null;
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getFirstLoadUrl() {
        return url;
    }

    @Override
    public String getZipPath() {
        return "";
    }

    @Override
    public void setup(@NonNull Context context, @NonNull AppInfo appInfo, HybridCallback callback) {

    }

    @Override
    public void setup(@NonNull Context context, @NonNull String appId, HybridCallback callback) {
        // A network error reaches the callback as onFailure, with the error's code and message.
        LightAppAccessReq accessReq = new LightAppAccessReq(new Response.ResponseCallback<LightAppAccessReq.LightAppAccessParam>() {
            @Override
            protected void onError(NetworkException error) {
                error.printStackTrace();
                // The callback is optional here, and with a null callback the error is only
                // printed.
                if (callback != null) {
                    callback.onFailure(error.getErrorCode(), error.getErrorMessage(), NetworkSource.this);
                }
            }

            private void handleResult(LightAppAccessReq.LightAppAccessParam o) {
                // The url is stored before onAvailable fires, so the callback can already read it
                // through getFirstLoadUrl.
                url = o.getUrl();
                if (callback != null) {
                    callback.onAvailable(NetworkSource.this);
                }
            }

            @Override
            protected void onSuccess(LightAppAccessReq.LightAppAccessParam o) {
                handleResult(o);
            }
        });

        accessReq.setAppid(appId);
        // Only a callback that implements UrlParamCallback can add a url parameter, and an empty
        // or null parameter is not sent.
        if (callback instanceof UrlParamCallback) {
            String s = ((UrlParamCallback) callback).getUrlParam();
            if (!TextUtils.isEmpty(s)) {
                accessReq.setUrlParam(s);
            }
        }
        // Executed only after the app id and optional parameter are set on the request.
        NetworkClient.getInstance().execute(accessReq);
    }

    @Override
    public String getAppId() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public Integer getChannel() {
        // Channel 0 and md5 "" are returned instead of null, unlike most getters here.
        return 0;
    }

    @Override
    public String getMd5() {
        return "";
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public void setBaseServerPath(String serverPath) {

    }

    @Override
    public void setFirstLoadUrl(String url) {
        // Replaces any url fetched earlier; a later successful request overwrites it in turn.
        this.url = url;
    }

    @Override
    public void setRouters(String jsonString) {

    }
}
