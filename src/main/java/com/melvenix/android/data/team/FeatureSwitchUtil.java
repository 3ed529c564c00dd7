package com.melvenix.android.data.team;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.PreferenceHelper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The app-wide switches and one-time flags, kept in one preference file ("melvenix_switch") that
 * outlives logins and team changes; only {@link #clear()} empties it.
 */
public class FeatureSwitchUtil {

    private static final String FILE = "melvenix_switch";
    private static final PreferenceHelper prefs = new PreferenceHelper(FILE);

    public static PreferenceHelper getInstance() {
        return prefs;
    }

    public static PreferenceHelper getPrefs() {
        return prefs;
    }

    public static PreferenceHelper getGlobalPrefs() {
        return prefs;
    }

    public static SharedPreferences getSettings() {
        return MelvenixApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Empties every switch and flag (full data wipe). */
    public static void clear() {
        prefs.clear();
    }

    // ---- one-time flags, keyed by name ----

    /** True until {@link #clearFlag} (or {@link #markShown}) is called for the key. */
    public static boolean hasFlag(String key) {
        return !prefs.getBooleanValue("flag_done_" + key, false);
    }

    public static void clearFlag(String key) {
        prefs.putBoolean("flag_done_" + key, true);
    }

    public static boolean isEnabled(String key) {
        return hasFlag(key);
    }

    public static boolean isFeatureEnabled(String key) {
        return hasFlag(key);
    }

    public static void markShown(String key) {
        clearFlag(key);
    }

    public static boolean isFirstTime(String key) {
        return hasFlag(key);
    }

    public static void markNotFirstTime(String key) {
        clearFlag(key);
    }

    // ---- login and session ----

    /** The account switch: off only after the server turned sign-in off for this install. */
    public static boolean isFeatureEnabled() {
        return prefs.getBooleanValue("login_open", true);
    }

    public static boolean isLoginOpen() {
        return prefs.getBooleanValue("login_open", true);
    }

    /** The form in which a login name is stored (Base64 of its UTF-8 bytes, no wrap). */
    public static String encodeUserName(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        return Base64.encodeToString(userName.trim().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String encodeValue(String value) {
        return encodeUserName(value);
    }

    public static String toLoginUserName(String account) {
        return encodeUserName(account);
    }

    /** The account to sign in with: the typed one, trimmed, else the last one that signed in. */
    public static String getRealAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return prefs.getStringValue("last_user", "");
        }
        return account.trim();
    }

    /** True when the name is the one that signed in last (so its cached data may stay). */
    public static boolean isLastUser(String userName) {
        String last = prefs.getStringValue("last_user", "");
        boolean same = !TextUtils.isEmpty(userName) && userName.trim().equals(last);
        if (!TextUtils.isEmpty(userName)) {
            prefs.putString("last_user", userName.trim());
        }
        return same;
    }

    /** "account|password" saved by a third-party sign-in, or null. */
    public static String getSavedThirdAccount() {
        String value = prefs.getStringValue("third_account", "");
        return TextUtils.isEmpty(value) ? null : value;
    }

    /** Sets the extra login value carried from a sign-in to the next start ("" clears it). */
    public static void setLoginExtra(String value) {
        prefs.putString("login_extra", value);
    }

    public static void putValue(String value) {
        setLoginExtra(value);
    }

    public static void resetSession(String value) {
        setLoginExtra(value);
    }

    public static boolean isAccountUnavailable(String eid) {
        return prefs.getBooleanValue("account_unavailable_" + (eid == null ? "" : eid), false);
    }

    public static void syncMobileFirstLogin(boolean mobileFirstLogin) {
        prefs.putBoolean("mobile_first_login", mobileFirstLogin);
    }

    public static void setAppActive(boolean active) {
        prefs.putBoolean("app_active", active);
    }

    public static void setSwitchesLoaded(boolean loaded) {
        prefs.putBoolean("switches_loaded", loaded);
    }

    public static boolean isSwitchesLoaded() {
        return prefs.getBooleanValue("switches_loaded", false);
    }

    /** Keeps the company's switches as the server sent them (key to true/false, a number or text) under their keys. */
    public static void saveSwitches(JSONObject switches) {
        Iterator<String> keys = switches.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = switches.opt(key);
            if (value instanceof Boolean) {
                prefs.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                prefs.putInt(key, (Integer) value);
            } else {
                prefs.putString(key, String.valueOf(value));
            }
        }
    }

    public static void setFusionMode(boolean fusion) {
        prefs.putBoolean("fusion_mode", fusion);
    }

    public static int getMixCloudFlag() {
        return prefs.getIntValue("mix_cloud_flag", 0);
    }

    public static void setMixCloudFlag(int flag) {
        prefs.putInt("mix_cloud_flag", flag);
    }

    // ---- environment ----

    /** Environment code chosen in AppConfig (0 = production). */
    public static int getEnv() {
        return prefs.getIntValue("env", 0);
    }

    public static void setEnv(int env) {
        prefs.putInt("env", env);
    }

    /**
     * Server environment of the IM link: 0 default, 2 test, 8 dev, 4 pre-release; the code that
     * AppConfig.switchEnv keeps (the login screen's environment choice).
     */
    public static int getServerEnvironment() {
        return getEnv();
    }

    // ---- gesture password ----

    public static boolean isGesturePswEnabled() {
        return prefs.getBooleanValue("gesture_psw_enabled", false);
    }

    public static void setGesturePswEnabled(boolean enabled) {
        prefs.putBoolean("gesture_psw_enabled", enabled);
    }

    public static boolean isGestureLockEnabled() {
        return isGesturePswEnabled();
    }

    public static boolean needGesturePassword() {
        return isGesturePswEnabled() && prefs.getBooleanValue("need_gesture_password", true);
    }

    public static void setNeedGesturePassword(boolean need) {
        prefs.putBoolean("need_gesture_password", need);
    }

    // ---- switches the server or the user turns on ----

    public static boolean isBinderPoolEnabled() {
        return prefs.getBooleanValue("binder_pool_enabled", false);
    }

    public static boolean isCacheEnabled() {
        return prefs.getBooleanValue("cache_enabled", true);
    }

    public static boolean isExtGroupSyncEnabled() {
        return prefs.getBooleanValue("ext_group_sync_enabled", true);
    }

    public static boolean isFilePreviewEnabled() {
        return prefs.getBooleanValue("file_preview_enabled", true);
    }

    public static boolean isHybridEnabled() {
        return prefs.getBooleanValue("hybrid_enabled", false);
    }

    public static String getHybridSettingJson() {
        return prefs.getStringValue("hybrid_setting_json", "");
    }

    public static boolean isMoreStyleEnabled() {
        return prefs.getBooleanValue("more_style_enabled", false);
    }

    public static boolean isPhoneRecognitionEnabled() {
        return prefs.getBooleanValue("phone_recognition_enabled", false);
    }

    public static boolean isSpecialAttentionEnabled() {
        return prefs.getBooleanValue("special_attention_enabled", false);
    }

    public static boolean isTemplateCacheEnabled() {
        return prefs.getBooleanValue("template_cache_enabled", false);
    }

    public static boolean isSwitchOn() {
        return prefs.getBooleanValue("switch_on", false);
    }

    public static int getSwitchLevel() {
        return prefs.getIntValue("switch_level", 0);
    }

    // ---- one-time tips and dialogs ----

    public static boolean isSendConfirmEnabled() {
        return !prefs.getBooleanValue("send_confirm_shown", false);
    }

    public static void markSendConfirmShown() {
        prefs.putBoolean("send_confirm_shown", true);
    }

    public static boolean isMiuiPermissionDismissed() {
        return prefs.getBooleanValue("miui_permission_dismissed", false);
    }

    public static void markMiuiPermissionDismissed() {
        prefs.putBoolean("miui_permission_dismissed", true);
    }

    public static boolean isShowMoreRedDot() {
        return prefs.getBooleanValue("show_more_red_dot", true);
    }

    public static void setShowMoreRedDot(boolean show) {
        prefs.putBoolean("show_more_red_dot", show);
    }

    public static void setRedDotVisible(boolean visible) {
        prefs.putBoolean("file_red_dot_visible", visible);
    }

    public static boolean isShowPullDownMask() {
        return prefs.getBooleanValue("show_pull_down_mask", true);
    }

    public static void setShowPullDownMask(boolean show) {
        prefs.putBoolean("show_pull_down_mask", show);
    }

    public static boolean isShowRestartDialog() {
        return prefs.getBooleanValue("show_restart_dialog", false);
    }

    public static void setShowRestartDialog(boolean show) {
        prefs.putBoolean("show_restart_dialog", show);
    }

    public static boolean isShowTeamIntroduce() {
        return prefs.getBooleanValue("show_team_introduce", false);
    }

    public static void setShowTeamIntroduce(boolean show) {
        prefs.putBoolean("show_team_introduce", show);
    }

    public static int getNotifyDialogCount() {
        return prefs.getIntValue("notify_dialog_count", 0);
    }

    public static void setNotifyDialogCount(int count) {
        prefs.putInt("notify_dialog_count", count);
    }

    public static int getHandUpTipCount() {
        return prefs.getIntValue("hand_up_tip_count", 0);
    }

    public static void setHandUpTipCount(int count) {
        prefs.putInt("hand_up_tip_count", count);
    }

    public static int getHostTipCount() {
        return prefs.getIntValue("host_tip_count", 0);
    }

    public static void setHostTipCount(int count) {
        prefs.putInt("host_tip_count", count);
    }

    public static int getRecordTipShownCount() {
        return prefs.getIntValue("record_tip_shown_count", 0);
    }

    public static void setRecordTipShownCount(int count) {
        prefs.putInt("record_tip_shown_count", count);
    }

    // ---- check-in ----

    public static void setSignFlag(boolean signed) {
        prefs.putBoolean("sign_flag", signed);
    }

    public static void resetSignFlag() {
        prefs.delete("sign_flag");
    }

    // ---- log upload ----

    public static String getLastUploadDate() {
        return prefs.getStringValue("last_upload_date", "");
    }

    public static void setLastUploadDate(String date) {
        prefs.putString("last_upload_date", date);
    }

    public static String getLastUploadImServiceXlogName() {
        return prefs.getStringValue("last_upload_im_xlog", "");
    }

    public static void setLastUploadImServiceXlogName(String name) {
        prefs.putString("last_upload_im_xlog", name);
    }

    public static String getLastUploadYzjXlogName() {
        return prefs.getStringValue("last_upload_app_xlog", "");
    }

    public static void setLastUploadYzjXlogName(String name) {
        prefs.putString("last_upload_app_xlog", name);
    }

    public static void setLastUploadServerTime(long time) {
        prefs.putLong("last_upload_server_time", time);
    }
}
