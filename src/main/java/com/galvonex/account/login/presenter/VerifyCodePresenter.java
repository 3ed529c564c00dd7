/*
 * Drives the SMS and picture-code steps of registration, activation, password recovery, device
 * trust and third-party binding on top of LoginPresenter, choosing each request by a codeType
 * string ("from_3td", "register", "forget", "trust", "active"). onVerifyCodeNext checks an entered
 * code and continues that flow, while onResendCode asks the server for a new code. Most paths
 * encrypt the code with the login phone as key before sending it. Errors and code-check results go
 * to the VerifyCodeListener, and request or login success goes to the inherited callback. The
 * picture-code path first fetches a captcha id in showCaptcha, which verifyImageCode later sends
 * back.
 */
package com.galvonex.account.login.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.telnomex.forgetpassword.SendMsgToMailRequest;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.BindWechatRequest;
import com.dornemex.eas.eclite.message.openserver.BindWechatResponse;
import com.dornemex.eas.eclite.message.openserver.CaptchaRequest;
import com.dornemex.eas.eclite.message.openserver.CaptchaResponse;
import com.dornemex.eas.eclite.message.openserver.CheckSmsCodeRequest;
import com.dornemex.eas.eclite.message.openserver.CommonResponse;
import com.dornemex.eas.eclite.message.openserver.TrustDeviceSmsRequest;
import com.dornemex.eas.eclite.message.openserver.TrustDeviceSmsResponse;
import com.dornemex.eas.eclite.message.openserver.VerifyPicCodeRequest;
import com.dornemex.eas.eclite.message.openserver.WechatSmsRequest;
import com.galvonex.utils.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.AsyncTaskCallback;
import com.dornemex.emp.common.Encryptor;
import com.dornemex.emp.common.config.AccountConfig;
import com.dornemex.emp.common.config.UserConfig;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.account.share.AccountUtils;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.presenter2.LoginPresenter;
import com.galvonex.account.login.helper.WechatAuthManager;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.VerifySmsCodeAndActiveLoginNameRequest;
import com.galvonex.contact.sync.ContactSyncManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.PhoneSMSCheckCodeRequest;
import com.galvonex.request.UpdatePhoneAccountRequest;
import com.galvonex.request.VerifyCheckCodeAndActiveUserRequest;
import com.galvonex.utils.LoginStateUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnEdit;

public class VerifyCodePresenter extends LoginPresenter {

    /**
     * Must be set through setVerifyListener before any request completes, because every error path
     * calls it without a null check.
     */
    private VerifyCodeListener verifyListener;

    public interface VerifyCodeListener {

        /**
         * Receives the check code the server returns after checkSmsCode accepts the entered code.
         */
        void onCheckCodeValid(String chechCodeResult);

        /**
         * isRefreshCaptcha is the value the caller gave checkSmsCode, passed back unchanged.
         */
        void showCheckCodeError(String errorStr, boolean isRefreshCaptcha);

        void showError(String errorStr);

        void onRequestError(int errorCode, String errorStr);
    }

    public VerifyCodePresenter(Activity activity) {
        super(activity);
        // Holds the same activity under a second name; it is used for the
        // ECVerificationCodeActivity checks and for loading the captcha image.
        mActivity = activity;
    }

    private Activity mActivity;

    /**
     * Hides the code image and shows a spinner, requests a new captcha id, then loads the image
     * for that id into the dialog. Each ending path hides the spinner and shows the image again so
     * the user can tap it to retry, except when the activity is finishing, where the views are
     * left as they are.
     */
    private void showCaptcha(final MyDialogBtnEdit mDialog) {
        CaptchaRequest captchaRequest = new CaptchaRequest();
        mDialog.getLoadingView().setVisibility(View.VISIBLE);
        mDialog.getCheckCodeImageView().setVisibility(View.INVISIBLE);
        NetClient.execute(captchaRequest, new CaptchaResponse(), new AsyncTaskCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((NetResponse) result);
            }

            public void handleResult(NetResponse rs) {
                if (rs.isOk()) {
                    if (ActivityGuard.isActivityFinishing(activity)) {
                        return;
                    }
                    // Replaces the id of any earlier captcha, so verifyImageCode sends the id of
                    // the image loaded last.
                    captchaId = ((CaptchaResponse) rs).captchaId;
                    // The image address is the server URL from NetClient.getServerUrl(3) joined
                    // with the getcode_image_url string formatted with the captcha id.
                    String wholeUrl = NetClient.getServerUrl(3)
                            + activity.getResources().getString(R.string.getcode_image_url, captchaId);
                    ImageLoader.loadImage(mActivity, wholeUrl, mDialog.getCheckCodeImageView(),
                            R.drawable.login_tip_refresh, new ImageLoadListener() {

                                @Override
                                public void onLoadingFailed(String imageUri, View view) {
                                    mDialog.getLoadingView().setVisibility(View.GONE);
                                    mDialog.getCheckCodeImageView().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    mDialog.getLoadingView().setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    mDialog.getLoadingView().setVisibility(View.GONE);
                                    mDialog.getCheckCodeImageView().setVisibility(View.VISIBLE);
                                }
                            });

                } else {
                    mDialog.getLoadingView().setVisibility(View.GONE);
                    mDialog.getCheckCodeImageView().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Set by showCaptcha, and null until a captcha request succeeds.
     */
    private String captchaId;

    /**
     * Logs in with the stored account, password and token. On success it clears any pending login
     * state and syncs contacts, then runs the login-success handler, reports success to the
     * callback and finishes the activity.
     */
    private void openMainAfterLogin() {
        AppLinkUtils.login(activity, AppConfig2.getAccount(), UserSessionPrefs.getPassword(), AppConfig2.getToken(), null,
                new AppLinkUtils.LoginCallback() {

            @Override
            public void onLoginSuccess() {
                if (LoginStateUtils.hasPendingState()) {
                    LoginStateUtils.clearPendingState();
                }
                ContactSyncManager.getInstance().startSync(new ContactSyncManager.SyncCallback() {
                    @Override
                    public void onSyncFinished(boolean isSuccess) {
                        ActivityNavigator.runCallback(activity, null, new AppLinkUtils.Callback() {
                            @Override
                            public void onCallback() {
                                AccountManager.getInstance().handleLoginSuccess(activity);
                                callback.onLoginSucceeded();
                                activity.finish();
                            }
                        }, false, true);
                    }
                });
            }

            @Override
            public void onLoginFail() {
                verifyListener.showError(DeviceUtils.getStringById(R.string.login_fail));
            }

            @Override
            public void onLoginError(String message) {
                verifyListener.showError(message);
            }
        }, false);
    }

    /**
     * Sends the phone, the current captcha id, the typed picture code and the SMS type; success
     * goes to callback.onRequestSucceeded and failure to showError.
     */
    private void verifyImageCode(String cCode, final String smsType) {
        VerifyPicCodeRequest verpicCodeRequest = new VerifyPicCodeRequest();
        verpicCodeRequest.phone = loginPhone;
        verpicCodeRequest.captchaId = captchaId;
        verpicCodeRequest.code = cCode;
        verpicCodeRequest.smsType = smsType;
        NetClient.executeInActivity(activity, verpicCodeRequest, new CommonResponse(), new AsyncTaskCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((NetResponse) result);
            }

            public void handleResult(NetResponse rs) {
                if (!rs.isOk()) {
                    verifyListener.showError(rs.getError());
                } else {
                    callback.onRequestSucceeded();
                }
            }
        });
    }

    /**
     * Binds the third-party account to the login phone, using ids held by WechatAuthManager and
     * the SMS code encrypted under the phone. Its only caller is the "from_3td" branch of
     * onVerifyCodeNext, which runs it after the server has accepted the code.
     */
    private void bindThirdPartyAccount(
            final String codeType, String chechCodeResult, String unionId, String token, String openId) {

        BindWechatRequest bindWeixinRequest = new BindWechatRequest();
        bindWeixinRequest.userId = WechatAuthManager.userId;
        bindWeixinRequest.account = loginPhone;
        bindWeixinRequest.appClientId = AppConfig.APP_CLIENT_ID;
        bindWeixinRequest.checkCode = Encryptor.encrypt(loginPhone, chechCodeResult);
        bindWeixinRequest.unionId = unionId;
        bindWeixinRequest.accessToken = token;
        bindWeixinRequest.openId = openId;
        NetClient.executeInActivity(activity, bindWeixinRequest, new BindWechatResponse(), new AsyncTaskCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((NetResponse) result);
            }

            public void handleResult(NetResponse rs) {
                // Dismissed first so the loading dialog closes on both success and error.
                LoadingDialogManager.getInstance().dismissLoading();
                if (!rs.isOk()) {
                    verifyListener.onRequestError(rs.getErrorCode(), rs.getError());
                } else {
                    if ("from_3td".equals(codeType)) {
                        // Logs in with the user name and password saved in WechatAuthManager,
                        // under login type "WECHAT".
                        loginWithCredentials(
                                WechatAuthManager.savedUserName,
                                WechatAuthManager.savedPassword,
                                "WECHAT",
                                null,
                                "0",
                                loginPhone);
                    }
                }
            }
        });
    }

    /**
     * Sends the phone with the code encrypted under the phone as key. The returned login result is
     * not read; success starts loginWithAccount instead.
     */
    private void verifyRegisterCode(String cCode) {

        String createPass = Encryptor.encrypt(loginPhone, cCode);
        VerifyCheckCodeAndActiveUserRequest request = new VerifyCheckCodeAndActiveUserRequest(
                false, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleLoginResult((BaseLoginRequest.LoginResult) data);
            }

            @Override
            protected void onError(NetworkException error) {
                verifyListener.onRequestError(error.getErrorCode(), error.getErrorMessage());
            }

            protected void handleLoginResult(BaseLoginRequest.LoginResult data) {
                TraceUtil.traceEvent("reg_register_ok");
                loginWithAccount();
            }
        });

        request.setParams(loginPhone, createPass);

        NetworkClient.getInstance().send(request);
    }

    /**
     * Follows the same steps as verifyRegisterCode, but through the activation request and without
     * the registration trace event.
     */
    private void verifyActiveCode(String cCode) {

        String createPass = Encryptor.encrypt(loginPhone, cCode);
        VerifySmsCodeAndActiveLoginNameRequest request = new VerifySmsCodeAndActiveLoginNameRequest(
                new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object data) {
                        handleLoginResult((BaseLoginRequest.LoginResult) data);
                    }

                    @Override
                    protected void onError(NetworkException error) {
                        verifyListener.onRequestError(error.getErrorCode(), error.getErrorMessage());
                    }

                    protected void handleLoginResult(BaseLoginRequest.LoginResult data) {
                        loginWithAccount();
                    }
                });

        request.setParams(loginPhone, createPass);
        NetworkClient.getInstance().send(request);
    }

    /**
     * Sends the code unencrypted with the login phone. A rejected code shows the account_58
     * message, and an accepted one passes the server's returned check code to onCheckCodeValid.
     */
    public void checkSmsCode(String chechCode, final boolean isRefreshCaptcha) {
        PhoneSMSCheckCodeRequest request = new PhoneSMSCheckCodeRequest(this.loginPhone, chechCode,
                new Response.ResponseCallback() {
                    @Override
                    protected void onError(NetworkException error) {
                        verifyListener.showCheckCodeError(error.getErrorMessage(), isRefreshCaptcha);
                    }

                    @Override
                    protected boolean isCanceled() {
                        // Reports the request as canceled once the activity is finishing.
                        return ActivityGuard.isActivityFinishing(activity);
                    }

                    @Override
                    protected void onSuccess(Object data) {
                        handleCheckResult((PhoneSMSCheckCodeRequest.ValiCheckCodeResult) data);
                    }

                    protected void handleCheckResult(PhoneSMSCheckCodeRequest.ValiCheckCodeResult result) {
                        if (!result.isCheckSuccess()) {
                            verifyListener.showCheckCodeError(DeviceUtils.getStringById(R.string.account_58), isRefreshCaptcha);
                            return;
                        }
                        verifyListener.onCheckCodeValid(result.getCheckCode());
                    }
                });

        NetworkClient.getInstance().send(request);
    }

    /**
     * Encrypts the code under the login phone and sends it with the open token. loginType is "2"
     * when the device must be trusted again and "3" otherwise; onVerifyCodeNext always passes
     * true.
     */
    public void updatePhoneAccount(String checkCode, final boolean isNeedReTrust) {
        UpdatePhoneAccountRequest request = new UpdatePhoneAccountRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                // A user who is already logged in only needs the device marked reliable, so the
                // activity closes with RESULT_OK; otherwise the full login in openMainAfterLogin
                // runs.
                if (AccountUtils.isLoggedIn()) {
                    ToastUtil.show(activity, mActivity.getString(R.string.toast_82));
                    UserPrefs.setDeviceReliable(true);
                    activity.setResult(Activity.RESULT_OK, null);
                    activity.finish();
                } else {
                    openMainAfterLogin();
                }
            }

            @Override
            protected void onError(NetworkException error) {
                verifyListener.onRequestError(error.getErrorCode(), error.getErrorMessage());
            }
        });

        String ecCheckCode = Encryptor.encrypt(loginPhone, checkCode);
        String loginType = isNeedReTrust ? "2" : "3";
        request.setParams(AccountConfig.getInstance().getOpenToken(), loginPhone, ecCheckCode, loginType);

        NetworkClient.getInstance().send(request);
    }

    public void setVerifyListener(VerifyCodeListener listener) {
        this.verifyListener = listener;
    }

    public void sendMailCode(String mCode, String address) {
        SendMsgToMailRequest request = new SendMsgToMailRequest(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String result) {
                // Only the exact result "00" counts as success; any other string is shown as the
                // error text.
                if ("00".equals(result)) {
                    callback.onRequestSucceeded();
                } else {
                    verifyListener.showError(result);
                }
            }

            @Override
            protected void onError(NetworkException error) {
                verifyListener.showError(error.getMessage());
            }
        }, mCode, address);
        NetworkClient.getInstance().send(request);
    }

    /**
     * Each branch handles one codeType. A null or unknown codeType falls through to the last
     * branch, which opens the set-password screen without sending any request.
     */
    public void onVerifyCodeNext(final String codeType, String cCode, final String unionId,
                                 final String token, final String openId) {
        // Final copy so the anonymous callback below can pass the code on to
        // bindThirdPartyAccount.
        final String chechCodeResult = cCode;
        TraceUtil.traceEvent("invite_vcode_next");
        TraceUtil.traceEvent("reg_vcode_click", codeType);
        // 验证短信验证码
        if ("from_3td".equals(codeType)) {

            String ecCheckCode = Encryptor.encrypt(loginPhone, chechCodeResult);
            CheckSmsCodeRequest bb = new CheckSmsCodeRequest();
            bb.phone = loginPhone;
            bb.checkCode = ecCheckCode;
            NetClient.executeInActivity(activity,
                    bb,
                    new CommonResponse(),
                    new AsyncTaskCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleResult((NetResponse) result);
                        }

                        public void handleResult(NetResponse rs) {
                            if (!rs.isOk()) {
                                verifyListener.onRequestError(rs.getErrorCode(), rs.getError());
                                return;
                            }
                            // 绑定微信账号
                            bindThirdPartyAccount(codeType,
                                    chechCodeResult, unionId, token, openId);

                        }
                    });

        } else if ("register".equals(codeType)) {

            verifyRegisterCode(chechCodeResult);
        } else if ("forget".equals(codeType)) {
            // Performs the same server check as the "from_3td" branch, but a valid code leads to
            // the set-password screen instead of binding.
            String ecCheckCode = Encryptor.encrypt(loginPhone, chechCodeResult);
            CheckSmsCodeRequest bb = new CheckSmsCodeRequest();
            bb.phone = loginPhone;
            bb.checkCode = ecCheckCode;
            NetClient.executeInActivity(activity,
                    bb,
                    new CommonResponse(),
                    new AsyncTaskCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleResult((NetResponse) result);
                        }

                        public void handleResult(NetResponse rs) {
                            if (!rs.isOk()) {
                                verifyListener.onRequestError(rs.getErrorCode(), rs.getError());
                                return;
                            }
                            // After a valid code, nothing more happens unless the activity is an
                            // ECVerificationCodeActivity.
                            if (mActivity instanceof ECVerificationCodeActivity) {
                                ((ECVerificationCodeActivity) mActivity).gotoSetPassword();
                            }

                        }
                    });
            //是否重新绑定设备
        } else if ("trust".equals(codeType)) {
            updatePhoneAccount(chechCodeResult, true);
        } else if ("active".equals(codeType)) {
            verifyActiveCode(chechCodeResult);

        } else {

            if (mActivity instanceof ECVerificationCodeActivity) {
                ((ECVerificationCodeActivity) mActivity).gotoSetPassword();
            }
        }
    }

    /**
     * Asks the server for a new code for the given codeType, and passes smsType through to
     * whatever request or step follows. "register" and "active" go through the inherited
     * submitPhoneRequest, "forget" first requires a picture code, and an unknown codeType sends
     * nothing.
     */
    public void onResendCode(final String smsType, final String codeType, String registerCode, final String activeCode) {

        TraceUtil.traceEvent("reg_vcode_resend", codeType);

        // "1" requests the code by voice call
        if (smsType.equals("1")) {
            TraceUtil.traceEvent("reg_vcode_voice", codeType);
        }

        if ("from_3td".equals(codeType)) {
            TraceUtil.traceEvent("reg_ok");
            TraceUtil.traceClick(DeviceUtils.getStringById(R.string.btn_dialog_ok));
            WechatSmsRequest submit = new WechatSmsRequest();
            submit.thirdPartyId = WechatAuthManager.thirdPartyId;
            submit.phone = loginPhone;
            submit.smsType = smsType;
            submit.userId = WechatAuthManager.userId;
            NetClient.executeInActivity(activity, submit, new CommonResponse(),
                    new AsyncTaskCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleResult((NetResponse) result);
                        }

                        public void handleResult(NetResponse rs) {
                            if (!rs.isOk()) {
                                verifyListener.showError(rs.getError());
                            } else {
                                callback.onRequestSucceeded();
                            }
                        }
                    });

        } else if ("forget".equals(codeType)) {
            // The confirm button reads the typed code from the clicked view's tag and verifies it
            // together with the current captcha id.
            final MyDialogBtnEdit mPicCodeDialog = DialogFactory.showEditDialog(activity, null, DeviceUtils.getStringById(R.string.input_pic_check_code),
                    "", DeviceUtils.getStringById(R.string.cancel), null, DeviceUtils.getStringById(R.string.contact_makesure),
                    new MyDialogBase.OnBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            String cCode = (String) v.getTag();
                            verifyImageCode(cCode, smsType);

                        }
                    }, false);
            // Tapping the picture fetches a new captcha, which replaces captchaId.
            mPicCodeDialog.getCheckCodeImageView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showCaptcha(mPicCodeDialog);

                }

            });
            // Loads the first captcha as soon as the dialog opens.
            showCaptcha(mPicCodeDialog);

        } else if ("trust".equals(codeType)) {

            //提交给服务器
            TrustDeviceSmsRequest sms1 = new TrustDeviceSmsRequest();
            sms1.openId = UserConfig.getInstance().getOpenId();
            sms1.phone = this.loginPhone;
            sms1.smsType = smsType;
            // Unlike the other branches, this request goes through NetClient.execute rather than
            // executeInActivity.
            NetClient.execute(sms1, new TrustDeviceSmsResponse(), new AsyncTaskCallback() {
                @Override
                public void onResult(Object result) {
                    handleResult((NetResponse) result);
                }

                public void handleResult(NetResponse rs) {
                    if (!rs.isOk()) {
                        verifyListener.showError(rs.getError());
                    } else {
                        callback.onRequestSucceeded();
                    }
                }
            });
        } else {
            String postNum;
            boolean isRegister;

            if ("register".equals(codeType)) {
                TraceUtil.traceClick(DeviceUtils.getStringById(R.string.btn_dialog_ok));
                isRegister = true;
                postNum = registerCode;
            } else if ("active".equals(codeType)) {
                // With no activation code, the phone is bound through submitBindPhoneAndNotify and
                // no other request is sent.
                if (StringUtils.isEmptyOrNull(activeCode)) {
                    this.submitBindPhoneAndNotify(this.loginPhone, smsType);
                    return;
                }
                isRegister = false;
                postNum = activeCode;
            } else {
                return;
            }
            // isRegister is true only for "register", where postNum is registerCode; for "active"
            // it is false and postNum is activeCode.
            submitPhoneRequest(loginPhone, postNum, isRegister, null, smsType);
        }
    }

}
