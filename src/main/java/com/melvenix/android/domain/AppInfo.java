package com.melvenix.android.domain;

/**
 * A packaged (hybrid) app as the server describes it: which package of which app in which
 * environment, where to download it and how to check it, and, once it is on the device, where it
 * lies and how its pages are served.
 */
public class AppInfo {

    private String appId;
    private String appName;
    private Integer version;
    private Integer channel;
    private String env;
    private String md5;
    private String downloadUrl;
    private long size;
    private String zipPath;
    private String baseServerPath;
    private String firstLoadUrl;
    private String routers;
    private String titleBgColor;
    private String titlePbColor;
    private boolean download;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getMD5() {
        return md5;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public String getBaseServerPath() {
        return baseServerPath;
    }

    public void setBaseServerPath(String baseServerPath) {
        this.baseServerPath = baseServerPath;
    }

    public String getFirstLoadUrl() {
        return firstLoadUrl;
    }

    public void setFirstLoadUrl(String firstLoadUrl) {
        this.firstLoadUrl = firstLoadUrl;
    }

    public String getRouters() {
        return routers;
    }

    public void setRouters(String routers) {
        this.routers = routers;
    }

    public String getTitleBgColor() {
        return titleBgColor;
    }

    public void setTitleBgColor(String titleBgColor) {
        this.titleBgColor = titleBgColor;
    }

    public String getTitlePbColor() {
        return titlePbColor;
    }

    public void setTitlePbColor(String titlePbColor) {
        this.titlePbColor = titlePbColor;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    @Override
    public String toString() {
        return "AppInfo{appId=" + appId + ", version=" + version + ", channel=" + channel + ", env=" + env
                + ", md5=" + md5 + ", downloadUrl=" + downloadUrl + ", size=" + size + "}";
    }
}
