package com.dornemex.emp.login;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.data.e.prefs.UserSessionPrefs;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.support.net.NetTask;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByPasswordRequest;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login engine of the login screens: signs the account in at the server
 * (LoginByPasswordRequest, /openaccess/user/login), keeps the session the server hands back
 * (AccountManager) and tells the caller how it went.
 * <p>
 * Two caller forms: {@link Callback} (the password login screens: account and password as they
 * stored them in UserPrefs / UserSessionPrefs; after a successful first step the callback may
 * take over the second step in onContinue) and {@link LoginListener} (logins into a given
 * network with the account, and the phone and password where the caller has them).
 */
public class LoginHelper {

    /** Caller of the password login screens. */
    public abstract static class Callback {

        /** Whether a loading dialog shows while the login runs. */
        public boolean isLoading() {
            return true;
        }

        /** Every response of the first step; true when the caller handled it. */
        public boolean onResponse(Response response) {
            return false;
        }

        /**
         * After a successful first step: true when the caller runs the second step itself; false
         * lets LoginHelper finish the login (home screen).
         */
        public boolean onContinue() {
            return false;
        }
    }

    /** Caller of the logins into a given network. */
    public abstract static class LoginListener {

        /** After the session is kept; true when the caller handled it. */
        public boolean onAuthSuccess() {
            return false;
        }

        /** Every response of the login, success or failure; true when the caller handled it. */
        public boolean onAuthResponse(Response response) {
            return false;
        }

        /** Whether a loading dialog shows while the login runs. */
        public boolean isLoading() {
            return true;
        }
    }

    /**
     * Password login with the account and password that the login screen stored.
     * accountType: the kind of account the screen asked for ("" for the default).
     */
    public static NetTask login(final Activity activity, String accountType, final Callback callback) {
        final boolean loading = callback.isLoading();
        LoginByPasswordRequest request = new LoginByPasswordRequest(
                new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
                    @Override
                    protected void onSuccess(BaseLoginRequest.LoginResult result) {
                        dismiss(loading);
                        User user = AccountManager.getInstance().keepSession(result);
                        if (user == null) {
                            callback.onResponse(Response.error(new NetworkException("no user in the login answer")));
                            return;
                        }
                        callback.onResponse(Response.success(result));
                        if (!callback.onContinue()) {
                            AccountManager.getInstance().handleLoginSuccess(activity);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        dismiss(loading);
                        // A refusal's data (the account to activate or bind, the page to change the
                        // password on) is read by the login screens' error branches.
                        callback.onResponse(Response.error(exception, refusedResult(exception)));
                    }
                });
        request.userName = UserPrefs.getLoginAccount();
        request.password = UserSessionPrefs.getPassword();
        return send(activity, request, loading);
    }

    /** Login into network net with the account and the stored password. */
    public static NetTask login(Activity activity, LoginListener listener, String net, String account) {
        return login(activity, listener, net, account, null, null, null, null);
    }

    /** Login into network net; phone, when given, is the user name, pwd the password. */
    public static NetTask login(Activity activity, LoginListener listener, String net, String account,
                                String phone, String pwd) {
        return login(activity, listener, net, account, phone, pwd, null, null);
    }

    /**
     * Login into network net (company corpId where the caller names one, countryCode of the
     * phone). Without pwd the stored password is used.
     */
    public static NetTask login(Activity activity, final LoginListener listener, String net, String account,
                                String phone, String pwd, String countryCode, String corpId) {
        final boolean loading = listener.isLoading();
        LoginByPasswordRequest request = new LoginByPasswordRequest(
                new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
                    @Override
                    protected void onSuccess(BaseLoginRequest.LoginResult result) {
                        dismiss(loading);
                        User user = AccountManager.getInstance().keepSession(result);
                        if (user == null) {
                            listener.onAuthResponse(Response.error(new NetworkException("no user in the login answer")));
                            return;
                        }
                        listener.onAuthResponse(Response.success(result));
                        listener.onAuthSuccess();
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        dismiss(loading);
                        listener.onAuthResponse(Response.error(exception));
                    }
                });
        request.userName = TextUtils.isEmpty(phone) ? account : phone;
        request.password = TextUtils.isEmpty(pwd) ? UserSessionPrefs.getPassword() : pwd;
        return send(activity, request, loading);
    }

    /** What a refused login tells with its refusal, or null when it tells nothing. */
    private static BaseLoginRequest.LoginResult refusedResult(NetworkException exception) {
        if (!(exception instanceof ServerException) || ((ServerException) exception).getData() == null) {
            return null;
        }
        try {
            return BaseLoginRequest.LoginResult.fromJson(new JSONObject(((ServerException) exception).getData()));
        } catch (JSONException e) {
            return null;
        }
    }

    private static NetTask send(Activity activity, LoginByPasswordRequest request, boolean loading) {
        request.deviceType = Build.MODEL;
        if (loading) {
            LoadingDialogManager.getInstance().showLoading(activity, "", true, false);
        }
        NetworkClient.getInstance().enqueue(request);
        return new NetTask(request);
    }

    private static void dismiss(boolean loading) {
        if (loading) {
            LoadingDialogManager.getInstance().dismissLoading();
        }
    }
}
