/*
 * Default page source for subclasses: both setup overloads and setRouters do nothing, and every
 * getter here returns null. The two setters store their values in package-private fields that
 * subclasses in this package read directly; ZipSource prefers these fields over its AppInfo values
 * when they are non-empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.android.domain.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridCallback;

import java.util.List;

public abstract class BaseSource implements HybridPageInfo {

    protected Context mContext;

    /**
     * Null until the setters run; ZipSource's getters treat both empty and null as unset.
     */
    String mBaseServerPath;
    String mFirstLoadUrl;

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
    public void setup(@NonNull Context context, @NonNull AppInfo appInfo, @Nullable HybridCallback callback) {

    }

    @Override
    public void setup(@NonNull Context context, @NonNull String appId, @Nullable HybridCallback callback) {

    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public Integer getChannel() {
        return null;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public Integer getVersion() {
        return null;
    }

    @Override
    public void setBaseServerPath(String serverPath) {
        mBaseServerPath = serverPath;
    }

    @Override
    public void setFirstLoadUrl(String firstLoadUrl) {
        mFirstLoadUrl = firstLoadUrl;
    }

    @Override
    public void setRouters(String jsonString) {
        //do nothing
    }
}
