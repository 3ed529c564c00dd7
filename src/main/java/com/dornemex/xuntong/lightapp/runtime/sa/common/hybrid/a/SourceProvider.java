/*
 * Hands out page sources from one synchronized map keyed by source type and app, so repeated
 * requests for the same app reuse one instance. Every request still calls setup on that instance
 * with the new context and callback, which starts the loading or answers the callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.a;

import android.content.Context;

import com.melvenix.android.domain.AppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.NetworkSource;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.ZipSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SourceProvider {

    private Map<String, HybridPageInfo> sources = Collections.synchronizedMap(new HashMap<String, HybridPageInfo>());

    public synchronized HybridPageInfo getSource(Context context, AppInfo appInfo, HybridCallback callback) {
        // Example: app id 42 at version 3 gives the key "ZipSource/42/3", so a new version gets a
        // fresh ZipSource while the old entry stays cached.
        String key = ZipSource.class.getSimpleName() + "/"+ appInfo.getAppId() + "/" + appInfo.getVersion();
        HybridPageInfo info = sources.get(key);
        if(info == null) {
            info = new ZipSource();
            sources.put(key, info);
        }

        info.setup(context, appInfo, callback);
        return info;
    }

    public HybridPageInfo getSourceByAppId(Context context, String appId, HybridCallback callback) {
        String key = NetworkSource.class.getSimpleName() + "/" + appId;
        HybridPageInfo info = sources.get(key);
        if(info == null) {
            info = new NetworkSource();
            sources.put(key, info);
        }
        // Network sources are keyed by app id only, so each call reuses the same instance, and its
        // setup sends a new request every time.
        info.setup(context, appId, callback);
        return info;
    }
}
