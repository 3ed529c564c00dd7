/*
 * On resume, takes any SendAuth response that WechatAuthManager holds. An auth response with a
 * non-empty code starts a login of type "WECHAT" with that code.
 */
package com.galvonex.account.login.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.galvonex.account.login.presenter2.LoginPresenter;
import com.galvonex.account.login.helper.WechatAuthManager;

public class WechatLoginPresenter extends LoginPresenter {

    public WechatLoginPresenter(Activity activity) {
        super(activity);
    }

    public void onResume() {
        SendAuth.Resp resp = WechatAuthManager.getInstance().getAuthResp();
        if (resp != null) {
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                String code = resp.code;
                if (!TextUtils.isEmpty(code)) {
                    loginWithCredentials(null, null, "WECHAT", code,
                            "0", null);
                }
            }
            // Cleared whether or not a login started, so a later resume cannot handle the same
            // response twice.
            WechatAuthManager.getInstance().setAuthResp(null);
        }
    }

}
