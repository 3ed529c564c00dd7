/*
 * Checks a new password locally, then submits a reset request and reports the server's answer as
 * tips. validatePassword shows a tip and returns false for a blank password or one outside 6 to 18
 * characters; otherwise it stores a form encrypted with the account as key. resetPassword sends
 * the value it is given and, when the server state is zero, saves the account as the login name
 * and notifies the listener.
 */
package com.galvonex.account.login.presenter;

import android.app.Activity;

import com.telnomex.forgetpassword.ResetPassWordRequest;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.TipUtil;
import com.dornemex.emp.common.Encryptor;
import com.galvonex.account.login.presenter2.LoginPresenter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONObject;

public class PasswordResetPresenter extends LoginPresenter {

    private String encryptedPassword;

    private PasswordResetListener resetListener;

    public interface PasswordResetListener {
        void onPasswordReset();
    }

    public PasswordResetPresenter(Activity activity) {
        super(activity);
    }

    public void setResetListener(PasswordResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public boolean validatePassword(final String password, final String account) {
        if (!StringUtils.isBlank(password)) {
            // Lengths 6 and 18 pass; 5 and 19 fail. The length counts the string as given, spaces
            // included.
            if (password.length() < 6 || password.length() > 18) {
                TipUtil.showTip(activity, DeviceUtils.getStringById(R.string.account_18));
                return false;
            } else {
                encryptedPassword = Encryptor.encrypt(account, password);
                return true;
            }
        } else {
            TipUtil.showTip(activity, DeviceUtils.getStringById(R.string.account_17));
            return false;
        }
    }

    /**
     * The encryptedPassword parameter shadows the field of the same name, so the request carries
     * whatever the caller passes.
     */
    public void resetPassword(final String account, String encryptedPassword) {
        Response.ResponseCallback responseCallback = new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleResponse((JSONObject) data);
            }

            protected void handleResponse(JSONObject response) {
                JSONObject dataJson = response.optJSONObject("data");
                if (dataJson != null) {
                    // optInt returns 0 when "state" is absent, so a data object with no state
                    // counts as success; a response with no "data" object shows nothing at all.
                    int state = dataJson.optInt("state");
                    String msg = dataJson.optString("message");
                    if (state == 0) {
                        TipUtil.showTipById(MelvenixApplication.getContext(), R.string.set_password_success_tip);
                        UserPrefs.setInputUserName(account);
                        // Called without a null check, so setResetListener must run before a
                        // successful reset arrives.
                        resetListener.onPasswordReset();
                    } else {
                        TipUtil.showTip(MelvenixApplication.getContext(), msg);
                    }
                }
            }

            @Override
            protected void onError(NetworkException error) {
                TipUtil.showTip(MelvenixApplication.getContext(), error.getMessage());
            }
        };

        ResetPassWordRequest request = new ResetPassWordRequest(responseCallback, encryptedPassword);
        NetworkClient.getInstance().send(request);
    }
}
