/*
 * Contract for one hybrid app's page source: where its content lives (zip path, base server path,
 * first load url, routers), how it looks (icon, name, title colours) and who it is (app id,
 * channel, md5, version). Callers obtain an instance, call one of the two setup overloads, and
 * learn through the HybridCallback when it can be read.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridInfo;
import com.galvonex.common.utils.AppFileUtils;

import java.util.List;

public interface HybridPageInfo extends HybridInfo {
    /**
     * Computed once, when the interface is first initialised, from the application context; as an
     * interface field it is implicitly static and final.
     */
    String cacheDir = AppFileUtils.getDir(MelvenixApplication.getContext(), "HybridApp").getAbsolutePath();

    List<Pair<String, String>> getRouters();

    String getBaseServerPath();

    Bitmap getIcon();

    String getFirstLoadUrl();

    String getZipPath();

    void setup(@NonNull Context context, @NonNull AppInfo appInfo, HybridCallback callback);

    void setup(@NonNull Context context, @NonNull String appId, HybridCallback callback);

    String getAppId();

    String getAppName();

    Integer getChannel();

    String getMd5();

    Integer getVersion();

    void setBaseServerPath(String serverPath);

    void setFirstLoadUrl(String url);

    void setRouters(String jsonString);

    /**
     * Handed to the host's onLinkClicked, which its title bars read as the colour to take: the
     * page's title bar colour.
     */
    default String getLinkUrl() {
        // Yields the window's navigation bar colour in MiniAppSource, the AppInfo's title
        // background colour in ZipSource, and null in NetworkSource.
        return getTitleBgColor();
    }

    /** The page the app opens at. */
    default String getPageUrl() {
        return getFirstLoadUrl();
    }
}
