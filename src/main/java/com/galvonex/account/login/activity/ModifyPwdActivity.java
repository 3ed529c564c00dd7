package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.SendSmsCodeRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.async.SimpleCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.ChangePwdByVerifyCodeRequest;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtil;
import com.melvenix.client.R;

/**
 * Changes the signed-in account's password: the current and the new one, with a code texted to
 * the account's bound phone (ChangePwdByVerifyCodeRequest). Closes once the server took it.
 */
public class ModifyPwdActivity extends SwipeBackActivity {

    private EditText oldInput;
    private EditText newInput;
    private EditText codeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pwd);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.core_modify_pwd_title);
        oldInput = findViewById(R.id.modify_pwd_old);
        newInput = findViewById(R.id.modify_pwd_new);
        codeInput = findViewById(R.id.modify_pwd_code);
        findViewById(R.id.modify_pwd_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.modify_pwd_submit).setOnClickListener(v -> submit());
    }

    private void sendCode() {
        SendSmsCodeRequest request = new SendSmsCodeRequest();
        request.setPhone(UserPrefs.getBindPhone());
        NetClient.send(this, request, new OpenResponse(), new SimpleCallback<OpenResponse>() {
            @Override
            public void onResult(OpenResponse response) {
                ToastUtil.showToast(ModifyPwdActivity.this, response.isOk()
                        ? getString(R.string.core_bind_phone_code_sent) : response.getError());
            }
        });
    }

    private void submit() {
        String oldPassword = oldInput.getText().toString();
        String newPassword = newInput.getText().toString();
        String code = codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(code)) {
            return;
        }
        String account = com.melvenix.android.data.prefs.UserPrefs.getLoginUserName();
        String mobile = UserPrefs.getBindPhone();
        NetworkClient.getInstance().enqueue(new ChangePwdByVerifyCodeRequest(TextUtils.isEmpty(account) ? mobile : account,
                mobile, code, oldPassword, newPassword, new Response.ResponseCallback<Void>() {
                    @Override
                    protected void onSuccess(Void result) {
                        ToastUtil.showToast(ModifyPwdActivity.this, getString(R.string.core_modify_pwd_done));
                        finish();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        ToastUtil.showToast(ModifyPwdActivity.this, exception.getErrorMessage());
                    }
                }));
    }
}
