/*
 * Keeps one process-wide instance that can load per-key upload and download domains from the team
 * parameter "domains", a JSON object of objects. init creates the map once and reloads it on every
 * call. All the upload, download and URL getters end in chooseHost with AppContextHolder.getHost()
 * as the default, so they return that host. pickHost is the only entry point that takes a default
 * from the caller. Every public method is synchronized on the instance, so loading and lookups do
 * not overlap.
 */
package com.galvonex.mixcloud;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceHub;
import com.galvonex.context.AppContextHolder;
import com.galvonex.mixcloud.model.MixcloudExtra;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MixCloudManager {
    private static volatile MixCloudManager instance;
    private Map<String, MixcloudExtra> domainMap;

    /**
     * Double-checked creation: the volatile field lets most calls skip the lock, and the lock,
     * taken on ServiceHub.class, makes sure only one instance is created.
     */
    public static MixCloudManager getInstance() {
        if (instance == null) {
            synchronized (ServiceHub.class) {
                if (instance == null) {
                    instance = new MixCloudManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns defaultHost whatever isContact and fileId are.
     */
    private synchronized String chooseHost(boolean isContact, String fileId, String defaultHost) {
        return defaultHost;
    }

    private synchronized void loadDomains(Map<String, MixcloudExtra> domainMap) {
        IRuntimeService runtime = (IRuntimeService) ServiceHub.getInstance().getService("runtime");
        String savedDomain = (String) runtime.teamParams("domains", String.class);

        // The map is cleared first, so keys missing from the new value are dropped and an empty or
        // absent value leaves it empty.
        domainMap.clear();

        if (!TextUtils.isEmpty(savedDomain)) {
            try {
                JSONObject obj = new JSONObject(savedDomain);
                if (obj.length() > 0) {
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()) {
                        String next = iterator.next();
                        if (!TextUtils.isEmpty(next)) {
                            // A value that is not a JSON object throws here; the catch below then
                            // stops the loop, keeping the keys already added.
                            JSONObject value = obj.getJSONObject(next);
                            MixcloudExtra extra = new MixcloudExtra();
                            // optString gives "" when a field is missing, and withScheme returns
                            // that empty string unchanged.
                            extra.key = withScheme(value.optString("upload"));
                            extra.value = withScheme(value.optString("download"));
                            domainMap.put(next, extra);
                        }
                    }
                }
            } catch (Exception jsonExp) {
                jsonExp.printStackTrace();
            }
        }
    }

    private String withScheme(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return domain;
        }
        if (domain.startsWith("http://") || domain.startsWith("https://")) {
            return domain;
        }
        return "https://" + domain;
    }

    public synchronized void init() {
        if (domainMap == null) {
            domainMap = new HashMap<>();
        }
        loadDomains(domainMap);
    }

    public synchronized String pickHost(boolean isContact, String fileId, String defaultHost) {
        return chooseHost(isContact, fileId, defaultHost);
    }

    /**
     * 获取文件上传地址
     */
    public synchronized String getUploadHost(boolean isContact, String fileId) {

        return pickHost(isContact, fileId, AppContextHolder.getHost());
    }

    public synchronized String getDownloadHost(boolean isContact, String fileId) {
        return chooseHost(isContact, fileId, AppContextHolder.getHost());
    }

    /**
     * 获取混合云上传地址（传给上传请求作为host）
     */
    public synchronized String getCloudInfo(boolean isContact, String bizKey) {
        // bizKey is passed as the file id; the result is the same as getUploadHost.
        return getUploadHost(isContact, bizKey);
    }

    public synchronized String getUploadUrl(boolean isContact, String bizKey) {
        return getUploadHost(isContact, bizKey);
    }

    public synchronized String getDownloadUrl(boolean isContact, String bizKey) {
        return getDownloadHost(isContact, bizKey);
    }

    public synchronized String getBizDomain(boolean isContact, String bizKey) {
        return getUploadHost(isContact, bizKey);
    }

}
