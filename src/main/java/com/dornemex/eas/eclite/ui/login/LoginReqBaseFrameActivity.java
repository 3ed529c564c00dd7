package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;

import com.melvenix.android.domain.UserByToken;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.EmptyResponse;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.SendSmsCodeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.dornemex.emp.login.LoginHelper;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.account.login.activity.ECVerificationCodeActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.manager.AccountManager;

import java.util.ArrayList;

/**
 * Base of the older sign-up screens (phone registration, the work circles of an invitation): reads
 * what the screen was started with (where from, the inviter, the invitation's qing page, the
 * phone), checks a phone at the server by asking a verify code for it, and signs in with the
 * account that the shell context holds.
 */
public abstract class LoginReqBaseFrameActivity extends MelveNixFragmentActivity {

    public static final String ACTION_EXTRA_FROM = "ACTION_EXTRA_FROM";
    public static final String ACTION_EXTRA_QINGFROM = "ACTION_EXTRA_QINGFROM";
    public static final String ACTION_EXTRA_QINGURL = "ACTION_EXTRA_QINGURL";

    protected Activity mAct;
    protected ActionBar mActionBar;
    /** The extras the screen was started with; handed on to the next screen. */
    protected Bundle extra;
    /** 0: a plain start, 1: from an invitation. */
    protected int from;
    /** The inviter, once known. */
    protected UserByToken user;
    /** An invited start without an invitation token shows the plain header. */
    protected boolean isNormalStart;
    protected String qingFrom;
    protected String qingUrl;
    protected String mPhone;
    protected String mAreaCode;
    protected String password;
    /** What the verify code is asked for ("register" ...). */
    protected String action;
    /** The work circles the user is joining, as the invitation listed them. */
    protected ArrayList<Enterprise> enteringprises;
    /** Whether the screen offers the choice of server (the sign-up screens do). */
    protected boolean isShowServerMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        mActionBar = getSupportActionBar();
        Intent intent = getIntent();
        extra = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        from = extra.getInt(ACTION_EXTRA_FROM, 0);
        user = (UserByToken) extra.getSerializable("inviter_user_info");
        qingFrom = extra.getString(ACTION_EXTRA_QINGFROM);
        qingUrl = extra.getString(ACTION_EXTRA_QINGURL);
        mPhone = extra.getString("mPhone");
    }

    /** Binds the title bar where the screen's layout has one. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        if (findViewById(R.id.titlebar) != null) {
            initActionBar(this);
        }
    }

    public void setIsShowServerMenu(boolean show) {
        isShowServerMenu = show;
    }

    /** Finds the screen's views; screens call it after setContentView. */
    protected void initLayout() {
    }

    /** Sets the screen's listeners, after initLayout. */
    protected void initListener() {
    }

    /** The password sign-in, with the invitation's extras handed on. */
    public void gotoECLoginActivity() {
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, LoginActivity.class, extra);
    }

    /** The verify code screen for mPhone and action. */
    public void gotoECVerificationCodeActivity() {
        extra.putString("mPhone", mPhone);
        extra.putString("action", action);
        ActivityIntentTools.gotoActivityNotFinishWithBundle(mAct, ECVerificationCodeActivity.class, extra);
    }

    /**
     * Asks a verify code for the phone: the server sends it (returnGetCodeOK), refuses the number
     * (returnPhoneNumberCheckFailed) or can't be reached (returnGetCodeFailed).
     */
    protected void remotePhoneNumberCheck(String phone) {
        SendSmsCodeRequest request = new SendSmsCodeRequest();
        request.setPhone(phone);
        request.from = "register";
        NetClient.send(this, request, new EmptyResponse(), new SimpleCallback<Response>() {
            @Override
            public void onResult(Response response) {
                if (isFinishing()) {
                    return;
                }
                if (response.isOk()) {
                    returnGetCodeOK();
                } else if (response.isException()) {
                    returnGetCodeFailed(response.getError());
                } else {
                    returnPhoneNumberCheckFailed(response.getError());
                }
            }
        });
    }

    protected void returnGetCodeOK() {
    }

    protected void returnGetCodeFailed(String errorMsg) {
    }

    protected void returnPhoneNumberCheckFailed(String errorMsg) {
    }

    /** The sign-in of remoteAuth went through. */
    protected void returnMelveNixAuthOK() {
    }

    /**
     * Signs in with the company, user name and password that the shell context holds; on success
     * the app goes on as after any sign-in, else the server's error shows.
     */
    protected void remoteAuth() {
        ShellContextParamsModule shell = ShellContextParamsModule.getInstance();
        String userName = shell.getCurUserName();
        LoginHelper.login(this, new LoginHelper.LoginListener() {
            @Override
            public boolean onAuthSuccess() {
                AccountManager.getInstance().handleLoginSuccess(LoginReqBaseFrameActivity.this);
                returnMelveNixAuthOK();
                return true;
            }

            @Override
            public boolean onAuthResponse(com.galvonex.networksdk.network.Response response) {
                if (!response.isSuccess() && !isFinishing()) {
                    String error = response.getError() == null ? null : response.getError().getErrorMessage();
                    ToastUtils.showMessage(LoginReqBaseFrameActivity.this,
                            TextUtils.isEmpty(error) ? getString(R.string.eas_sign_in_failed) : error);
                }
                return true;
            }
        }, shell.getCurCust3gNo(), userName, userName, shell.getCurPassword());
    }
}
