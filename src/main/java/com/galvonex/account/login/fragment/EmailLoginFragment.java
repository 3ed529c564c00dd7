/*
 * Runs the email-and-password login screen: onCreateView builds and wires the form, and
 * onViewCreated then creates the presenter that performs the actual login. The next button is
 * enabled only while both fields hold text. doLogin checks that both fields are filled and that
 * the address fits an email pattern. It then saves the name and password to preferences, copies
 * them into the inherited phone and password fields, and calls the presenter's loginWithAccount.
 * The presenter reports back through the callback methods at the end of the class. A verification
 * screen started with request code 2 can return an address that is filled into the form.
 */
package com.galvonex.account.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.StatusBarUtils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.android.util.TraceUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.AlertHelper;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.emp.base.app.AppContext;
import com.dornemex.emp.core.config.EmpClient;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardObserver;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.telnomex.forgetpassword.VerificationModeActivity;
import com.galvonex.account.login.presenter.WechatLoginFallbackPresenter;
import com.galvonex.account.login.view.LoginViewHelper;
import com.galvonex.account.share.ShareManager;

import java.util.regex.Pattern;

public class EmailLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    /**
     * Shared client whose token is set from loginToken on every login attempt that passes
     * validation.
     */
    private EmpClient loginHelper = EmpClient.getInstance();
    /**
     * Consulted on each resume to decide whether the typed password is kept or cleared.
     */
    private AppConfigManager accountStore = AppConfigManager.getInstance();
    private View rootView;
    private EditText numberInput;
    private EditText passwordInput;
    private TextView troubleLoggingView;
    /**
     * Address of the latest validated attempt, assigned in doLogin and later saved, encoded, by
     * notifyLoginSucceeded.
     */
    private String userName;
    private View viewImage;
    private ImageView loginCircle73, loginCircle60, loginCircle44, loginCircle67;
    private LinearLayout contactLoginEnterRoot;
    private LinearLayout passwordLayout, loginShowLayout, accountLayout;
    private String loginToken;
    private Button nextButton;
    /**
     * Starts false to match the masked transformation applied in initViews; only the eye toggle
     * flips it.
     */
    private boolean passwordVisible = false;
    private ImageView pswVisibleToggle;
    /**
     * Compiled lazily on the first doLogin that passes the empty checks, then reused for later
     * attempts.
     */
    private Pattern mPattern;
    private RelativeLayout loginBottom;
    /**
     * Assigned in initTitleBar; the keyboard listeners read its buttons, so initTitleBar must run
     * before initListeners.
     */
    TitleBar titleBar = null;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built here, after onCreateView, and onResume later casts it back to
        // this concrete type.
        loginPresenter = new WechatLoginFallbackPresenter(mActivity);
        loginPresenter.setCallback(this);
        loginPresenter.start();
    }

    private void notifyLoginSucceeded() {
        // Saves the encoded name under a shared key before broadcasting, so receivers of the
        // success action can read it.
        AppContext.getInstance().putString("login_user_name", FeatureSwitchUtil.encodeValue(userName));
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.act_contact_login_phonefragment, container,
                false);
        ((LoginActivity) mActivity).setFragmentShown(true);
        // Order matters: initViews fills the fields that initListeners and the prefill below use.
        initTitleBar(v);
        initViews(v);
        initListeners(v);
        showSoftInput2();
        // A prefilled address triggers the number watcher, but next stays disabled until a
        // password is typed too.
        String email = mActivity.getIntent().getStringExtra("extra_email");
        if (!TextUtils.isEmpty(email)) {
            ToastUtil.show(mActivity, getString(R.string.toast_79), 1);
            numberInput.setText(email);
        }
        LoginViewHelper.getInstance().startCircleAnimation(loginCircle73, loginCircle60, loginCircle44, loginCircle67);
        LoginViewHelper.getInstance().initLoginLayout((TextView) v.findViewById(R.id.tv_galvonex),
                (LinearLayout) v.findViewById(R.id.fl_phone),
                (LinearLayout) v.findViewById(R.id.ll_pwd_root), loginShowLayout, nextButton);
        return v;
    }

    protected void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(R.id.titlebar);
        titleBar.setTopTitle("");
        titleBar.setLeftBtnStatus(View.INVISIBLE);
        titleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        titleBar.setTitleDividelineVisible(View.GONE);
        titleBar.setRightBtnText(DeviceUtils.getStringById(R.string.btn_dialog_register));
        // Hides the normal right button and shows the register button in its place, which opens
        // registration.
        titleBar.getTopRightBtn().setVisibility(View.GONE);
        titleBar.getBtnRightRegister().setVisibility(View.VISIBLE);
        titleBar.getBtnRightRegister().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRegBtn();
            }
        });

        // Lays the title bar over the status bar, which is then made transparent so the background
        // shows through.
        titleBar.setFullScreenBar(getActivity());
        StatusBarUtils.setStatusBarColorRes(getActivity(), R.color.transparent,true);
    }

    // 点击注册按钮处理
    private void clickRegBtn() {
        // The source label is traced before the click event, so the event is attributed to this
        // screen.
        TraceUtil.traceSource("邮箱登录");
        TraceUtil.traceEvent("reg_login_click");
        Intent intent = new Intent(mActivity, ECRegisterRealActivity.class);
        startActivity(intent);
        mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void initViews(View v) {
        v.findViewById(R.id.ll_choose_code).setVisibility(View.GONE);
        rootView = v.findViewById(R.id.root_view);
        numberInput = v.findViewById(R.id.et_number);
        // Both dimensions are MATCH_PARENT with zero margins, so the field fills its parent row.
        LinearLayout.LayoutParams llayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((ViewGroup.LayoutParams.MATCH_PARENT)));
        llayoutParams.setMargins(0, 0, 0, 0);
        numberInput.setLayoutParams(llayoutParams);
        numberInput.setHint(R.string.account_50);
        numberInput.setInputType(48);
        numberInput.setSingleLine(true);

        passwordInput = v.findViewById(R.id.password);
        passwordInput.setSingleLine(true);
        // Selecting all on focus lets a retyped password replace the old one instead of appending
        // to it.
        passwordInput.setSelectAllOnFocus(true);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        nextButton = v.findViewById(R.id.btn_login_next);
        nextButton.setOnClickListener(onClickListener);
        troubleLoggingView = v.findViewById(R.id.trouble_logging_click);
        troubleLoggingView.setVisibility(View.GONE);
        viewImage = v.findViewById(R.id.view_image);
        loginCircle73 = v.findViewById(R.id.contact_login_circle_73);
        loginCircle60 = v.findViewById(R.id.contact_login_circle_60);
        loginCircle44 = v.findViewById(R.id.contact_login_circle_44);
        loginCircle67 = v.findViewById(R.id.contact_login_circle_67);
        contactLoginEnterRoot = v.findViewById(R.id.contact_login_main_enter_root);
        passwordLayout = v.findViewById(R.id.password_layout);
        loginShowLayout = v.findViewById(R.id.login_show_lay);
        accountLayout = v.findViewById(R.id.ll_account_layout);
        pswVisibleToggle = v.findViewById(R.id.psw_visiable);
        pswVisibleToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the transformation moves the cursor, so setSelection puts it back at
                // the end in both branches.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    pswVisibleToggle.setImageResource(R.drawable.login_btn_eye_bukejian);
                } else {
                    passwordVisible = true;
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.length());
                    pswVisibleToggle.setImageResource(R.drawable.login_btn_eye_kejie);
                }
            }
        });
        loginBottom = v.findViewById(R.id.login_bottom);

        // Passing false for useCustomTheme; this also adds PHONE to the list shown by the switch
        // dialog.
        initThirdLogin(false, v);

        // Drops EMAIL from that list so the switch dialog does not offer the method already on
        // screen.
        removeLoginType(LoginType.EMAIL);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the text also disables next through the password watcher, so the user must
        // retype before logging in.
        if (!accountStore.isSavePassword()) {
            passwordInput.setText("");
        }
        ((WechatLoginFallbackPresenter) loginPresenter).onResume();
    }

    private void initListeners(View v) {
        ((LoginActivity) mActivity).addChangeEnvironment(v.findViewById(R.id.tv_galvonex));
        numberInput.setOnEditorActionListener(this);
        passwordInput.setOnEditorActionListener(this);

        // Keyboard shift handling and tap-to-dismiss are only installed when the layout provides
        // root_view.
        if (rootView != null) {
            KeyboardObserver.getInstance().register(rootView, new KeyboardObserver.OnKeyboardChangeListener() {
                @Override
                public void onKeyboardHidden() { //keyboard恢复到初始高度
                    // The isHidden check stops a hidden fragment from moving its layout; the form
                    // and both title buttons shift back together.
                    if ((null != contactLoginEnterRoot) && (!isHidden())) {
                        LoginViewHelper.getInstance().shiftBack(contactLoginEnterRoot,
                                titleBar.getTopLeftBtn(),
                                titleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardShown(int keyboardSize) {//keyboard升到顶部
                    // Moves the form and both title buttons up while the keyboard is open, for the
                    // same visible-only case.
                    if ((null != contactLoginEnterRoot) && (!isHidden())) {
                        LoginViewHelper.getInstance().shiftUp(contactLoginEnterRoot,
                                titleBar.getTopLeftBtn(),
                                titleBar.getBtnRightRegister());
                    }
                }

                @Override
                public void onKeyboardChanged() {

                }
            });

            // Tapping empty background closes the keyboard.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityGuard.hideKeyboard(mActivity);
                }
            });
        }

        troubleLoggingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and phone are reset in the shared extras before opening verification
                // with request code 2, the code onActivityResult checks.
                intentExtras.putBoolean("extra_phone_forget", false);
                intentExtras.putString("extra_phone_no", null);
                ActivityNavigator.startActivityBundleForResult(mActivity,
                        VerificationModeActivity.class, intentExtras, 2);
                mActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
            }
        });

        // Starts disabled; from here on, only the two watchers below change it.
        nextButton.setEnabled(false);

        passwordInput.setOnEditorActionListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0 || numberInput.getText().length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() <= 0 || passwordInput.getText().length() <= 0) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    private void showSoftInput2() {
        InputMethodManager m = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 request a plain show for the address field at the end of view creation.
        m.showSoftInput(numberInput, 0);
    }

    /**
     * Only the next button uses this listener, so only its id is handled.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login_next:
                    ActivityGuard.hideKeyboard(mActivity);
                    doLogin();
                    break;
            }
        }
    };

    public void doLogin() {
        // The IME GO path reaches here without the onClick keyboard hide, so the keyboard is
        // hidden again here.
        hideSoftInput();
        userName = numberInput.getText().toString();
        password = passwordInput.getText().toString();
        // The name is checked first, so with both fields empty only the missing-name message
        // appears.
        if (StringUtils.isEmpty(userName)) {
            AlertHelper.showMessage(mActivity, DeviceUtils.getStringById(R.string.account_49));
            return;
        } else if (StringUtils.isEmpty(password)) {
            AlertHelper.showMessage(mActivity, DeviceUtils.getStringById(R.string.alert_password_is_empty));
            return;
        }

        if (mPattern == null) {
            mPattern = Pattern
                    .compile("\\w+([-+.]\\w+)" + "*@\\w+([-.]\\w+)" + "*\\.\\w+([-.]\\w+)*");
        }
        // matches() requires the whole string to fit, so trailing spaces make an address invalid.
        if (!mPattern.matcher(userName).matches()) {
            AlertHelper.showMessage(mActivity, DeviceUtils.getStringById(R.string.account_48));
            return;
        }
        // The environment is switched from the address before the token and credentials are
        // stored, so the request goes to the environment chosen for that address.
        UserPrefs.setInputUserName(userName);
        AppConfig.switchEnvByPath(mActivity, userName);
        loginHelper.setToken(loginToken);
        UserPrefs.setLoginAccount(userName);
        UserSessionPrefs.setPassword(password);
        // The inherited phone field takes the email, so base-class state holds the address for the
        // presenter path.
        phone = userName;
        // The outcome comes back through onLoginSucceeded or onLoginFailed.
        loginPresenter.loginWithAccount();
    }


    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = mActivity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null && inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // GO submits the form, NEXT moves from the address to the password, and other actions are
        // ignored.
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
                doLogin();
                break;
            case EditorInfo.IME_ACTION_NEXT:
                passwordInput.requestFocus();
                break;
            default:
                break;
        }
        // Returning false lets the editor's default action handling still run after this one.
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestSucceeded() {
    }

    @Override
    public void onLoginSucceeded() {
        // The name is saved and broadcast first, then the stored switch value is reset with an
        // empty string.
        notifyLoginSucceeded();
        FeatureSwitchUtil.putValue("");
    }

    @Override
    public void onLoginFailed(String result) {
        // On failure the share flow is finished with false, which signals that login did not
        // succeed.
        ShareManager.getInstance().finishLogin(mActivity, false);
    }

    @Override
    public void onPhoneBound(final String registerPhoneNumber) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 2, the verification screen, is handled here; an empty
        // returned address leaves the field as typed.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            final String emailStr = data.getStringExtra("extra_email");
            if (!TextUtils.isEmpty(emailStr)) {
                numberInput.setText(emailStr);
                ToastUtil.show(mActivity, getString(R.string.toast_78), 1);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
