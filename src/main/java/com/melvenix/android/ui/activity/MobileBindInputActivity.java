package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.openserver.BindPhoneRequest;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendSmsCodeRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Binds a phone number to the account: the number, the code the server texts to it, then the bind.
 * The bound number is kept (UserPrefs), announced (com.dornemex.xt.bind_succeed) and handed back as
 * "phone" with RESULT_OK. Opened from the account settings ("MobileBindFromWhere") or after a
 * third-party login ("extra_activity_from").
 */
public class MobileBindInputActivity extends SwipeBackActivity {

    static final String FROM = "android";

    private EditText phoneInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_bind_input);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_bind_phone_title);
        phoneInput = findViewById(R.id.bind_phone_number);
        codeInput = findViewById(R.id.bind_phone_code);
        findViewById(R.id.bind_phone_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.bind_phone_submit).setOnClickListener(v -> bind());
    }

    private String phone() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.core_invite_phone_hint));
            return null;
        }
        return phone;
    }

    private void sendCode() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        SendSmsCodeRequest request = new SendSmsCodeRequest();
        request.setPhone(phone);
        request.from = FROM;
        NetClient.send(this, request, new OpenResponse(), new SimpleCallback<OpenResponse>() {
            @Override
            public void onResult(OpenResponse response) {
                ToastUtil.showToast(MobileBindInputActivity.this, response.isOk()
                        ? getString(R.string.core_bind_phone_code_sent) : response.getError());
            }
        });
    }

    private void bind() {
        final String phone = phone();
        String code = codeInput.getText().toString().trim();
        if (phone == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            codeInput.setError(getString(R.string.core_bind_phone_code_hint));
            return;
        }
        BindPhoneRequest request = new BindPhoneRequest();
        request.phone = phone;
        request.code = code;
        request.from = FROM;
        request.userId = Me.get().userId;
        NetClient.send(this, request, new OpenResponse(), new SimpleCallback<OpenResponse>() {
            @Override
            public void onResult(OpenResponse response) {
                if (!response.isOk()) {
                    ToastUtil.showToast(MobileBindInputActivity.this, response.getError());
                    return;
                }
                UserPrefs.setBindPhone(phone);
                // the code screen (ECVerificationCodeActivity) closes on this
                sendBroadcast(new Intent("com.dornemex.xt.bind_succeed"));
                setResult(RESULT_OK, new Intent().putExtra("phone", phone));
                finish();
            }
        });
    }
}
