package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.telnomex.forgetpassword.CodeGenerator;
import com.telnomex.forgetpassword.SendMsgRequest;

import org.json.JSONObject;

/**
 * The register screen of the login: plain, it signs up as {@link ECRegisterActivity}; with
 * isLoginForget (a wrong password's "forgot password") the typed phone is filled in and the code it
 * asks goes on with action "forget" to the code screen and from there to a new password.
 */
public class ECRegisterRealActivity extends ECRegisterActivity {
    private boolean isLoginForget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoginForget = extra.getBoolean("isLoginForget");
        if (isLoginForget && mPhone != null) {
            ((EditText) findViewById(R.id.reg_phone_number)).setText(mPhone);
        }
    }

    @Override
    protected void remotePhoneNumberCheck(final String phone) {
        if (!isLoginForget) {
            super.remotePhoneNumberCheck(phone);
            return;
        }
        final String code = CodeGenerator.generateCode();
        NetworkClient.getInstance().execute(new SendMsgRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onError(NetworkException error) {
                returnGetCodeFailed(error.getErrorMessage());
            }

            @Override
            protected void onSuccess(JSONObject result) {
                Bundle bundle = new Bundle();
                bundle.putString("mPhone", phone);
                bundle.putString("verificationCode", code);
                bundle.putString("action", "forget");
                bundle.putBoolean("isPhoneForget", true);
                ActivityNavigator.startActivityWithBundle(ECRegisterRealActivity.this, ECVerificationCodeActivity.class, bundle);
            }
        }, String.format(getString(R.string.update_password_phone_content), code), phone));
    }
}
