/*
 * In-memory session state kept in static fields for the life of the process. It covers login and
 * sync flags, the idle counter read by the gesture lock, network availability, the current user
 * and the token pair. Tokens and the user domain move in two stages: the setPending setters fill
 * the pending fields, and applyPendingSession copies them to the active ones and persists the
 * domain through UserPrefs.setNetwork. init rebuilds the user and domain from UserPrefs. reset
 * clears the active session but leaves the pending values, the saved account, currentUserId and
 * the network flag.
 */
package com.melvenix.android.config;

import android.text.TextUtils;

import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.DeviceUtils;
import com.melvenix.android.util.StringUtils;

public class AppConfig2 {

    public static boolean needRelogin;
    public static boolean isForceLogout;
    public static boolean isKickedOut;
    public static int loginErrorCount;
    public static long lastActiveTime;
    /**
     * Starts at 300 * 1000 + 1 = 300001. The first resume of a MelveNixFragmentActivity therefore
     * asks for the gesture password whenever the lock is enabled and DisplayUtils.lockTimeout is
     * at most 300001.
     */
    public static int idleSeconds = 300 * 1000 + 1;
    public static boolean isSyncing;
    public static boolean isNotifying;
    /** Set while a login request is under way. */
    public static boolean isLoggingIn;
    /**
     * Empty until setAccount is called. While it is blank, getAccount falls back to UserPrefs.
     */
    private static String account = "";
    private static boolean networkAvailable = true;
    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    /** Further pages of a list are asked for only while the network is there. */
    public static boolean isLoadMoreEnabled() {
        return networkAvailable;
    }

    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }
    private static User currentUser;
    private static String userDomain = "";
    private static long currentUserId;
    private static String pendingToken = "";
    private static String pendingTokenSecret = "";
    private static String pendingUserDomain = "";
    private static String token = "";
    private static String tokenSecret = "";

    public static String getUserDomain() {
        return userDomain;
    }

    /** Prefix of settings kept per network (the current user domain). */
    public static String getKeyPrefix() {
        return userDomain;
    }

    public static long getCurrentUserId() {
        return currentUserId;
    }

    public static String getPendingToken() {
        return pendingToken;
    }

    public static String getPendingTokenSecret() {
        return pendingTokenSecret;
    }

    /**
     * Copies whatever the setPending calls left over the active token, secret and domain,
     * including empty strings if they were never set. It therefore has to run after those setters.
     */
    public static void applyPendingSession() {
        token = pendingToken;
        tokenSecret = pendingTokenSecret;
        userDomain = pendingUserDomain;

        UserPrefs.setNetwork(userDomain);
    }

    public static String getPendingUserDomain() {
        return pendingUserDomain;
    }

    /**
     * Reads the persisted pair from UserPrefs, not the in-memory token. Returns true only when the
     * login switch is open and both token and secret are non-empty. With the switch closed it
     * returns false whatever is stored.
     */
    public static boolean hasValidToken() {
        boolean bOpen = FeatureSwitchUtil.isLoginOpen();
        if (bOpen) {
            String tmpToken = UserPrefs.getToken();
            String tmpTokenSecret = UserPrefs.getTokenSecret();
            if (!TextUtils.isEmpty(tmpToken) && !TextUtils.isEmpty(tmpTokenSecret)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears only the active session. The pending values stay, so a later applyPendingSession
     * would bring them back.
     */
    public static void reset() {
        currentUser = null;
        userDomain = "";
        token = "";
        tokenSecret = "";
        isForceLogout = false;
        isKickedOut = false;
        loginErrorCount = 0;
    }

    public static void setCurrentUser(User currentUser) {
        AppConfig2.currentUser = currentUser;
    }

    public static void setCurrentUserId(long currentUserId) {
        AppConfig2.currentUserId = currentUserId;
    }

    public static void setPendingToken(String pendingToken) {
        AppConfig2.pendingToken = pendingToken;
    }

    public static void setPendingTokenSecret(String pendingTokenSecret) {
        AppConfig2.pendingTokenSecret = pendingTokenSecret;
    }

    public static void setPendingUserDomain(String pendingUserDomain) {
        AppConfig2.pendingUserDomain = pendingUserDomain;
    }

    /** The account of the current login: the one saved with AppConfig.saveAccount, else the stored login account. */
    public static String getAccount() {
        return StringUtils.isBlank(account) ? UserPrefs.getLoginAccount() : account;
    }

    public static void setAccount(String account) {
        AppConfig2.account = account;
    }

    public static String getToken() {
        return token;
    }

    public static String getTokenSecret() {
        return tokenSecret;
    }

    public static void setToken(String token) {
        AppConfig2.token = token;
    }

    public static void setTokenSecret(String tokenSecretSec) {
        tokenSecret = tokenSecretSec;
    }

    /**
     * Picks the domain in this order: a non-blank network from UserPrefs, else the stored user's
     * domain, else empty. Network availability is checked afresh, and currentUserId always ends at
     * 0.
     */
    public static void init() {
        currentUser = UserPrefs.getCurrentUser();
        userDomain = "";
        if (!StringUtils.isBlank(UserPrefs.getNetwork())) {
            userDomain = UserPrefs.getNetwork();
        } else if (currentUser != null) {
            userDomain = currentUser.getUserDomain();
        }
        setNetworkAvailable(DeviceUtils.isNetworkConnected(DeviceUtils
                .getContext()));
        setCurrentUserId(0);
    }
}
