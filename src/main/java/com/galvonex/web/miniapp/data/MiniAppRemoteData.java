package com.galvonex.web.miniapp.data;

/**
 * The server's answer to the mini-app check (pkds/mapp/check): the package id (pid) it serves now,
 * the package's SHA-1 (auth) and where to download it (url).
 */
public class MiniAppRemoteData {
    private String appId;
    private String pid;
    private String auth;
    private String url;

    public String getAppId() {
        return appId;
    }

    public String getPid() {
        return pid;
    }

    public String getAuth() {
        return auth;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "MiniAppRemoteData{appId=" + appId + ", pid=" + pid + ", auth=" + auth + ", url=" + url + "}";
    }
}
