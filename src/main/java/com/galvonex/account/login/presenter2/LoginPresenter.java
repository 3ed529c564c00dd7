/*
 * Drives an Android login screen. loginWithAccount runs a password login through LoginHelper and
 * maps each failure code to a dialog, a bind-phone prompt, a user-creation request or a callback
 * call. loginWithCredentials runs a third-party login and finishes the activity on success.
 * Results go to the LoginCallback given to setCallback, and several of its uses have no null
 * check, so it must be set before any request is sent. The account being logged in is kept in
 * loginPhone: start() reads it from the intent, and loginWithAccount then replaces it from
 * UserPrefs. Binding flows either request an SMS code or submit a code with the phone, and report
 * through onPhoneBound or onRequestSucceeded depending on which dialog started them.
 */
package com.galvonex.account.login.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.telnomex.login.LoginOperation;
import com.telnomex.loginadd.CreateHaierUserRequest;
import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.activity.MobileBindInputActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.PhoneNumberFormatter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.BindPhoneRequest;
import com.dornemex.eas.eclite.message.openserver.EmptyResponse;
import com.dornemex.eas.eclite.message.openserver.SendSmsCodeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.tip.ToastHelper;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.eas.eclite.ui.utils.CacheUtils;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.login.LoginHelper;
import com.dornemex.emp.net.message.mcloud.SendActivateEmailRequest;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.third.ThirdLoginHelper;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.contact.sync.ContactSyncManager;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.LoginFlag;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LoginPresenter implements BasePresenter {

    /**
     * Host screen, used for string lookups, dialogs, navigation and network sends, and finished
     * after a successful third-party login.
     */
    protected Activity activity;
    /**
     * Receiver of outcomes. Its runtime type also chooses behaviour: only a LoginOperation gets
     * password-login failures, and only a BindPhoneView is asked to show the bind-phone screen.
     */
    protected LoginCallback callback;
    /**
     * Phone or email being logged in. It decides whether showBindPrompt sends an activation email,
     * and how traceLoginOk labels the login.
     */
    protected String loginPhone;
    /**
     * Passed to LoginHelper.login; it stays empty unless setAccountType is called before
     * loginWithAccount.
     */
    private String accountType = "";

    public LoginPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    /**
     * Offers to activate or bind the given account. Empty input shows nothing, and the
     * domain-authentication code goes to its own dialog. An email address gets an activation email
     * at once with no confirmation. Anything else is shown as a dash-grouped phone number in a
     * confirm dialog whose OK path ends in onRequestSucceeded.
     */
    private void showBindPrompt(final String phoneNumber, final String clientType, final String verifyCode, int errorCode) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        String FAIL_DIALOG_TITLE;//提示标题
        String FAIL_DIALOG_CONTENT;//提示内容
        String FAIL_DIALOG_NEGATIVE;//取消按钮
        String FAIL_DIALOG_POSITIVE;//确定按钮

        // Domain-authentication accounts are handed to showDomainAuthenticationDialog and return
        // here.
        if (errorCode == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            showDomainAuthenticationDialog(phoneNumber, clientType, verifyCode);
            return;
        }

        Pattern pattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher matcher = pattern.matcher(phoneNumber);
        //判断是否邮箱
        boolean isemail = matcher.matches();

        FAIL_DIALOG_TITLE = DeviceUtils.getStringById(R.string.account_52);

        if (isemail) {
            //发送邮箱
            SendActivateEmailRequest get = new SendActivateEmailRequest();
            get.email = phoneNumber;
            // Failure shows the server error; success only shows a tip dialog and does not call
            // the callback.
            NetClient.send(activity, get, new EmptyResponse(), new SimpleCallback() {
                public void handleResult(NetResponse result) {
                    if (!result.isOk()) {
                        TipUtil.showError(MelvenixApplication.getContext(), result.getError());
                    } else {
                        DialogFactory.showTipDialog(activity, DeviceUtils.getStringById(R.string.account_40),
                                DeviceUtils.getStringById(R.string.account_53), DeviceUtils.getStringById(R.string.btn_dialog_ok), null);
                    }
                }

                @Override
                public void onResult(Object o) {
                    handleResult((NetResponse) o);
                }
            });
            return;
        }

        // Inserts a dash after the third and seventh characters, so "12345678901" becomes
        // "123-4567-8901".
        String phoneNumberStyle = "";
        for (int i = 0; i < phoneNumber.length(); i++) {
            phoneNumberStyle += phoneNumber.charAt(i);
            if (i == 2 || i == 6) {
                phoneNumberStyle += "-";
            }
        }
        // The message receives the dashed number, not the raw one.
        FAIL_DIALOG_CONTENT = String.format(activity.getString(R.string.reg_code102_str_message), phoneNumberStyle);
        FAIL_DIALOG_POSITIVE = DeviceUtils.getStringById(R.string.account_54);
        if (errorCode == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
            FAIL_DIALOG_CONTENT = activity.getString(R.string.contact_login_domain_authentication_tips1) + phoneNumber + activity.getString(R.string.contact_login_domain_authentication_tips2);
            FAIL_DIALOG_POSITIVE = DeviceUtils.getStringById(R.string.confirm);
            FAIL_DIALOG_TITLE = "";
        }

        FAIL_DIALOG_NEGATIVE = DeviceUtils.getStringById(R.string.btn_dialog_cancel);

        DialogFactory.showConfirmDialog(activity,
                FAIL_DIALOG_TITLE,
                FAIL_DIALOG_CONTENT,
                FAIL_DIALOG_NEGATIVE,
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        TraceUtil.traceClick("取消");
                    }
                },
                FAIL_DIALOG_POSITIVE,
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        TraceUtil.traceAction("reg_ok");
                        TraceUtil.traceClick("确定");
                        // With no verify code the user is only sent an SMS code. With one, the
                        // code is submitted with no userId and login false, so the request carries
                        // type ACTIVE.
                        if (StringUtils.isBlank(verifyCode)) {
                            submitBindPhoneAndNotify(phoneNumber, clientType);
                        } else {
                            submitPhoneRequest(phoneNumber, verifyCode, false, null, clientType);
                        }
                    }
                });
    }

    //域账号绑定手机号提醒
    private void showDomainAuthenticationDialog(final String phoneNumber, final String clientType, final String verifyCode) {
        // Same confirm flow as showBindPrompt, but with the domain-authentication text and no
        // title. Its OK path reports through onPhoneBound, via submitBindPhone or bindPhoneNumber,
        // rather than through onRequestSucceeded. An empty phone shows nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        String FAIL_DIALOG_CONTENT = activity.getString(R.string.contact_login_domain_authentication_tips1) + phoneNumber + activity.getString(R.string.contact_login_domain_authentication_tips2);
        String FAIL_DIALOG_NEGATIVE = DeviceUtils.getStringById(R.string.btn_dialog_cancel);
        String FAIL_DIALOG_POSITIVE = DeviceUtils.getStringById(R.string.confirm);
        String FAIL_DIALOG_TITLE = "";                //提示标题
        DialogFactory.showConfirmDialog(activity,
                FAIL_DIALOG_TITLE,
                FAIL_DIALOG_CONTENT,
                FAIL_DIALOG_NEGATIVE,
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        TraceUtil.traceClick("取消");
                    }
                },
                FAIL_DIALOG_POSITIVE,
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        TraceUtil.traceAction("reg_ok");
                        TraceUtil.traceClick("确定");
                        if (StringUtils.isBlank(verifyCode)) {
                            submitBindPhone(phoneNumber, clientType);
                        } else {
                            bindPhoneNumber(phoneNumber, verifyCode, false, null, clientType);
                        }
                    }
                });
    }

    /**
     * Password login for the account stored in UserPrefs. When the typed user name is not the last
     * user, caches are cleared on a background thread and the local tables are cleared
     * synchronously before the request. onResponse sends each failure code to its own UI path, and
     * onContinue hands off to loginWithSavedCredentials.
     */
    public void loginWithAccount() {
        // Computed once and reused by both clearing steps below.
        final boolean lastUser = FeatureSwitchUtil.isLastUser(UserPrefs.getInputUserName());
        if (!lastUser) {
            // Cache clearing runs off the calling thread, so it may still be running while the
            // login request goes out.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    CacheUtils.clearCache(activity);
                    CacheUtils.clearAll();
                }
            }).start();
        }
        // Overwrites whatever start() read from the intent; every prompt and trace below uses this
        // value.
        loginPhone = UserPrefs.getLoginAccount();
        // All local tables are emptied before a password login only when the user changed.
        if (!lastUser) {
            DatabaseManager.clearAllTables();
        }
        LoginHelper.login(activity, accountType,
                new LoginHelper.Callback() {

                    @Override
                    public boolean isLoading() {
                        return super.isLoading();
                    }

                    @Override
                    public boolean onResponse(Response response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            // 上报登录方式：手机号 / 邮箱
                            traceLoginOk();
                        } else {
                            if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTACTIVATED) {
                                // 帐号未激活 显示提示激活对话框
                                BaseLoginRequest.LoginResult result = (BaseLoginRequest.LoginResult) response.getResult();
                                // Without a result there is no verify code to use, so the
                                // activation prompt is skipped.
                                if (result == null) {
                                    return true;
                                }

                                // Uses the typed account, which may be an email; "0" is passed on
                                // as the request's from value.
                                showBindPrompt(loginPhone, "0", result.verifyCode, ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTACTIVATED);
                            } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_NO_ENTERPRISE) {
                                // No company joined: the login-succeeded broadcast is sent and the
                                // user is routed to the company check.
                                activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                                ActivityNavigator.checkJoinedCompany(activity);
                            } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_INVALID_PWD) {
                                //密码错误
                                showPasswordErrorDialog(loginPhone, response.getError().getErrorMessage());
                            } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_ACCOUNT_NOTEXIST) {
                                //不存在该账号
                                createHaierUser();
                            } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_JDY_PHONE_NOT_BIND) {
                                // Only a callback that also implements BindPhoneView can show the
                                // bind screen; with any other callback nothing happens.
                                if (callback instanceof BindPhoneView) {
                                    ((BindPhoneView) callback).showBindPhone();
                                }
                            } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE) {
                                //域账号登录未绑定手机
                                BaseLoginRequest.LoginResult result = (BaseLoginRequest.LoginResult) response.getResult();
                                if (result == null) {
                                    return true;
                                }
                                // The phone here comes from the server result, not loginPhone, and
                                // showBindPrompt forwards this code to
                                // showDomainAuthenticationDialog.
                                showBindPrompt(result.phone, "0", result.verifyCode, ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_BIND_PHONE);
                            } else if (response.getError().getErrorCode() == ExceptionCodeMessage.ERR_CODE_DOMAIN_AUTHENTICATION_NEED_MODIFY_PWD) {
                                //域账号登录需修改密码 增加弹框
                                BaseLoginRequest.LoginResult result = (BaseLoginRequest.LoginResult) response.getResult();
                                // With a change-password URL the user gets a button that opens it;
                                // without one, only the server message is shown.
                                if (result != null && !TextUtils.isEmpty(result.modifyPwdUrl)) {
                                    showPasswordChangeDialog(result.modifyPwdUrl, response.getError().getErrorMessage(), result.modifyPwdButtonText);
                                    return true;
                                }
                                DialogFactory.showTipDialog(activity, DeviceUtils.getStringById(R.string.account_51),
                                        response.getError().getErrorMessage(), DeviceUtils.getStringById(R.string.btn_dialog_ok), null);
                            } else if (response.getError().getErrorCode() == 1014) {
                                // 错误码 1014 时同样创建用户
                                createHaierUser();
                            } else {
                                // Only a LoginOperation callback receives the failure message; any
                                // other callback, or none, gets a tip dialog with the same
                                // message.
                                if (callback != null &&
                                        callback instanceof LoginOperation) {
                                    callback.onLoginFailed(response.getError().getErrorMessage());
                                } else {
                                    DialogFactory.showTipDialog(activity, DeviceUtils.getStringById(R.string.account_51),
                                            response.getError().getErrorMessage(), DeviceUtils.getStringById(R.string.btn_dialog_ok), null);
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onContinue() {
                        // LoginHelper's continue step is completed here with the stored token or
                        // password.
                        loginWithSavedCredentials();
                        return true;
                    }

                });
    }

    //域账号修改密码弹框
    private void showPasswordChangeDialog(final String url, String message, String buttonText) {
        // Single-button dialog with no title; the button text comes from the server, and tapping
        // it opens the URL through WebLauncher.
        DialogFactory.showSingleButtonDialog(activity,
                null, message, buttonText,
                new MyDialogBase.OnButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebLauncher.openByUrl(activity, url);
                    }
                }, false, false);
    }

    private void traceLoginOk() {
        // Anything not recognised as a phone number is labelled as email.
        String loginTye = PhoneNumberFormatter.isPhoneNumber(loginPhone) ? "手机号" : "邮箱";
        TraceUtil.traceEvent("login_ok", loginTye);
    }

    private void createHaierUser() {
        // Asks the server to create an account for the typed user name. Success shows the server's
        // returned text, failure shows a fixed message, and neither outcome reaches the callback.
        CreateHaierUserRequest request = new CreateHaierUserRequest(new Response.ResponseCallback<String>() {

            @Override
            protected void onFail(NetworkException e) {
                DialogFactory.showTipDialog(activity,
                        DeviceUtils.getStringById(R.string.tip),
                        DeviceUtils.getStringById(R.string.ext_271),
                        DeviceUtils.getStringById(R.string.btn_dialog_ok),
                        null);
            }

            @Override
            protected void onSuccess(String data) {
                DialogFactory.showTipDialog(activity,
                        DeviceUtils.getStringById(R.string.tip),
                        data,
                        DeviceUtils.getStringById(R.string.btn_dialog_ok),
                        null);
            }
        });
        request.setUserName(UserPrefs.getInputUserName());
        NetworkClient.getInstance().enqueue(request);
    }

    //密码错误提示弹框
    private void showPasswordErrorDialog(final String mobile, String passwordErrorMessage) {
        // The re-input button has no listener. The other button opens the registration screen in
        // forgot-password mode, prefilled with the account under the same mPhone key that start()
        // reads.
        DialogFactory.showConfirmDialog(activity, DeviceUtils.getStringById(R.string.account_55),
                passwordErrorMessage,
                DeviceUtils.getStringById(R.string.btn_dialog_reInput),
                null,
                DeviceUtils.getStringById(R.string.account_3), new MyDialogBase.OnButtonClickListener() {

                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isLoginForget", true);
                        bundle.putString("mPhone", mobile);
                        bundle.putString("fromWhere", "PWDERROR");
                        ActivityNavigator.startActivityWithBundle(activity, ECRegisterRealActivity.class, bundle);
                        // Applies the slide-in-from-right animation to the screen just started.
                        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    }

                });
    }

    /**
     * Completes a login behind a loading dialog: a saved token is used if present, otherwise the
     * saved account and password. Both outcomes dismiss the dialog and call the callback
     * unguarded, and failure also passes the activity to AccountManager's failure handling.
     */
    private void loginWithSavedCredentials() {
        AccountManager.LoginListener listener = new AccountManager.LoginListener() {

            @Override
            public void onSuccess(User user) {
                LoadingDialogManager.getInstance().dismissLoading();
                callback.onLoginSucceeded();
            }

            @Override
            public void onError(int oldUserId, String msg) {
                LoadingDialogManager.getInstance().dismissLoading();
                callback.onLoginFailed(msg);
                AccountManager.getInstance().handleLoginFailure(activity, false);
            }
        };

        LoadingDialogManager.getInstance().showLoading(activity, "", true,
                false);

        String token = AppConfig2.getToken();

        // Set before either login path starts.
        AppConfig2.isLoggingIn = true;
        if (!StringUtils.isEmpty(token)) {
            AccountManager.getInstance().loginWithToken(
                    activity, listener,
                    true);

        } else {
            Logger.i("HttpRemoter", "token is null");

            // Refills the account when start() found no mPhone extra and loginWithAccount has not
            // run.
            if (StringUtils.isEmpty(loginPhone)) {
                loginPhone = UserPrefs.getLoginAccount();
            }
            // The account is mapped through getRealAccount and sent with the password stored in
            // UserSessionPrefs.
            AccountManager.getInstance().loginWithPassword(
                    activity,
                    FeatureSwitchUtil.getRealAccount(loginPhone),
                    UserSessionPrefs.getPassword(),
                    listener,
                    true);

        }
    }

    @Override
    public void start() {
        // Null when the intent has no mPhone extra; loginWithAccount later replaces it.
        loginPhone = activity.getIntent().getStringExtra("mPhone");
    }

    public void setAccountType(String type) {
        this.accountType = type;
    }

    /**
     * @param newNumber        手机号
     * @param verificationCode 验证码
     * @param isLogin          为 false 且没有 userId 时按激活类型提交
     * @param userId           用户 ID
     * @param from             操作类型
     */
    public void bindPhoneNumber(final String newNumber, String verificationCode, boolean isLogin, String userId, String from) {
        // A userId takes precedence, and with one no type is set; without one, type ACTIVE is set
        // unless isLogin. Success reports onPhoneBound with the number, and failure shows the
        // server error.
        BindPhoneRequest req = new BindPhoneRequest();
        req.code = verificationCode;
        req.phone = newNumber;
        req.from = from;
        if (!TextUtils.isEmpty(userId)) {
            req.userId = userId;
        } else {
            if (!isLogin) {
                req.type = "ACTIVE";
            }
        }
        NetClient.send(activity, req, new EmptyResponse(), new SimpleCallback() {
            public void handleResult(NetResponse result) {
                if (!result.isOk()) {
                    TipUtil.showError(MelvenixApplication.getContext(), result.getError());
                } else {
                    callback.onPhoneBound(newNumber);
                }
            }

            @Override
            public void onResult(Object o) {
                handleResult((NetResponse) o);
            }
        });
    }

    /**
     * Same request as bindPhoneNumber, but success reports onRequestSucceeded without the number;
     * showBindPrompt uses this path.
     */
    public void submitPhoneRequest(final String phoneNumber, String verifyCode, boolean login, String userId, String clientType) {
        BindPhoneRequest req = new BindPhoneRequest();
        req.code = verifyCode;
        req.phone = phoneNumber;
        req.from = clientType;
        if (!TextUtils.isEmpty(userId)) {
            req.userId = userId;
        } else {
            if (!login) {
                req.type = "ACTIVE";
            }
        }
        NetClient.send(activity, req, new EmptyResponse(), new SimpleCallback() {
            public void handleResult(NetResponse result) {
                if (!result.isOk()) {
                    TipUtil.showError(MelvenixApplication.getContext(), result.getError());
                } else {
                    callback.onRequestSucceeded();
                }
            }

            @Override
            public void onResult(Object o) {
                handleResult((NetResponse) o);
            }
        });
    }

    /**
     * Only requests an SMS code for the phone; success is reported as onPhoneBound. The
     * domain-authentication dialog uses this path.
     */
    public void submitBindPhone(final String phoneNumber, String clientType) {
        SendSmsCodeRequest req = new SendSmsCodeRequest();
        req.setPhone(phoneNumber);
        req.from = clientType;
        NetClient.send(activity, req, new EmptyResponse(), new SimpleCallback() {
            public void handleResult(NetResponse result) {
                if (!result.isOk()) {
                    TipUtil.showError(MelvenixApplication.getContext(), result.getError());
                } else {
                    callback.onPhoneBound(phoneNumber);
                }
            }

            @Override
            public void onResult(Object o) {
                handleResult((NetResponse) o);
            }
        });
    }

    /**
     * Same SMS code request as submitBindPhone, but success reports onRequestSucceeded;
     * showBindPrompt uses this path.
     */
    public void submitBindPhoneAndNotify(final String phoneNumber, String clientType) {
        SendSmsCodeRequest req = new SendSmsCodeRequest();
        req.setPhone(phoneNumber);
        req.from = clientType;
        NetClient.send(activity, req, new EmptyResponse(), new SimpleCallback() {
            public void handleResult(NetResponse result) {
                if (!result.isOk()) {
                    TipUtil.showError(MelvenixApplication.getContext(), result.getError());
                } else {
                    callback.onRequestSucceeded();
                }
            }

            @Override
            public void onResult(Object o) {
                handleResult((NetResponse) o);
            }
        });
    }

    /**
     * Third-party login. A non-empty account argument is first saved as the login account, then
     * replaced locally by whatever the key logic below yields.
     */
    public void loginWithCredentials(String key, String password, String type, String openid, String nick, String account) {
        if (!TextUtils.isEmpty(account)) {
            UserPrefs.setLoginAccount(account);
        }
        // 缺少账号或密码时，读取保存的 "账号|密码"
        if ((TextUtils.isEmpty(key) || TextUtils.isEmpty(password))
                && null != (key = FeatureSwitchUtil.getSavedThirdAccount())) {
            // Saved value "account|password": "user|pw" splits into user and pw. With no bar, or a
            // bar at position 0, the whole value becomes the account and the password stays as
            // passed in.
            int index = key.indexOf("|");
            if (index > 0) {
                account = key.substring(0, index);
                password = key.substring(index + 1);
            } else {
                account = key;
            }
        } else {
            // The key becomes the account, overriding the account argument.
            account = key;
        }
        ThirdLoginHelper.login(activity, account, password, type, openid, nick, null, new ThirdLoginHelper.Callback() {
            @Override
            public void onSuccess() {
                if (LoginFlag.isSet()) {
                    LoginFlag.clear();
                }
                ContactSyncManager.getInstance().load(new ContactSyncManager.Callback() {
                    @Override
                    public void onLoaded(boolean isSetTrial) {
                        // The success steps run only after contact data has loaded and the app
                        // callback fires: AccountManager records the login, then the callback is
                        // told, and the activity finishes last.
                        ActivityNavigator.runCallback(activity, null, new AppLinkUtils.Callback() {
                            @Override
                            public void onCallback() {
                                // 登录成功
                                AccountManager.getInstance().handleLoginSuccess(activity);
                                callback.onLoginSucceeded();
                                activity.finish();
                            }
                        }, false, true);
                    }
                });
            }

            @Override
            public void onFailure() {
                // Shows only a generic toast and leaves the callback untouched.
                ToastHelper.show(activity, DeviceUtils.getStringById(R.string.account_51));
            }

            @Override
            public void onError(Response response) {
                // Opens the mobile bind screen, marked as coming from the third-party login.
                if (response.getError().getErrorCode() == ExceptionCodeMessage
                        .ERR_CODE_THIRD_BIND_PHONE) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_activity_from", "activity_login_third");
                    ActivityNavigator.startActivityWithBundle(activity,
                            MobileBindInputActivity.class, bundle);
                } else if (response.getError().getErrorCode() == ExceptionCodeMessage
                        .ERR_CODE_NO_ENTERPRISE) {
                    // Same no-company handling as the password login.
                    activity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
                    ActivityNavigator.checkJoinedCompany(activity);
                } else {
                    ToastHelper.show(activity, response.getError().getErrorMessage());
                }
            }
        }, true);
    }
}
