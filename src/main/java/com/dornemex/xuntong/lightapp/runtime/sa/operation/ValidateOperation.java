package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.client.R;

/**
 * 身份验证 ("validate"): the user confirms who they are with their login password; the call
 * succeeds when it is the signed-in user's, and fails on a wrong one or a cancel.
 */
public class ValidateOperation extends ActivityOperation {

    public ValidateOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void execute(JsRequest request, final BridgeCallback callback) throws Exception {
        final String password = UserSessionPrefs.getPassword();
        if (TextUtils.isEmpty(password)) {
            callback.setSuccess(false);
            callback.setError("not signed in with a password");
            return;
        }
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        callback.setAsync(true);
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.validate_password_title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (password.equals(input.getText().toString())) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFail("wrong password");
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onFail(mActivity.getString(R.string.user_cancel));
                    }
                })
                .show();
    }
}
