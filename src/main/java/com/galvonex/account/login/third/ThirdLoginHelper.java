package com.galvonex.account.login.third;

import android.app.Activity;

import com.melvenix.android.domain.User;
import com.melvenix.android.util.LoadingDialogManager;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.ThirdLoginRequest;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

/**
 * Login through a third party (type "WECHAT" with the code WeChat gave, or a saved third-party
 * account and password): the server answers with a session like a password login, which
 * AccountManager keeps.
 */
public class ThirdLoginHelper {

    public interface Callback {
        void onSuccess();

        /** The server accepted the call but handed back no session. */
        void onFailure();

        /** The server refused; the response carries its error code and message. */
        void onError(Response response);
    }

    public static void login(final Activity activity, String account, String password, String type, String openid,
                             String nick, String extra, final Callback callback, final boolean showLoading) {
        ThirdLoginRequest request = new ThirdLoginRequest(new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
            @Override
            protected void onSuccess(BaseLoginRequest.LoginResult result) {
                dismiss(showLoading);
                User user = AccountManager.getInstance().keepSession(result);
                if (user == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            protected void onError(NetworkException exception) {
                dismiss(showLoading);
                callback.onError(Response.error(exception));
            }
        });
        request.userName = account;
        request.password = password;
        request.type = type;
        request.openId = openid;
        request.nick = nick;
        request.extra = extra;
        if (showLoading) {
            LoadingDialogManager.getInstance().showLoading(activity, "", true, false);
        }
        NetworkClient.getInstance().enqueue(request);
    }

    private static void dismiss(boolean showLoading) {
        if (showLoading) {
            LoadingDialogManager.getInstance().dismissLoading();
        }
    }
}
