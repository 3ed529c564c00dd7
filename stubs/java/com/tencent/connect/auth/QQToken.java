// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken); no registry serves it.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
