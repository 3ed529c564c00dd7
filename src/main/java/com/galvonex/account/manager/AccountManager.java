package com.galvonex.account.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.LogoutHelper;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.ActivityNavigator;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.emp.common.config.UserConfig;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.XTLoginFragment;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.account.login.request.LoginByPasswordRequest;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LogoutRequest;

import org.json.JSONObject;

/**
 * The signed-in session: logs in with a password or with the stored token
 * (LoginByPasswordRequest), keeps the session the server hands back (open token, token and
 * secret, current user) and ends it again.
 */
public class AccountManager {
    private static final String TAG = "AccountManager";

    private static volatile AccountManager instance;

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    private AccountManager() {
    }

    public interface LoginListener {
        void onSuccess(User user);

        /** oldUserId: the user signed in before this attempt, 0 for none. */
        void onError(int oldUserId, String msg);
    }

    public String getOpenToken() {
        return NetworkTime.getInstance().getOpenToken();
    }

    public void loginWithPassword(Activity activity, String account, String password, LoginListener listener,
                                  boolean openHome) {
        LoginByPasswordRequest request = new LoginByPasswordRequest(null);
        request.userName = account;
        request.password = password;
        send(activity, request, listener, openHome);
    }

    public void loginWithToken(Activity activity, LoginListener listener, boolean openHome) {
        LoginByPasswordRequest request = new LoginByPasswordRequest(null);
        request.userName = UserPrefs.getLoginAccount();
        request.token = AppConfig2.getToken();
        send(activity, request, listener, openHome);
    }

    private void send(final Activity activity, LoginByPasswordRequest request, final LoginListener listener,
                      final boolean openHome) {
        final int oldUserId = (int) AppConfig2.getCurrentUserId();
        request.deviceType = Build.MODEL;
        request.setCallback(new Response.ResponseCallback<BaseLoginRequest.LoginResult>() {
            @Override
            protected void onSuccess(BaseLoginRequest.LoginResult result) {
                User user = keepSession(result);
                if (user == null) {
                    listener.onError(oldUserId, "");
                    return;
                }
                if (openHome) {
                    handleLoginSuccess(activity);
                }
                listener.onSuccess(user);
            }

            @Override
            protected void onError(NetworkException exception) {
                Logger.d(TAG, "login failed: " + exception.getErrorCode() + " " + exception.getErrorMessage());
                listener.onError(oldUserId, exception.getErrorMessage());
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * Stores what a login answered: the tokens into AppConfig2 (pending, then applied), the open
     * token for later requests, and the user. Null when the answer holds no user.
     */
    public User keepSession(BaseLoginRequest.LoginResult result) {
        if (result == null || result.data == null) {
            return null;
        }
        JSONObject userJson = result.data.optJSONObject("user");
        if (userJson == null) {
            userJson = result.data;
        }
        User user = new User(userJson);
        // A server that keeps one session token sends it as the open token only.
        String token = result.token != null ? result.token : result.openToken;
        AppConfig2.setPendingToken(token == null ? "" : token);
        AppConfig2.setPendingTokenSecret(result.tokenSecret == null ? "" : result.tokenSecret);
        // Kept for the next start (StartActivity goes home when AppConfig2.hasValidToken finds them), with
        // the company's network id; applying the session below keeps its own domain as the network.
        UserPrefs.saveNetworkCredentials(AppConfig2.getPendingToken(), AppConfig2.getPendingTokenSecret(), result.data.optString("networkId"));
        AppConfig2.applyPendingSession();
        if (!TextUtils.isEmpty(result.openToken)) {
            NetworkTime.getInstance().setOpenToken(result.openToken);
            // The session's open token as the app reads it (AppContext, AppPrefs, the IM config).
            UserConfig.getInstance().setToken(result.openToken);
        }
        AppConfig2.setCurrentUser(user);
        UserPrefs.saveUser(user);
        // The id the user's own settings are kept under (UserPrefs.getWbUserId, AppPreferences.getUserInstance).
        UserPrefs.setWbUserId(user.getId());
        // The tenant of the session, as joining a company stores it (InvitedElistNoNetwork); the push receiver needs it.
        ShellContextParamsModule.getInstance().setCurCustNo(result.data.optString("eid"));
        // The signed-in person as the screens read it (drawer header, meeting host checks).
        Me me = Me.get();
        me.id = user.id;
        me.userId = user.id;
        me.name = user.userName;
        me.userName = user.userName;
        me.email = user.email;
        // The sign-in answer's names (its department, jobTitle, phone, company, openId, orgId).
        me.department = user.department;
        me.jobTitle = userJson.optString("jobTitle");
        me.jobNo = userJson.optString("jobNo");
        me.defaultPhone = userJson.optString("phone");
        me.openId = userJson.optString("openId");
        me.oId = me.openId;
        me.orgId = userJson.optString("orgId");
        me.open_companyName = result.data.optString("companyName");
        me.photoUrl = user.profileImageUrl;
        me.isAdmin = userJson.optBoolean("isAdmin") ? 1 : 0;
        me.open_eid = result.data.optString("eid");
        Me.put(me);
        // Where Me.get reads the phone and e-mail back.
        UserPrefs.saveBindPhoneAndEmail(me.defaultPhone, me.email);
        // The company too, so a later start opens the same company's settings (TeamSettings.init).
        Me.putOpenInfo(me);
        // The signed-in user of the EMP store (Cache.isUserReady: the home's new intents pick a tab).
        AppConfigManager.getInstance().putString("userId", user.getId());
        return user;
    }

    /** Opens the home screen after a login and closes the login screen. */
    public void handleLoginSuccess(Activity activity) {
        AppConfig2.isForceLogout = false;
        AppConfig2.loginErrorCount = 0;
        FeatureSwitchUtil.setSwitchesLoaded(false);
        HomeLauncher.getInstance().launch(activity);
        activity.finish();
    }

    /**
     * Counts the failure; with reLogin the session is ended and the account login shown again.
     */
    public void handleLoginFailure(Activity activity, boolean reLogin) {
        AppConfig2.loginErrorCount++;
        if (reLogin) {
            logout(activity);
        }
    }

    /** Ends the session on the server and here, then shows the account login. */
    public void logout(Activity activity) {
        NetworkClient.getInstance().post(new LogoutRequest(null));
        ActivityNavigator.logoutClearData();
        LogoutHelper.logout(activity.getApplicationContext());
        NetworkTime.getInstance().setOpenToken("");
        UserConfig.getInstance().setToken("");
        Bundle bundle = new Bundle();
        bundle.putString("extra_show_fagment", XTLoginFragment.class.getSimpleName());
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
