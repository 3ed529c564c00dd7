package com.galvonex.account.login.helper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Holds the WeChat sign-in answer between the WeChat callback and the login screen's next resume,
 * and the third-party account data a WeChat login leaves for the bind and verify steps.
 */
public class WechatAuthManager {

    /** Account and password saved for a third-party login that needs a phone check first. */
    public static String savedUserName;
    public static String savedPassword;
    /** The WeChat identity and the user it is bound to, as the server answered. */
    public static String thirdPartyId;
    public static String userId;

    private static volatile WechatAuthManager instance;

    private SendAuth.Resp authResp;

    public static WechatAuthManager getInstance() {
        if (instance == null) {
            synchronized (WechatAuthManager.class) {
                if (instance == null) {
                    instance = new WechatAuthManager();
                }
            }
        }
        return instance;
    }

    private WechatAuthManager() {
    }

    public synchronized SendAuth.Resp getAuthResp() {
        return authResp;
    }

    public synchronized void setAuthResp(SendAuth.Resp authResp) {
        this.authResp = authResp;
    }
}
