/*
 * Verifies a code sent by SMS or mail for registration, binding or password recovery, then sends
 * the user on to set a password or complete a profile. Arguments come from the intent extras. The
 * "forget" action checks the typed code locally against one held on the device, while other
 * actions hand it to a VerifyCodePresenter that answers through the callback methods. A 61-second
 * CountDownTimer drives the resend link by posting messages to a Handler, which timer and request
 * callbacks use to update views. A broadcast receiver closes the screen on login or bind success,
 * and triggers a server code check when the SMS send result is OK.
 */
package com.galvonex.account.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnomex.forgetpassword.CodeGenerator;
import com.telnomex.forgetpassword.SendMsgRequest;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TimeoutTimer;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.galvonex.account.login.presenter2.LoginCallback;
import com.galvonex.account.login.presenter.VerifyCodePresenter;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.view.LoginViewHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ActiveUserRequest;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;

import org.json.JSONObject;

public class ECVerificationCodeActivity extends MelveNixFragmentActivity implements LoginCallback, VerifyCodePresenter.VerifyCodeListener {


    /**
     * Created lazily by initCountDown and reused; startCountDown restarts it and onDestroy cancels
     * it.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Token from the extras, passed to every checkSmsCode call on the presenter.
     */
    private String token = "";
    /**
     * Schedules the delayed recheck in showCheckCodeError; cancelled once the code is valid and
     * when the screen is destroyed.
     */
    private TimeoutTimer timeoutTimer = null;
    private String phone = "";
    private String checkCode = "";
    private String action = "";
    /**
     * Starts as an empty bundle and is replaced by the intent extras when present; gotoSetPassword
     * adds the phone and code to it and forwards it whole to the next screen.
     */
    private Bundle extras = new Bundle();
    /**
     * Expected code for the "forget" action, taken first from the extras and replaced on every
     * resend.
     */
    private String verificationCode = "";
    private TextView resendText, phoneText;
    private Button nextButton;
    private EditText codeEditText;
    private VerifyCodePresenter presenter;
    /**
     * Third-party account values from the extras, passed unchanged to the presenter when the next
     * button is clicked.
     */
    private String wechatAccessToken, wechatOpenId, unionId;
    protected String activeToken;
    private Activity mAct;
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;
    /**
     * Send flag from the intent, forwarded to the presenter on resend for non-forget actions.
     */
    private String sendFlag;
    private TextView checkCodeTips;
    /**
     * 是否通过手机验证码找回密码
     */
    private boolean phoneForget;

    /**
     * Runs showKeyboardRunnable after 200 ms.
     */
    private void showKeyboardDelayed() {
        handler.postDelayed(showKeyboardRunnable, 200);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // Message 16 carries the remaining seconds as a Long, 17 restores the resend label, 19
            // shows the label and restarts the countdown, and 20 carries a text to toast.
            switch (message.what) {
                case 16:
                    long count = (Long) message.obj;
                    resendText.setText(DeviceUtils.getFormattedString(R.string.reg_heavy_texting, count));
                    break;
                case 17:
                    resendText.setText(R.string.login_resend_sms);
                    break;
                // Posted after a code is sent, by sendSmsCode or onRequestSucceeded, so the user
                // must wait a full countdown before resending again.
                case 19:
                    resendText.setVisibility(View.VISIBLE);
                    startCountDown();
                    break;
                case 20:
                    DeviceUtils.showToast((String) message.obj);
                    break;
            }
        }
    };

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // This local shadows the activity's action field inside the receiver.
            String action = intent.getAction();
            if (action.equals("com.dornemex.xt.login_succeed") || action.equals("com.dornemex.xt.bind_succeed") || action.equals("light_app_share")) {
                // Skips finish when the activity is already finishing.
                if (!mAct.isFinishing())
                    finish();
            } else if ("SMS_SENT_OUT".equals(action)) {
                // REGISTER SMS IS SENT
                if (getResultCode() != Activity.RESULT_OK)
                    return;
                // Reached only when the SMS send result is RESULT_OK; a failed send leaves the
                // screen unchanged.
                onSmsSent();
            }
        }
    };

    /**
     * Shows the loading dialog and asks the presenter to check the code; showCheckCodeError and
     * onCheckCodeValid dismiss that dialog.
     */
    public void onSmsSent() {
        LoadingDialogManager.getInstance().showDialog(mAct, DeviceUtils.getStringById(R.string.account_5), true, false);
        presenter.checkSmsCode(token, true);
    }

    /**
     * Shows the soft keyboard for the code field only if the input method service is available.
     */
    private Runnable showKeyboardRunnable = new Runnable() {

        @Override
        public void run() {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(codeEditText, 0);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // For request 1 either dialog button rechecks the code with the token; only the OK
            // button also shows the loading dialog.
            if (requestCode == 1) {

                DialogFactory.showDialog(mAct, null, DeviceUtils.getStringById(R.string.account_4), DeviceUtils.getStringById(R.string.btn_dialog_cancel), new MyDialogBase.ButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        presenter.checkSmsCode(token, true);
                    }
                }, DeviceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.ButtonListener() {
                    @Override
                    public void onButtonClick(View v) {
                        LoadingDialogManager.getInstance().showDialog(mAct, DeviceUtils.getStringById(R.string.account_5), true, false);
                        presenter.checkSmsCode(token, true);
                    }
                });
            } else if (requestCode == 22) {
                // Request 22 is the profile screen opened after registration in onCheckCodeValid;
                // when it returns, the presenter logs in with the account.
                presenter.loginWithAccount();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        sendFlag = getIntent().getStringExtra("extra_send_flag");
        setContentView(R.layout.mobile_verification_code);

        presenter = new VerifyCodePresenter(this);
        presenter.setCallback(this);
        presenter.setVerifyListener(this);
        presenter.start();
        setupTitleBar(this);

        // Each field below is null or false when its extra is missing.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.extras = extras;
            action = this.extras.getString("action");
            phone = this.extras.getString("mPhone");
            verificationCode = this.extras.getString("verificationCode");
            activeToken = this.extras.getString("extra_login_activetoken");
            unionId = this.extras.getString("intent_activity_3rd_wechat_unionid");
            wechatAccessToken = this.extras.getString("intent_activity_3rd_wechat_accessToken");
            wechatOpenId = this.extras.getString("intent_activity_3rd_wechat_wechatOpenId");
            phoneForget = this.extras.getBoolean("isPhoneForget");
        }

        // Created before initViews and bindListeners so that the error and valid-code paths can
        // use it.
        timeoutTimer = new TimeoutTimer();
        initViews();
        if (this.extras != null) {
            token = this.extras.getString("token");
            phoneText.setText(phone);
        } else {
            phoneText.setVisibility(View.GONE);
        }

        bindListeners();

        // Registered here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dornemex.xt.login_succeed");
        filter.addAction("com.dornemex.xt.bind_succeed");
        filter.addAction("SMS_SENT_OUT");
        registerReceiver(resultReceiver, filter);

        // The keyboard is requested twice: once after 100 ms in bindListeners and once after 200
        // ms here.
        showKeyboardDelayed();

        LoginViewHelper.getInstance().applyAnimations(
                loginCircle73,
                loginCircle60,
                loginCircle44,
                loginCircle67
        );

        LoginViewHelper.getInstance().applyAnimations(
                checkCodeTips,
                phoneText,
                findViewById(R.id.layout_password_layout),
                nextButton
        );
    }

    private void initViews() {
        nextButton = findViewById(R.id.btn_next);
        resendText = findViewById(R.id.reg_phone_number_txt);
        phoneText = findViewById(R.id.reg_phone_code_txt);
        codeEditText = findViewById(R.id.et_code);
        codeEditText.requestFocus();

        loginCircle73 = findViewById(R.id.contact_login_circle_73);
        loginCircle60 = findViewById(R.id.contact_login_circle_60);
        loginCircle44 = findViewById(R.id.contact_login_circle_44);
        loginCircle67 = findViewById(R.id.contact_login_circle_67);

        checkCodeTips = (TextView) findViewById(R.id.tv_send_checkcode_tips);
        // The forget action without phone recovery means the code went by mail, so the mailbox tip
        // is shown; every other case shows the SMS tip.
        if ("forget".equals(action) && !phoneForget) {
            checkCodeTips.setText(R.string.reg_code_str_mailbox);
        } else {
            checkCodeTips.setText(R.string.reg_code_str_message);
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the countdown ticks and the pending recheck before the activity is torn down.
        if (countDownTimer != null)
            countDownTimer.cancel();
        timeoutTimer.cancelTimer();
        super.onDestroy();
        unregisterReceiver(resultReceiver);
    }

    private void bindListeners() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityGuard.showKeyboard(mAct);
            }
        }, 100);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkCodeInput stores the trimmed code in checkCode and returns true, or shows a
                // hint, refocuses the field and returns false when it is blank.
                if (checkCodeInput()) {
                    if ("forget".equals(action)) {
                        // For "forget" the check is local and exact: typing "123456" against a
                        // held "123456" moves on, while anything else shows an error toast.
                        if (verificationCode.equals(checkCode)) {
                            gotoSetPassword();
                        } else {
                            ToastUtil.show(ECVerificationCodeActivity.this, getResources().getString(R.string.verifying_code_error_tip));
                        }
                    } else {
                        // Other actions leave verification to the presenter, whose answer arrives
                        // in onCheckCodeValid, showCheckCodeError or onRequestError.
                        presenter.onVerifyCodeNext(action, checkCode, unionId, wechatAccessToken, wechatOpenId);
                    }
                }

            }

        });
        resendText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click acts only while the link shows the resend label, which happens once
                // the countdown has finished; while it shows seconds the click is ignored.
                if (getResources().getString(R.string.login_resend_sms).equals(resendText.getText().toString())) {
                    codeEditText.setText("");
                    codeEditText.requestFocus();
                    if ("forget".equals(action)) {
                        // A fresh code replaces the old one, so a code from an earlier send no
                        // longer matches.
                        verificationCode = CodeGenerator.generateCode();
                        if (phoneForget) {
                            sendSmsCode(phone, verificationCode);
                        } else {
                            presenter.sendMailCode(phone, verificationCode);
                        }
                    } else {
                        // The countdown is not restarted here; it restarts when message 19 is
                        // posted, for example by onRequestSucceeded.
                        presenter.onResendCode("0", action, sendFlag, activeToken);
                    }
                }
            }

        });

        // The countdown starts as soon as the listeners are bound, so the resend link stays
        // inactive for the first minute on this screen.
        startCountDown();
        nextButton.setEnabled(false);
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {

                if (text.length() <= 0)
                    nextButton.setEnabled(false);
                else
                    nextButton.setEnabled(true);
            }
        });
    }

    private boolean checkCodeInput() {
        String strCode = codeEditText.getText().toString().trim();
        if (!StringUtils.isBlank(strCode)) {
            checkCode = strCode;
            return true;
        } else {
            DeviceUtils.showToast(DeviceUtils.getStringById(R.string.mobile_verification_code_reg_phone_number_hint));
            codeEditText.requestFocus();
        }
        return false;
    }

    /**
     * Formats the code unchanged into the password-update message resource and sends it to the
     * phone with SendMsgRequest through the shared NetworkClient.
     */
    private void sendSmsCode(String phone, String checkCode) {
        String encryptCode = checkCode;
        //构建内容
        final String contentStr = String.format(
                getString(R.string.update_password_phone_content), encryptCode);
        SendMsgRequest request = new SendMsgRequest(new Response.ResponseCallback<JSONObject>() {

            @Override
            protected void onSuccess(JSONObject data) {
                handleJsonResponse(data);
            }

            @Override
            protected void onError(NetworkException error) {
                TipUtil.showTip(ECVerificationCodeActivity.this, error.getErrorMessage());
            }

            protected void handleJsonResponse(JSONObject result) {
                // Success posts message 19 so the resend link reappears and the countdown
                // restarts.
                handler.obtainMessage(19).sendToTarget();
            }
        }, contentStr, phone);
        NetworkClient.getInstance().execute(request);
    }

    private void initCountDown() {
        if (countDownTimer == null) {
            // 61000 ms in total with 1000 ms ticks; the first tick arrives just under 61000 ms, so
            // it shows 60 rather than 59.
            countDownTimer = new CountDownTimer(61000, 1000) {
                @Override
                public void onFinish() {
                    handler.obtainMessage(17).sendToTarget();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59800 ms left shows as 59.
                    long count = millisUntilFinished / 1000;
                    handler.obtainMessage(16, count).sendToTarget();
                }
            };
        }
    }

    /**
     * Closes the loading dialog and shows an extra toast when isVerifyCounts is set.
     */
    @Override
    public void showCheckCodeError(String error, boolean isVerifyCounts) {
        LoadingDialogManager.getInstance().dismissDialog();
        if (isVerifyCounts) {
            ToastUtil.show(mAct, getString(R.string.toast_77));
        }
        // Ten seconds later the code is checked again, this time passing false instead of true.
        timeoutTimer.start(10 * 1000, new TimeoutTimer.TimeoutListener() {

            @Override
            public void onTimeout() {
                presenter.checkSmsCode(token, false);
            }

            @Override
            public void onTick(long millisUntilFinished) {
            }
        });
    }

    /**
     * Clears the title and makes the bar transparent and full screen, matching the transparent
     * status bar.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle("");
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setFullScreenBar(this);
        StatusBarUtils.setStatusBarColor(this, R.color.transparent, true);
    }

    @Override
    public void onRequestSucceeded() {
        // Posts message 19 instead of changing views here, so the resend link and countdown are
        // updated through the handler.
        handler.obtainMessage(19).sendToTarget();
    }

    @Override
    public void onLoginSucceeded() {
        // Falls back to the bound phone in UserPrefs when none came from the extras.
        if (StringUtils.isNullOrEmpty(phone)) {
            phone = UserPrefs.getBindPhone();
        }

        // 设置用户名
        AppPrefs.getInstance().putString("login_user_name",
                FeatureSwitchUtil.encodeUserName(phone));
        // 登陆完成通知
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        FeatureSwitchUtil.resetSession("");
    }

    /**
     * Goes through the handler as message 20, so the toast is shown from the handler's thread.
     */
    @Override
    public void showError(String msg) {
        handler.obtainMessage(20, msg).sendToTarget();
    }

    /**
     * Closes the loading dialog and stops the pending recheck before branching.
     */
    @Override
    public void onCheckCodeValid(String checkCode) {
        LoadingDialogManager.getInstance().dismissDialog();
        timeoutTimer.cancelTimer();
        if ("register".equals(action)) {
            // Registration first activates the user. Success opens SetNameAndPhotoActivity with
            // request code 22, handled in onActivityResult, and failure goes to onRequestError.
            ActiveUserRequest request = new ActiveUserRequest(phone, new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
                @Override
                protected void onSuccess(BaseLoginRequest.LoginResult data) {
                    onLoginResult(data);
                }

                @Override
                protected void onError(NetworkException error) {
                    onRequestError(error.getErrorCode(), error.getErrorMessage());
                }

                protected void onLoginResult(BaseLoginRequest.LoginResult result) {
                    ActivityNavigator.startActivityClassForResult(ECVerificationCodeActivity.this, SetNameAndPhotoActivity.class, 22);
                }
            });
            NetworkClient.getInstance().execute(request);
        } else {
            // Other actions keep the code the presenter confirmed and move on to password setup.
            this.checkCode = checkCode;
            gotoSetPassword();
        }
    }

    public void gotoSetPassword() {
        // The forwarded bundle still holds the original extras such as action, so ECSetPwdActivity
        // receives the same action.
        extras.putString("mPhone", phone);
        extras.putString("mCheckCode", checkCode);
        // This screen finishes as the next one opens, which slides in from the right.
        ActivityNavigator.startActivityAndFinish(mAct, ECSetPwdActivity.class, extras);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }


    public void startCountDown() {
        initCountDown();
        // Cancelling before start restarts the timer from 61 s even if it was already running.
        countDownTimer.cancel();
        countDownTimer.start();
    }

    @Override
    public void onRequestError(int errorCode, String msg) {
        // Code 20510 shows the server message in a confirm dialog; only OK calls
        // updatePhoneAccount with the entered code, and cancel has no listener.
        if (errorCode == 20510) {
            DialogFactory.showDialog(mAct, null, msg, DeviceUtils.getStringById(R.string.btn_dialog_cancel), null, DeviceUtils.getStringById(R.string.btn_dialog_ok), new MyDialogBase.ButtonListener() {
                @Override
                public void onButtonClick(View v) {
                    presenter.updatePhoneAccount(checkCode, false);
                }
            });
        } else if (errorCode == 2000) {
            // Code 2000 and every other code clear and refocus the input; 2000 then shows a
            // dialog, while the others show a tip.
            codeEditText.setText("");
            codeEditText.requestFocus();
            DialogFactory.showDialog(mAct, null, msg, DeviceUtils.getStringById(R.string.btn_dialog_ok), null);
        } else {
            codeEditText.setText("");
            codeEditText.requestFocus();
            TipUtil.showTip(mAct, msg);
        }
    }

    /**
     * Even on failure, the encoded phone is stored as the last login user name.
     */
    @Override
    public void onLoginFailed(String msg) {
        // 设置用户名
        AppPrefs.getInstance().putString("login_user_name",
                FeatureSwitchUtil.encodeUserName(phone));
    }

    @Override
    public void onPhoneBound(String phone) {
    }
}
