/*
 * Shows the screen where a user sets a new password for the "forget" or "register" action passed
 * in the launching intent. onCreate builds a PasswordResetPresenter and registers this activity as
 * both its login callback and its reset listener. It then reads the extras, binds the views, and
 * installs the listeners and entry animations. The next button stays disabled while the field is
 * empty. A click validates the trimmed password against the phone and asks the presenter to reset
 * it. When the presenter reports success through onPasswordReset, the screen logs a trace event,
 * stores the account and password, broadcasts the reset result and closes.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnomex.forgetpassword.tip.TipAdapter;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.domain.PasswordTipsProvider;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.emp.core.EmpCrypto;
import com.dornemex.emp.common.config.UserConfig;
import com.dornemex.emp.data.prefs.AppPrefs;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.account.login.presenter2.LoginCallback;
import com.galvonex.account.login.presenter2.LoginPresenter;
import com.galvonex.account.login.presenter.PasswordResetPresenter;
import com.galvonex.account.login.view.LoginViewHelper;
import com.galvonex.account.login.view.PwdEditTextComponent;
import com.galvonex.utils.LoginFlowConfig;

public class ECSetPwdActivity extends MelveNixFragmentActivity implements LoginCallback, PasswordResetPresenter.PasswordResetListener {

    /**
     * Filled from the intent extras in onCreate, then replaced in initViews by the stored input
     * user name, so that value is what is shown, validated and saved.
     */
    private String phone = "";
    private String password = "";
    /**
     * Holds the encrypted form of the mCheckCode extra, keyed by the phone from the extras; stays
     * empty when that extra is missing or empty.
     */
    private String checkCode = "";
    /**
     * "forget" or "register" selects the title text and trace events; any other value, including
     * null when the extra is absent, takes neither branch.
     */
    private String action = "";
    private Button nextButton;
    private TextView resetPwdMessage;
    private PwdEditTextComponent pwdEditText;
    private Activity mAct;
    private TextView headTextView;
    /**
     * Declared with the base presenter type but always assigned a PasswordResetPresenter in
     * onCreate, which is why the validate and reset calls cast it back.
     */
    private LoginPresenter presenter;
    private ImageView loginCircle73;
    private ImageView loginCircle60;
    private ImageView loginCircle44;
    private ImageView loginCircle67;

    /**
     * Sends the login-succeeded broadcast, clears the stored eid data and records the phone as the
     * last login user name.
     */
    private void notifyLoginSucceed() {
        // 登陆完成通知
        sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
        AppPrefs.getInstance().putString("login_eid_data", "");
        AppPrefs.getInstance().putString("login_user_name", phone);
    }

    private void setupInputListeners() {
        // The keyboard is raised 100 ms later through the button's message queue rather than at
        // once.
        nextButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityGuard.showKeyboard(mAct);
            }
        }, 100);
        // Sets the hint, title bar and click handler before the watcher below is attached.
        initPasswordInput();
        nextButton.setEnabled(false);
        pwdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {

                // Any non-empty text, even only spaces, enables the button; trimming happens only
                // on click, so a field of spaces reaches validation as an empty password.
                if (text.length() <= 0)
                    nextButton.setEnabled(false);
                else
                    nextButton.setEnabled(true);
            }
        });
    }

    private void traceSuccessEvent() {
        // Only the forget and register actions log a success event; any other action logs nothing.
        if ("forget".equals(action)) {
            TraceUtil.traceSimpleEvent("login_resetpassword_ok");
        } else if ("register".equals(action)) {
            TraceUtil.traceEvent("register_mobile_ok", "自主注册");
        }
    }

    private void finishWithResetSuccess() {
        sendBroadcast(new Intent("com.dornemex.xt.reset_password_succeed"));
        finish();
    }

    private void bindNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("register".equals(action)) {
                    TraceUtil.traceSimpleEvent("reg_register_complete");
                }
                //点击事件埋点
                if (LoginFlowConfig.Flow.flowType == 1 || LoginFlowConfig.Flow.flowType == 2) {
                    TraceUtil.traceEvent("[G_register]Password_setting_click");
                } else if (LoginFlowConfig.Flow.flowType == 3 || LoginFlowConfig.Flow.flowType == 4) {
                    TraceUtil.traceEvent("[G_forgot_password]Password_setting_click");
                }
                //完成事件
                password = pwdEditText.getText().toString().trim();
                // The reset request is sent only when validation of the trimmed password for this
                // phone passes; otherwise the click ends here.
                if (((PasswordResetPresenter) presenter).validatePassword(password, phone))
                    ((PasswordResetPresenter) presenter).resetPassword(phone, password);
            }
        });
    }

    private void initPasswordInput() {
        pwdEditText.setHint(R.string.act_xt_login_password_hint);
        setupTitleBar();
        bindNextButton();
    }

    /**
     * The register action replaces the default heading. The left button is relabelled as cancel
     * and only closes the screen, first logging a back event for registration.
     */
    protected void setupTitleBar() {
        headTextView.setText(R.string.account_36);
        if ("register".equals(action)) {
            headTextView.setText(R.string.account_37);
        }
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setLeftBtnText(getString(R.string.user_info_cancle_operation));
        titleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("register".equals(action)) {
                    TraceUtil.traceSimpleEvent("reg_register_back");
                }
                finish();
            }
        });
    }

    /**
     * Clears the eid data in the user config, then saves the phone as the login account and the
     * new password in the session prefs, so the credentials outlive this screen.
     */
    public void savePassword() {
        // set eidData
        UserConfig.getInstance().setEidData("");
        UserPrefs.setLoginAccount(phone);
        UserSessionPrefs.setPassword(password);
    }


    private void initViews() {
        nextButton = findViewById(R.id.btn_next);
        resetPwdMessage = findViewById(R.id.reset_pwd_message);
        phone = UserPrefs.getInputUserName();
        resetPwdMessage.setText(phone);
        pwdEditText = findViewById(R.id.pwd_et_component);
        headTextView = findViewById(R.id.head_tv);
        loginCircle73 = findViewById(R.id.contact_login_circle_73);
        loginCircle60 = findViewById(R.id.contact_login_circle_60);
        loginCircle44 = findViewById(R.id.contact_login_circle_44);
        loginCircle67 = findViewById(R.id.contact_login_circle_67);

        ListView tipListView = (ListView) findViewById(R.id.lv_tips);
        // The tip list is filled from the set-password tip provider through a TipAdapter.
        TipAdapter adapter = new TipAdapter(this, PasswordTipsProvider.createSetPasswordTips());
        tipListView.setAdapter(adapter);
    }

    @Override
    public void onRequestSucceeded() {

    }

    @Override
    public void onLoginSucceeded() {
        notifyLoginSucceed();
        FeatureSwitchUtil.resetSession("");
    }

    @Override
    public void onPasswordReset() {
        // Trace and save run before the broadcast, so the new credentials are already stored when
        // the reset broadcast goes out; finish closes the screen last.
        traceSuccessEvent();
        savePassword();
        finishWithResetSuccess();
    }

    @Override
    public void onPhoneBound(String phone) {

    }

    @Override
    public void onLoginFailed(String msg) {
        // Presenter failures are only shown as a short toast; the screen stays open for another
        // try.
        Toast.makeText(mAct, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_option_pwd);
        mAct = this;
        // The presenter gets both the callback and the reset listener before start, since its
        // results reach this activity only through them.
        presenter = new PasswordResetPresenter(this);
        presenter.setCallback(this);
        ((PasswordResetPresenter) presenter).setResetListener(this);
        presenter.start();
        setupStatusBar(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("action");
            phone = extras.getString("mPhone");
            String code = extras.getString("mCheckCode");
            // Encryption uses the phone from the extras, before initViews overwrites that field.
            if (!TextUtils.isEmpty(code)) {
                checkCode = EmpCrypto.encrypt(phone, code);
            }
        }
        // Views must be bound before setupInputListeners, which uses the button, the field and the
        // heading.
        initViews();
        setupInputListeners();

        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setFullScreenBar(this);
        StatusBarUtils.setStatusBarColor(this, R.color.transparent, true);

        // The four decorative circles are animated first, then the heading, password layout and
        // button.
        LoginViewHelper.getInstance().applyAnimations(
                loginCircle73,
                loginCircle60,
                loginCircle44,
                loginCircle67
        );

        LoginViewHelper.getInstance().applyAnimations(
                headTextView,
                (LinearLayout) findViewById(R.id.password_layout),
                nextButton
        );
    }
}
