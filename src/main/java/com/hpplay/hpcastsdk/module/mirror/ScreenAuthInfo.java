package com.hpplay.hpcastsdk.module.mirror;

public class ScreenAuthInfo {
    private String authCode="";
    private String authSecret="";
    private String authNonce="";
    private String authToken="";

    public void setAuthCode(String authCode) {
        this.authCode =authCode;
    }

    public void setAuthSecret(String authSecret) {
        this.authSecret =authSecret;
    }

    public void setAuthNonce(String authNonce) {
        this.authNonce =authNonce;
    }

    public void setAuthToken(String authToken) {
        this.authToken =authToken;
    }
}
