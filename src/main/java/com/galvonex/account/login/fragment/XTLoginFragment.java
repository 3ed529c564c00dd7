package com.galvonex.account.login.fragment;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityGuard;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.dialog.AlertHelper;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.presenter.WechatLoginFallbackPresenter;

/**
 * Account and password login (phone number or e-mail as the account). A message passed under
 * getErrorKey() (e.g. after a kick-out) is shown when the screen opens.
 */
public class XTLoginFragment extends LoginBaseFragment implements TextView.OnEditorActionListener {
    protected EditText numberInput;
    protected EditText passwordInput;
    protected Button nextButton;
    private ImageView pswVisibleToggle;
    private boolean passwordVisible = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginPresenter = new WechatLoginFallbackPresenter(mActivity);
        loginPresenter.setCallback(this);
        loginPresenter.start();
        String error = mActivity.getIntent().getStringExtra(getErrorKey());
        if (!TextUtils.isEmpty(error)) {
            AlertHelper.showMessage(mActivity, error);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((WechatLoginFallbackPresenter) loginPresenter).onResume();
    }

    /** Extra under which a caller passes an error to show. */
    protected String getErrorKey() {
        return "ErrorMsg_Xt";
    }

    protected int getAccountHint() {
        return R.string.login_account_hint_features;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.act_contact_login_phonefragment, container, false);
        ((LoginActivity) mActivity).setFragmentShown(true);
        ((LoginActivity) mActivity).addChangeEnvironment(v.findViewById(R.id.tv_galvonex));
        numberInput = v.findViewById(R.id.et_number);
        numberInput.setHint(getAccountHint());
        numberInput.setSingleLine(true);
        numberInput.setOnEditorActionListener(this);
        String savedAccount = UserPrefs.getLoginAccount();
        if (!TextUtils.isEmpty(phone)) {
            numberInput.setText(phone);
        } else if (!TextUtils.isEmpty(savedAccount)) {
            numberInput.setText(savedAccount);
        }
        passwordInput = v.findViewById(R.id.password);
        passwordInput.setSingleLine(true);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordInput.setOnEditorActionListener(this);
        nextButton = v.findViewById(R.id.btn_login_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityGuard.hideKeyboard(mActivity);
                doLogin();
            }
        });
        pswVisibleToggle = v.findViewById(R.id.psw_visiable);
        pswVisibleToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordVisible = !passwordVisible;
                passwordInput.setTransformationMethod(passwordVisible
                        ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                passwordInput.setSelection(passwordInput.length());
                pswVisibleToggle.setImageResource(passwordVisible ? R.drawable.login_btn_eye_kejie : R.drawable.login_btn_eye_bukejian);
            }
        });
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(numberInput.length() > 0 && passwordInput.length() > 0);
            }
        };
        numberInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);
        nextButton.setEnabled(numberInput.length() > 0 && passwordInput.length() > 0);
        initThirdLogin(false, v);
        return v;
    }

    /**
     * Returns the message to show when the account is not acceptable, or null.
     */
    protected String checkAccount(String account) {
        if (StringUtils.isEmpty(account)) {
            return DeviceUtils.getStringById(R.string.login_account_empty_features);
        }
        return null;
    }

    public void doLogin() {
        String account = numberInput.getText().toString().trim();
        password = passwordInput.getText().toString();
        String error = checkAccount(account);
        if (error != null) {
            AlertHelper.showMessage(mActivity, error);
            return;
        } else if (StringUtils.isEmpty(password)) {
            AlertHelper.showMessage(mActivity, DeviceUtils.getStringById(R.string.alert_password_is_empty));
            return;
        }
        UserPrefs.setInputUserName(account);
        UserPrefs.setLoginAccount(account);
        UserSessionPrefs.setPassword(password);
        phone = account;
        loginPresenter.loginWithAccount();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            doLogin();
        } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
            passwordInput.requestFocus();
        }
        return false;
    }

    @Override
    public void onRequestSucceeded() {
    }

    @Override
    public void onLoginSucceeded() {
        mActivity.sendBroadcast(new Intent("com.dornemex.xt.login_succeed"));
    }

    @Override
    public void onLoginFailed(String result) {
        if (!TextUtils.isEmpty(result)) {
            AlertHelper.showMessage(mActivity, result);
        }
    }

    @Override
    public void onPhoneBound(String registerPhoneNumber) {
        numberInput.setText(registerPhoneNumber);
    }
}
