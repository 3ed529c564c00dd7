/*
 * Holds eight strings of an authentication exchange, each starting as the empty string and
 * replaced only through its setter; HappyCastDevice creates one instance per device and hands it
 * out through getScreenAuthUtils.
 */
package com.hpplay.hpcastsdk.module.mirror;

public class ScreenAuthInfo {
    private String authCode="";
    private String authSecret="";
    private String authNonce="";
    private String authToken="";
    private String realm="";
    private String nonce="";
    private String method="";
    private String uri="";

    /**
     * Setters store the argument as given, null included, so the empty-string default holds only
     * until a setter runs.
     */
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

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
