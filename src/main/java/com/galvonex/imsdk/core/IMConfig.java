package com.galvonex.imsdk.core;

import com.galvonex.imsdk.mars.service.MarsServiceProfile;

/**
 * Settings of one connection: the server host, the account's open token, the user agent and app
 * id sent with every request, and the link profile.
 */
public class IMConfig {
    private String host;
    private String openToken;
    private String userAgent;
    private String appId;
    private MarsServiceProfile marsProfile;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public MarsServiceProfile getMarsProfile() {
        return marsProfile;
    }

    public void setMarsProfile(MarsServiceProfile marsProfile) {
        this.marsProfile = marsProfile;
    }
}
