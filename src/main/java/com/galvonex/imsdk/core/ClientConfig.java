/*
 * Mutable holder for the settings a client is set up with: session id, host, open token, user
 * agent and the MarsConnector to use. Every field starts null and is changed only through its
 * setter. The class does no checking, so callers must fill it before handing it on.
 */
package com.galvonex.imsdk.core;

import com.galvonex.imsdk.mars.service.MarsConnector;

public class ClientConfig {
    private String sessionId;
    private String host;
    private String openToken;
    private String userAgent;
    private MarsConnector marsService;

    public void setMarsService(MarsConnector marsService) {
        this.marsService = marsService;
    }

    public MarsConnector getMarsService() {
        return marsService;
    }
    public String getSessionId() {
        return sessionId;
    }
    public String getHost() {
        return host;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
