/*
 * Handles a JavaScript bridge login request and then reacts to the login presenter's callbacks.
 * execute checks the account and password, appends a fixed suffix to the password, and creates a
 * presenter with this object as its callback. It then saves the account into several preference
 * stores, stores the password, clears the token, and only then calls loginWithAccount. The account
 * field is shared between execute and onLoginSucceeded, which falls back to the bound phone when
 * it is blank. On success the login name is saved, a broadcast is sent and the login extra is
 * cleared. On failure the reason is shown as a toast.
 */
package com.telnomex.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.dornemex.emp.common.config.UserConfig;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.galvonex.account.login.presenter2.LoginCallback;
import com.galvonex.account.login.presenter2.LoginPresenter;
import com.galvonex.account.login.presenter.WechatLoginStartPresenter;

import org.json.JSONObject;

public class LoginOperation extends ActivityOperation implements LoginCallback {

    /**
     * Stays in a field so the presenter has a live reference for the whole login attempt.
     */
    private LoginPresenter loginTask;
    /**
     * Set in execute and read again when the presenter reports success.
     */
    private String account;

    public LoginOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest jsRequest, BridgeCallback backFun)
            throws Exception {
        JSONObject params = jsRequest.getParamJson();
        if (params == null) {
            backFun.setSuccess(false);
            backFun.setError(DeviceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        // optString returns "" for a missing key, so the emptiness checks below also catch absent
        // values.
        account = params.optString("account");
        String password = params.optString("password");
        if (TextUtils.isEmpty(account)) {
            TipUtil.showTip(mActivity, "account为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            TipUtil.showTip(mActivity, "password为空");
            return;
        }
        // The suffix is added after validation, so an empty password is still rejected before any
        // change is made.
        password += "@kingdee.sms";

        loginTask = new WechatLoginStartPresenter(mActivity);
        // The callback must be set before start and loginWithAccount, or the success and failure
        // results would have no receiver.
        loginTask.setCallback(this);

        loginTask.start();
        // The account, password and cleared token are all written before the login call, so the
        // presenter finds them in the prefs. They are written even if the login later fails.
        UserPrefs.setInputUserName(account);
        AppConfig.saveAccount(mActivity, account);

        UserPrefs.setLoginAccount(account);
        UserPrefs.setFieldLoginAccount(account);
        UserSessionPrefs.setPassword(password);
        // Clearing the token first means a token left over from an earlier session is not sent
        // with this attempt.
        UserConfig.getInstance().setToken("");
        loginTask.loginWithAccount();
    }

    @Override
    public void onRequestSucceeded() {

    }

    @Override
    public void onLoginSucceeded() {
        // A blank account falls back to the bound phone number, so the saved login name is never
        // left blank when a phone is bound.
        if (StringUtils.isBlank(this.account)) {
            account = UserPrefs.getBindPhone();
        }
        AppPrefs.getInstance().putString("login_user_name", FeatureSwitchUtil.toLoginUserName(account));
        // The broadcast tells the rest of the app that login succeeded, and it is sent only after
        // the login name is stored.
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        FeatureSwitchUtil.setLoginExtra("");
    }

    @Override
    public void onLoginFailed(String reason) {
        // The failure is only shown to the user; the stored account and password are kept.
        TipUtil.showTip(mActivity, reason);
    }

    @Override
    public void onPhoneBound(String reason) {

    }

}
