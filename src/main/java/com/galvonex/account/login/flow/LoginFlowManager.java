package com.galvonex.account.login.flow;

import android.app.Activity;
import android.util.SparseArray;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The third-party login flows of the login screens by login type code (1 WeChat). A flow tells
 * whether it can run here and starts it; its answer comes back through the third party's own
 * callback (for WeChat, WechatAuthManager, read by the login presenters on resume).
 */
public class LoginFlowManager {
    public static final int TYPE_WECHAT = 1;
    /** The WeChat app id of this client, the same placeholder the share code registers. */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";

    private static volatile LoginFlowManager instance;

    private final SparseArray<LoginFlow> flows = new SparseArray<>();

    public static LoginFlowManager getInstance() {
        if (instance == null) {
            synchronized (LoginFlowManager.class) {
                if (instance == null) {
                    instance = new LoginFlowManager();
                }
            }
        }
        return instance;
    }

    private LoginFlowManager() {
        flows.put(TYPE_WECHAT, new WechatLoginFlow());
    }

    /** The flow of this type; a type without one gives a flow that is never available. */
    public LoginFlow getLoginFlow(int type) {
        LoginFlow flow = flows.get(type);
        return flow != null ? flow : new UnavailableFlow();
    }

    public abstract static class LoginFlow {
        public abstract boolean isAvailable(Activity activity);

        public abstract void startLogin();
    }

    static class WechatLoginFlow extends LoginFlow {
        private IWXAPI api;

        @Override
        public boolean isAvailable(Activity activity) {
            api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
            return api.isWXAppInstalled();
        }

        @Override
        public void startLogin() {
            if (api == null) {
                return;
            }
            api.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "login";
            api.sendReq(req);
        }
    }

    static class UnavailableFlow extends LoginFlow {
        @Override
        public boolean isAvailable(Activity activity) {
            return false;
        }

        @Override
        public void startLogin() {
        }
    }
}
