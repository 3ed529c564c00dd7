/*
 * Keeps account, token and profile values plus many feature flags, counters and timestamps in one
 * shared PreferenceHelper, which the class exposes only through static getters and setters that
 * all go through getPrefs(). Most keys are fixed strings. Many others are built by putting a
 * prefix in front of a fixed suffix, so the same feature keeps a separate value for each prefix.
 * The prefix is the stored wbUserId, Me.get().id, Me.get().userId, Me.get().getUserId() or
 * AppConfig2.getKeyPrefix(). A getter and its setter only reach the same value when both build the
 * key from the same prefix source and the same suffix. getLoginAccount and getFieldLoginAccount
 * move a user name out of AppConfigManager on first read, and clear() resets a chosen set of fixed
 * keys plus one Me.get().id-prefixed key.
 */
package com.melvenix.android.data.team;

import android.annotation.SuppressLint;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.User;
import com.melvenix.android.util.PreferenceHelper;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.eas.eclite.model.Me;

import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static and the only state is the prefs field, so every caller in the process
 * reads and writes the same values and there is nothing to construct or initialise first.
 */
public class UserPrefs {
    /**
     * The store is held in a static field and shared by every caller for the whole process. All
     * keys below live in the single "melvenix_user" file.
     */
    @SuppressLint("StaticFieldLeak")
    private static final PreferenceHelper prefs = new PreferenceHelper("melvenix_user");

    /**
     * All methods below that touch the store reach it through this getter rather than the field,
     * so whatever this returns decides where every key is read and written.
     */
    public static PreferenceHelper getPrefs() {
        return UserPrefs.prefs;
    }

    /**
     * saveNetworkCredentials writes this key in the same commit as token and tokenSecret, and
     * copies the same id into "network".
     */
    public static String getNetworkId() {
        return getPrefs().getString("networkId");
    }

    /**
     * Returns "" when the key is absent. setNetwork and saveNetworkCredentials both write this
     * key, so right after saveNetworkCredentials it matches getNetworkId(), while a later
     * setNetwork alone can make the two differ.
     */
    public static String getNetwork() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("network", "");
    }

    /**
     * Both saveToken and saveNetworkCredentials write this key, and clear() resets it to ""
     * through both of them.
     */
    public static String getToken() {
        return getPrefs().getString("token");
    }

    public static String getTokenSecret() {
        return getPrefs().getString("tokenSecret");
    }

    /**
     * Reads the "user_account" key that setUserAccount writes; clear() sets it to "".
     */
    @Deprecated
    public static String getUserAccount() {
        return getPrefs().getString("user_account");
    }

    /**
     * Builds a new User on every call from the ten keys that saveUser writes, so it never returns
     * null. A field whose key was never written gets whatever getString or getBoolean yields for a
     * missing key. The "department" key is also written by setDepartment, so that setter changes
     * the department seen here too.
     */
    public static User getCurrentUser() {
        User u = new User();
        u.screenName = getPrefs().getString("screen_name");
        u.userName = getPrefs().getString("user_name");
        u.companyName = getPrefs().getString("companyName");
        u.userDomain = getPrefs().getString("domainName");
        u.email = getPrefs().getString("email");
        u.department = getPrefs().getString("department");
        // publicUser is read with getBoolean and passed through the setter, matching saveUser,
        // which stores getPublicUser() under the same key.
        u.setPublicUser(getPrefs().getBoolean("publicUser"));
        u.id = getPrefs().getString("user_uid");
        u.profileImageUrl = getPrefs().getString("profile_image_url");
        // The network type goes through setDefaultNetworkType rather than a field, mirroring
        // saveUser, which reads getDefaultNetworkType().
        u.setDefaultNetworkType(getPrefs().getString("networkType"));
        return u;
    }

    public static String getCurrentCompanyLogo() {
        return getPrefs().getString("currentCompanyLogo");
    }

    /**
     * Returns "" when the key has never been written; setContactLoginJson writes it in its own
     * commit, and clear() passes null to that setter.
     */
    public static String getContactLoginJson() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("contact_login_json", "");
    }

    /**
     * Same pattern as the contact login JSON, under its own key and with "" as the default;
     * clear() also passes null to its setter.
     */
    public static String getParttimeJobLoginJson() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("ParttimeJob_login_json", "");
    }

    /**
     * The stored wbUserId is the prefix for the camera, do-not-disturb, notification, screenshot
     * and desktop settings below. With nothing stored it is "", and those keys become their bare
     * suffix, e.g. "EnableCustomCamera". Storing a new id through setWbUserId switches all of
     * those getters to another set of values, and the values under the old id are not copied.
     */
    public static String getWbUserId() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("wbUserId", "");
    }

    /**
     * Written either alone by setBindPhone or together with bind_email in one commit by
     * saveBindPhoneAndEmail.
     */
    public static String getBindPhone() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("bind_phone", "");
    }

    public static String getPhones() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("phones", "");
    }

    /**
     * Pairs with saveBindPhoneAndEmail, which commits bind_phone and bind_email together.
     */
    public static String getBindEmail() {
        return getPrefs().getString("bind_email");
    }

    /**
     * The key is AppConfig2.getKeyPrefix() followed by "IsOpenWifiSign", built the same way as in
     * setWifiSignOpen, so the flag is kept separately for each prefix value and reads false until
     * written.
     */
    public static boolean isWifiSignOpen() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig2.getKeyPrefix());
        sb.append("IsOpenWifiSign");
        return uP.getBooleanValue(sb.toString(), false);
    }

    /**
     * A null from getString becomes "", so callers can use the result without a null check.
     */
    public static String getInputUserName() {
        String userName = getPrefs().getString("CurrentInputUserName");
        return userName == null ? "" : userName;
    }

    /**
     * Reads false until setReceivePushMessage has written the key.
     */
    public static boolean isReceivePushMessage() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("IfReceivePushMessageChoice", false);
    }

    /**
     * The key is Me.get().id followed by "PublicAccoutLastUpdateTime", with that exact spelling.
     * setPublicAccountLastUpdateTime builds the same key, and changing the suffix in only one of
     * them would make the pair stop meeting.
     */
    public static String getPublicAccountLastUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("PublicAccoutLastUpdateTime");
        return prefs.getString(sb.toString());
    }

    /**
     * A fixed key with no prefix, so one value is shared whatever wbUserId or Me.get() holds;
     * setMCloudParamLastUpdateTime writes it.
     */
    public static String getMCloudParamLastUpdateTime() {
        return getPrefs().getString("MCloudParamLastUpdateTime");
    }

    public static String getExtGroupLastUpdateTime() {
        return getPrefs().getString("ExtGroupLastUpdateTime");
    }

    /**
     * Tests only whether the key exists, not its value, so this is still true after
     * setCustomCameraEnabled(false). isCustomCameraEnabled reads the value under the same
     * wbUserId-prefixed key.
     */
    public static boolean hasCustomCameraSetting() {
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableCustomCamera");
        return getPrefs().contains(sb.toString());
    }

    /**
     * Returns false both when the stored value is false and when nothing is stored;
     * hasCustomCameraSetting tells those two cases apart.
     */
    public static boolean isCustomCameraEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableCustomCamera");
        return uP.getBooleanValue(sb.toString(), false);
    }

    /**
     * Uses the same wbUserId prefix as the start and end times below; the mode flag reads false
     * until setInterpetModeEnabled writes it.
     */
    public static boolean isInterpetModeEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableInterpetMode");
        return uP.getBooleanValue(sb.toString(), false);
    }

    /**
     * Defaults to "22:00" while getInterpetModeEndTime defaults to "07:00", so the unset window
     * ends earlier in the day than it starts. Both are plain strings, returned as the setter
     * stored them.
     */
    public static String getInterpetModeStartTime() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("InterpetModeStartTime");
        return uP.getStringValue(sb.toString(), "22:00");
    }

    /**
     * The end time of the same wbUserId-prefixed window; setInterpetModeEndTime writes it with
     * putStringCommit.
     */
    public static String getInterpetModeEndTime() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("InterpetModeEndTime");
        return uP.getStringValue(sb.toString(), "07:00");
    }

    /**
     * Defaults to the string "GMT+08:00". The offset is kept as text and is not parsed or checked
     * here.
     */
    public static String getDoNotDisturbTimezoneOffset() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("DoNotDisturbModeTimezoneOffset");
        return uP.getStringValue(sb.toString(), "GMT+08:00");
    }

    public static boolean isDeviceReliable() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("Kd_device_reliable", false);
    }

    /**
     * Defaults to true rather than false, so a Me.get().id with nothing stored reads true until
     * setUserInfoTopAdminClicked writes false.
     */
    public static boolean isUserInfoTopAdminClicked() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("userInfoTopAdminClicked");
        return prefs.getBooleanValue(sb.toString(), true);
    }

    /**
     * Also defaults to true and is keyed per Me.get().id, like the flag above.
     */
    public static boolean isUserInfoTopAdminPartTimeJob() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("UserInfoTopAdminPartTimeJob");
        return prefs.getBooleanValue(sb.toString(), true);
    }

    /**
     * Written by setRelationNetworkId with putStringCommit; the id and name below are stored as
     * two separate keys.
     */
    public static String getRelationNetworkId() {
        return getPrefs().getString("relationNetworkId");
    }

    public static String getRelationNetworkName() {
        return getPrefs().getString("relationNetworkName");
    }

    public static boolean isChgRelation() {
        return getPrefs().getBoolean("isChgRelation");
    }

    public static boolean isRelation() {
        return getPrefs().getBoolean("isRelation");
    }

    /**
     * Returns "" until setCurrentGroupId has written a value.
     */
    public static String getCurrentGroupId() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("current_groupId", "");
    }

    public static boolean isMobileFirstLogin() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("isMobileFirstLogin", false);
    }

    public static boolean isMobileFirstLoginTwo() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("isMobileFirstLoginTwo", false);
    }

    public static boolean isRecommendPartnerClosed() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("IsRecommendPartnerClose", false);
    }

    public static boolean isPersonalSpace() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("isPersonalSpace", false);
    }

    /**
     * A fixed key with no prefix, so one timestamp is shared by all users; read with getLong and
     * no explicit default.
     */
    public static long getYzjDisplayNumberUpdateTime() {
        return getPrefs().getLong("yzjDisplayNumberUpdateTime");
    }

    /**
     * Keyed by the userId field of Me.get(), as setRecommendExtFriendCount is; returns 0 before
     * the first write.
     */
    public static int getRecommendExtFriendCount() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("recommendExtFriendCount");
        return prefs.getIntValue(sb.toString(), 0);
    }

    public static int getExtFriendViewExtFriendCount() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("ExtFriendViewExtFriendCount");
        return prefs.getIntValue(sb.toString(), 0);
    }

    /**
     * Both recommendation timestamps use the userId prefix and default to 0 until their setters
     * write them.
     */
    public static long getRecommendExtFriendUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("RecommendExtFriendUpdateTime");
        return prefs.getLongValue(sb.toString(), 0L);
    }

    public static long getRecommendExtFriendWebUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("RecommendExtFriendWebUpdateTime");
        return prefs.getLongValue(sb.toString(), 0L);
    }

    /**
     * Keyed by Me.get().id rather than userId; setSpaceOnlyUserRequestRate must build the same
     * key, and it does.
     */
    public static long getSpaceOnlyUserRequestRate() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("SpaceOnlyUserRequestRate");
        return prefs.getLongValue(sb.toString(), 0L);
    }

    public static long getSpaceOnlyUserRequestLastUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("SpaceOnlyUserRequestLastUpdateTime");
        return prefs.getLongValue(sb.toString(), 0L);
    }

    /**
     * Reads false until setSpaceOnlyUser writes the key under the same Me.get().id prefix.
     */
    public static boolean isSpaceOnlyUser() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("IsSpaceOnlyUser");
        return prefs.getBooleanValue(sb.toString(), false);
    }

    /**
     * A fixed key shared by all users. clear() resets it to 0 through
     * setLocalExtGroupUserChangeTs.
     */
    public static long getLocalExtGroupUserChangeTs() {
        return getPrefs().getLong("LocalExtGroupUserChangeTs");
    }

    /**
     * This key has a Me.get().id prefix, while getExitExtGroupsLastUpdateTime below uses a fixed
     * key, so the two timestamps are scoped differently.
     */
    public static String getExitGroupsLastUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("ExitGroupsLastUpdateTime");
        return prefs.getString(sb.toString());
    }

    public static String getExitExtGroupsLastUpdateTime() {
        return getPrefs().getString("ExitExtGroupsLastUpdateTime");
    }

    public static String getExtMsgLastReadUpdateTime() {
        return getPrefs().getString("ExtMsgLastReadUpdateTime");
    }

    /**
     * Both an absent key and a stored "" take the migration branch, because "" is also the default
     * passed in. Example: if the store is empty and AppConfigManager holds "abc", the branch
     * stores "abc" under login_account, blanks the AppConfigManager name and returns "abc". The
     * next call then finds "abc" and returns it directly.
     */
    public static String getLoginAccount() {
        PreferenceHelper prefs = getPrefs();
        if (prefs.getStringValue("login_account", "").equals("")) {
            // Move the user name held by the app config into this store
            String loginAccount = AppConfigManager.getInstance().getUserName();
            // The name is read first, then stored here, and only then blanked in AppConfigManager;
            // blanking before reading would lose it.
            setLoginAccount(loginAccount);
            // getFieldLoginAccount migrates from this same AppConfigManager name and also blanks
            // it, so whichever of the two runs first takes the name, and the other then gets "".
            // While both places stay empty, every call stores "" again and returns "".
            AppConfigManager.getInstance().setUserName("");
            return loginAccount;
        }
        return prefs.getStringValue("login_account", "");
    }

    public static String getFieldLoginAccount() {
        PreferenceHelper prefs = getPrefs();
        // Same migration as getLoginAccount, but into "FieldLoginAccount", and it competes with
        // getLoginAccount for the single AppConfigManager name.
        if ("".equals(prefs.getStringValue("FieldLoginAccount", ""))) {
            // Move the user name held by the app config into this store
            String loginAccount = AppConfigManager.getInstance().getUserName();
            setFieldLoginAccount(loginAccount);
            AppConfigManager.getInstance().setUserName("");
            return loginAccount;
        }
        return prefs.getStringValue("FieldLoginAccount", "");
    }

    /**
     * The two auto-sign windows default to "08:00"–"10:00" and "17:00"–"19:00". All four times are
     * keyed per Me.get().id and written by matching setters with putStringCommit.
     */
    public static String getWifiAutoSignStartFromTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignStartFromTime");
        return prefs.getStringValue(sb.toString(), "08:00");
    }

    public static String getWifiAutoSignStartToTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignStartToTime");
        return prefs.getStringValue(sb.toString(), "10:00");
    }

    public static String getWifiAutoSignEndFromTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignEndFromTime");
        return prefs.getStringValue(sb.toString(), "17:00");
    }

    public static String getWifiAutoSignEndToTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignEndToTime");
        return prefs.getStringValue(sb.toString(), "19:00");
    }

    /**
     * Read with getBoolean and no explicit default; setNeedGuideSignIn builds the same
     * Me.get().id-prefixed key.
     */
    public static boolean isNeedGuideSignIn() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("isNeedGuideSignIn");
        return prefs.getBoolean(sb.toString());
    }

    public static boolean isForceRefreshSignGroup() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("isForceRefreshSignGroup");
        return prefs.getBoolean(sb.toString());
    }

    public static boolean isIgnoreNoSignGroup() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("isIgnoreNoSignGroup");
        return prefs.getBoolean(sb.toString());
    }

    /**
     * Unlike most flags here this defaults to true, so it reads true until something stores false.
     */
    public static boolean isAutoAnswer() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("isAutoAnswer", true);
    }

    /**
     * setAccountBoundWechat writes the key through an editor commit, and clear() resets it to
     * false.
     */
    public static boolean isAccountBoundWechat() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("account_binded_wechat", false);
    }

    /**
     * Keyed by Me.get().id; setExtFriendUpdateTime writes it with putStringCommit.
     */
    public static String getExtFriendUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("ExtFriendUpdateTime");
        return prefs.getString(sb.toString());
    }

    /**
     * A fixed key, not per user; clear() resets it to 0 through setExtFriendApplyNumber.
     */
    public static int getExtFriendApplyNumber() {
        return getPrefs().getIntValue("ExtFriendApplyNumber", 0);
    }

    /**
     * First reads the wbUserId-prefixed key. If that key is missing, the default used is the value
     * under the bare "enable_phone_receiver" key, which itself defaults to true. Example: wbUserId
     * "u7" with only the bare key stored as false gives false; after
     * setPhoneReceiverEnabled(true), "u7enable_phone_receiver" holds true and wins. The bare key
     * is read on every call, even when the prefixed one exists.
     */
    public static boolean isPhoneReceiverEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_phone_receiver");
        String sb2 = sb.toString();
        PreferenceHelper prefs = getPrefs();
        // falls back to the value stored before settings were kept per user
        return uP.getBooleanValue(sb2, prefs.getBooleanValue("enable_phone_receiver", true));
    }

    /**
     * Same two-level lookup as isPhoneReceiverEnabled, but when neither key is stored the result
     * is false.
     */
    public static boolean isGestureEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_GESTURE_status");
        String sb2 = sb.toString();
        PreferenceHelper prefs = getPrefs();
        return uP.getBooleanValue(sb2, prefs.getBooleanValue("enable_GESTURE_status", false));
    }

    /**
     * Two-level lookup that ends in true when nothing is stored. setDesktopIconShown writes only
     * the prefixed key, so the bare key is never updated from here.
     */
    public static boolean isDesktopIconShown() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_showicon_desktop");
        String sb2 = sb.toString();
        PreferenceHelper prefs = getPrefs();
        return uP.getBooleanValue(sb2, prefs.getBooleanValue("enable_showicon_desktop", true));
    }

    /**
     * Reads only the prefixed key, with no fallback to a bare key, and defaults to false. The
     * suffix spelling "scrrenshot" must match setAutoUploadScreenshot exactly.
     */
    public static boolean isAutoUploadScreenshotEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_auto_upload_scrrenshot");
        return uP.getBooleanValue(sb.toString(), false);
    }

    /**
     * Two-level lookup like the phone receiver flag; it reads true when neither the prefixed nor
     * the bare key is stored.
     */
    public static boolean isPushDialogShown() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_show_pushdialog");
        String sb2 = sb.toString();
        PreferenceHelper prefs = getPrefs();
        return uP.getBooleanValue(sb2, prefs.getBooleanValue("enable_show_pushdialog", true));
    }

    /**
     * Reads only the prefixed key and defaults to true, the opposite default of the screenshot
     * upload flag above.
     */
    public static boolean isAutoUploadScreenshotTipEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_auto_upload_scrrenshot_tip");
        return uP.getBooleanValue(sb.toString(), true);
    }

    /**
     * Reads only the wbUserId-prefixed key and defaults to true until setReceiveMsgEnabled stores
     * false.
     */
    public static boolean isReceiveMsgEnabled() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableReceiveMsg");
        return uP.getBooleanValue(sb.toString(), true);
    }

    /**
     * The default only matters when the key is missing, and in that case it is false, so the
     * result is the stored value when there is one and false otherwise. Example: with
     * "u1NotifyVibration" stored as true, contains is true and the read returns true; with nothing
     * stored, it returns false. The key is rebuilt from getWbUserId() in each branch.
     */
    public static boolean isNotifyVibrationEnabled() {
        boolean defaultValue;
        PreferenceHelper uP;
        StringBuilder sb;
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(getWbUserId());
        sb2.append("NotifyVibration");
        // default depends on whether the key is present at all
        if (prefs.contains(sb2.toString())) {
            defaultValue = true;
            uP = getPrefs();
            sb = new StringBuilder();
            sb.append(getWbUserId());
            sb.append("NotifyVibration");
            return uP.getBooleanValue(sb.toString(), defaultValue);
        }
        // With the key absent, the lookup can only return this default, so an unset vibration
        // setting reads false.
        defaultValue = false;
        uP = getPrefs();
        sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("NotifyVibration");
        return uP.getBooleanValue(sb.toString(), defaultValue);
    }

    /**
     * Same shape as isNotifyVibrationEnabled for the "NotifyVoice" suffix: it returns the stored
     * value when one exists and false when none does.
     */
    public static boolean isNotifyVoiceEnabled() {
        boolean defaultValue;
        PreferenceHelper uP;
        StringBuilder sb;
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb2 = new StringBuilder();
        sb2.append(getWbUserId());
        sb2.append("NotifyVoice");
        // default depends on whether the key is present at all
        if (prefs.contains(sb2.toString())) {
            defaultValue = true;
            uP = getPrefs();
            sb = new StringBuilder();
            sb.append(getWbUserId());
            sb.append("NotifyVoice");
            return uP.getBooleanValue(sb.toString(), defaultValue);
        }
        defaultValue = false;
        uP = getPrefs();
        sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("NotifyVoice");
        return uP.getBooleanValue(sb.toString(), defaultValue);
    }

    public static boolean isHomeTipsShown() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("is_show_home_tips", false);
    }

    /**
     * clearIntelligentCheckIn removes this key instead of storing false, so afterwards getBoolean
     * sees a missing key, not a stored value.
     */
    public static boolean isIntelligentCheckInEnabled() {
        return getPrefs().getBoolean("key_enable_intelligent_check_in");
    }

    /**
     * Deletes the key, so a later isIntelligentCheckInEnabled gets getBoolean's missing-key
     * result.
     */
    public static void clearIntelligentCheckIn() {
        getPrefs().delete("key_enable_intelligent_check_in");
    }

    public static boolean isIntelligentCheckInHidden() {
        return getPrefs().getBoolean("key_hide_intelligent_check_in");
    }

    /**
     * Removes the hidden flag in the same way as clearIntelligentCheckIn.
     */
    public static void clearIntelligentCheckInHidden() {
        getPrefs().delete("key_hide_intelligent_check_in");
    }

    /**
     * Defaults to true, so permission reads as granted until setExtUserProfilePermission stores
     * false.
     */
    public static boolean isExtUserProfilePermission() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("XT_UserExtProfile_Permission", true);
    }

    // always disabled
    public static boolean isUnsupportedFeature() {
        return false;
    }

    /**
     * Defaults to true until setAddExt... no setter in this class writes it; it reads true unless
     * the key is stored elsewhere in this file's store.
     */
    public static boolean isAddExtPersonVerifyRequired() {
        PreferenceHelper uP = getPrefs();
        return uP.getBooleanValue("AddExtPersonNeedSendVerify", true);
    }

    /**
     * The key keeps the "set" prefix in its name, and setReportLocationTime writes the same
     * literal; the value is 0 until then.
     */
    public static long getReportLocationTime() {
        return getPrefs().getLongValue("setReportLocationTime", 0L);
    }

    /**
     * Keyed with Me.get().getUserId(), the method, not the userId field.
     * setContactExtFriendUpdateTime builds the same key with the "_New" suffix.
     */
    public static String getContactExtFriendUpdateTime() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("ContactExtFriendUpdateTime_New");
        return uP.getStringValue(sb.toString(), "");
    }

    /**
     * Per Me.get().id, and "" until setSavedOrgListCache stores something.
     */
    public static String getSavedOrgListCache() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("saveMyOrgListCache");
        return prefs.getStringValue(sb.toString(), "");
    }

    /**
     * isInitExtGroup builds its key with getUserId() while isInitGroup uses Me.get().id. Both
     * default to true, so a prefix with nothing stored reads true until the matching setter writes
     * false.
     */
    public static boolean isInitExtGroup() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("is_init_ext_group");
        return uP.getBooleanValue(sb.toString(), true);
    }

    public static boolean isInitGroup() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("is_init_group");
        return prefs.getBooleanValue(sb.toString(), true);
    }

    /**
     * Keyed with getUserId(); returns 0 until setUserCheckinConfigUpdateTime writes under the same
     * key.
     */
    public static long getUserCheckinConfigUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("USER_CHECKIN_CONFIG_UPDATETIME");
        return prefs.getLongValue(sb.toString(), 0L);
    }

    public static boolean isUserCheckinConfigUpdateFromMsgCmd() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD");
        return uP.getBooleanValue(sb.toString(), false);
    }

    /**
     * Read with getString; setCheckinUserCommonTeam writes the same getUserId()-prefixed key with
     * putStringCommit.
     */
    public static String getCheckinUserCommonTeam() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("CHECKIN_USER_COMMON_TEAM");
        return uP.getString(sb.toString());
    }

    /**
     * Always stores true and takes no parameter, so nothing in this class turns the flag back off.
     */
    public static void setDaUserShortcutRemindShown() {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("DA_USER_SHORTCUT_REMIND_SHOW");
        uP.putBoolean(sb.toString(), true);
    }

    /**
     * Per Me.get().id, and 0 until setStatusLastUpdateTime has written the key.
     */
    public static long getStatusLastUpdateTime() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("StatusLastUpdateTime");
        return prefs.getLongValue(sb.toString(), 0L);
    }

    /**
     * Boxes a primitive with Boolean.valueOf, so the result is never null; it defaults to true.
     */
    public static Boolean isShowPersonStatusBusyTip() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("ShowPersonStatusBusyTip");
        return Boolean.valueOf(prefs.getBooleanValue(sb.toString(), true));
    }

    /**
     * Same boxing as the busy tip, but keyed by the userId field rather than Me.get().id;
     * setShowCompleteInfo uses userId too.
     */
    public static Boolean isShowCompleteInfo() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("ShowCompleteInfo");
        return Boolean.valueOf(prefs.getBooleanValue(sb.toString(), true));
    }

    /**
     * Defaults to false until setUseNewRecentContactTable writes the same Me.get().id-prefixed
     * key.
     */
    public static boolean isUseNewRecentContactTable() {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("UseNewRecentContactTable");
        return prefs.getBooleanValue(sb.toString(), false);
    }

    public static boolean isClickCheckInRedPoint() {
        return getPrefs().getBoolean("key_click_check_in_red_point");
    }

    public static boolean isVoiceAssistantMuted() {
        return getPrefs().getBoolean("key_voice_assistant_mute");
    }

    public static boolean isOpenCustomFrontCamera() {
        return getPrefs().getBoolean("key_open_custom_front_camera");
    }

    public static String getCheckDeleteId() {
        return getPrefs().getString("check_deleteid");
    }

    /**
     * Falls back to a fixed literal string when never set; the value is stored and returned as
     * text.
     */
    public static String getLoginTime() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("loginTime", "2019-06-08");
    }

    public static String getCheckFinancial() {
        return getPrefs().getString("check_financial");
    }

    public static int getTodoNum() {
        PreferenceHelper uP = getPrefs();
        return uP.getIntValue("haier_todo_num", 0);
    }

    /**
     * Defaults to 1, not 0, so an unset style reads as 1.
     */
    public static int getNewHomeStyle() {
        PreferenceHelper uP = getPrefs();
        return uP.getIntValue("newhomeStyle", 1);
    }

    /**
     * Falls back to the same fixed literal as getLoginTime when nothing is stored.
     */
    public static String getWakeUpTime() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("wakeUpTime", "2019-06-08");
    }

    /**
     * Falls back to Me.get().department. That argument is evaluated on every call, even when
     * "OrgLongName" is stored.
     */
    public static String getOrgLongName() {
        PreferenceHelper uP = getPrefs();
        return uP.getStringValue("OrgLongName", Me.get().department);
    }

    /**
     * Writes ten fields in one editor chain that ends in a single commit, under the same key names
     * getCurrentUser reads. A null u fails on its first getter; saveUserIfNotNull exists to skip
     * that case.
     */
    public static void saveUser(User u) {
        getPrefs().getEditor().putString("screen_name", u.getScreenName()).putString("user_name", u.getUserName()).putString("companyName", u.getCompanyName()).putString("domainName", u.getUserDomain()).putBoolean("publicUser", u.getPublicUser()).putString("user_uid", u.getId()).putString("profile_image_url", u.profileImageUrl).putString("email", u.email).putString("department", u.department).putString("networkType", u.getDefaultNetworkType()).commit();
    }

    /**
     * Writes both token keys in one commit; saveNetworkCredentials writes the same two keys along
     * with the network id.
     */
    public static void saveToken(String token, String tokenSecret) {
        getPrefs().getEditor().putString("token", token).putString("tokenSecret", tokenSecret).commit();
    }

    public static void saveBindPhoneAndEmail(String bindPhone, String bindEmail) {
        getPrefs().getEditor().putString("bind_phone", bindPhone).putString("bind_email", bindEmail).commit();
    }

    /**
     * A null user is skipped silently, so the stored profile keeps its previous values.
     */
    public static void saveUserIfNotNull(User u) {
        if (u != null) {
            saveUser(u);
        }
    }

    /**
     * Builds the key exactly as isWifiSignOpen does, from AppConfig2.getKeyPrefix() and
     * "IsOpenWifiSign".
     */
    public static void setWifiSignOpen(boolean isOpen) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(AppConfig2.getKeyPrefix());
        sb.append("IsOpenWifiSign");
        uP.putBoolean(sb.toString(), isOpen);
    }

    public static void setUserHasSetPwd(boolean hasSetPwd) {
        getPrefs().putBoolean("user_if_has_set_pwd", hasSetPwd);
    }

    public static void setReceivePushMessage(boolean isReceive) {
        getPrefs().putBoolean("IfReceivePushMessageChoice", isReceive);
    }

    /**
     * The getter, isNeedGuideSignIn, uses the same Me.get().id prefix, so both must run with the
     * same Me.get().id value to meet.
     */
    public static void setNeedGuideSignIn(boolean isNeed) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("isNeedGuideSignIn");
        prefs.putBoolean(sb.toString(), isNeed);
    }

    public static void setIgnoreNoSignGroup(boolean ignore) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("isIgnoreNoSignGroup");
        prefs.putBoolean(sb.toString(), ignore);
    }

    public static void setForceRefreshSignGroup(boolean isNeedRefresh) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("isForceRefreshSignGroup");
        prefs.putBoolean(sb.toString(), isNeedRefresh);
    }

    public static void setNeedSetAvatarAndName(boolean isNeed) {
        getPrefs().putBoolean("IfNeedSetAvatarAndName", isNeed);
    }

    public static void setAccountBoundWechat(boolean isBindWechat) {
        getPrefs().getEditor().putBoolean("account_binded_wechat", isBindWechat).commit();
    }

    /**
     * Resets fixed keys plus one Me.get().id-prefixed key. wbUserId is not reset, so settings
     * keyed by it can still be read afterwards. setPublicAccountLastUpdateTime(null) builds its
     * key from Me.get().id at call time, so this must run while Me.get().id still holds the value
     * whose key should be reset.
     */
    public static void clear() {
        // Overwrites all ten profile keys with the field values of a newly constructed User.
        saveUser(new User());
        saveToken("", "");
        setAccount("");
        setUserAccount("");
        setNetwork("");
        // Rewrites token and tokenSecret, already set to "" by saveToken, and sets networkId and
        // network to "" in the same commit.
        saveNetworkCredentials("", "", "");
        setDepartment("");
        setUserHasSetPwd(false);
        setPublicAccountLastUpdateTime(null);
        setContactLoginJson(null);
        setParttimeJobLoginJson(null);
        // Set to true rather than cleared, unlike most values reset here.
        setNeedSetAvatarAndName(true);
        setAccountBoundWechat(false);
        // Leaving these two keys as "" sends the next getLoginAccount or getFieldLoginAccount call
        // into the AppConfigManager migration branch.
        setLoginAccount("");
        setFieldLoginAccount("");
        setExtGroupLastUpdateTime("");
        setExtMsgLastReadUpdateTime("");
        setLocalExtGroupUserChangeTs(0L);
        setExitExtGroupsLastUpdateTime("");
        setExtFriendApplyNumber(0);
        setRecommendPartnerClosed(false);
        // Resets a counter through the generic putIntValue using a literal key.
        putIntValue("referral_award_unread_count", 0);
    }

    public static void setLocalExtGroupUserChangeTs(long localExtGroupUserChangeTs) {
        getPrefs().putLong("LocalExtGroupUserChangeTs", localExtGroupUserChangeTs);
    }

    /**
     * Keyed with getUserId() followed by "_LastUploadContactTime_New".
     */
    public static void setLastUploadContactTime(long lastUploadContactTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("_LastUploadContactTime_New");
        prefs.putLong(sb.toString(), lastUploadContactTime);
    }

    public static void setYzjDisplayNumberUpdateTime(long yzjDisplayNumberUpdateTime) {
        getPrefs().putLong("yzjDisplayNumberUpdateTime", yzjDisplayNumberUpdateTime);
    }

    /**
     * Uses the userId field, matching getRecommendExtFriendUpdateTime, so both reach the same key.
     */
    public static void setRecommendExtFriendUpdateTime(long recommendExtFriendUpdateTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("RecommendExtFriendUpdateTime");
        prefs.putLong(sb.toString(), recommendExtFriendUpdateTime);
    }

    public static void setRecommendExtFriendWebUpdateTime(long recommendExtFriendWebUpdateTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("RecommendExtFriendWebUpdateTime");
        prefs.putLong(sb.toString(), recommendExtFriendWebUpdateTime);
    }

    public static void setSpaceOnlyUserRequestRate(long spaceOnlyUserRequestRate) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("SpaceOnlyUserRequestRate");
        prefs.putLong(sb.toString(), spaceOnlyUserRequestRate);
    }

    public static void setSpaceOnlyUserRequestLastUpdateTime(long spaceOnlyUserRequestLastUpdateTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("SpaceOnlyUserRequestLastUpdateTime");
        prefs.putLong(sb.toString(), spaceOnlyUserRequestLastUpdateTime);
    }

    public static void setReportLocationTime(long time) {
        getPrefs().putLong("setReportLocationTime", time);
    }

    /**
     * Must keep the getUserId() prefix used by getUserCheckinConfigUpdateTime; a different prefix
     * source would store a value the getter never reads.
     */
    public static void setUserCheckinConfigUpdateTime(long checkinConfigTimestamp) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("USER_CHECKIN_CONFIG_UPDATETIME");
        prefs.putLong(sb.toString(), checkinConfigTimestamp);
    }

    public static void setStatusLastUpdateTime(long time) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("StatusLastUpdateTime");
        prefs.putLong(sb.toString(), time);
    }

    public static void setUserCheckinConfigUpdateFromMsgCmd(boolean isUpdate) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("USER_CHECKIN_CONFIG_UPDATE_FROM_MSGCMD");
        prefs.putBoolean(sb.toString(), isUpdate);
    }

    public static void setShowPersonStatusBusyTip(boolean isBusyTip) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("ShowPersonStatusBusyTip");
        prefs.putBoolean(sb.toString(), isBusyTip);
    }

    public static void setShowCompleteInfo(boolean showCompleteInfo) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("ShowCompleteInfo");
        prefs.putBoolean(sb.toString(), showCompleteInfo);
    }

    public static void setUseNewRecentContactTable(boolean isUseNewRecentContactTable) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("UseNewRecentContactTable");
        prefs.putBoolean(sb.toString(), isUseNewRecentContactTable);
    }

    public static void setClickCheckInRedPoint(boolean isClickCheckInRedPoint) {
        getPrefs().putBoolean("key_click_check_in_red_point", isClickCheckInRedPoint);
    }

    public static void setVoiceAssistantMute(boolean isVoiceAssistantMuted) {
        getPrefs().putBoolean("key_voice_assistant_mute", isVoiceAssistantMuted);
    }

    public static void setOpenCustomFrontCamera(boolean is) {
        getPrefs().putBoolean("key_open_custom_front_camera", is);
    }

    public static void setHomeTipsShown(boolean isShownHomeTips) {
        PreferenceHelper uP = getPrefs();
        uP.putBoolean("is_show_home_tips", isShownHomeTips);
    }

    /**
     * Writes only the wbUserId-prefixed key. The bare key that isPhoneReceiverEnabled falls back
     * to is left as it was.
     */
    public static void setPhoneReceiverEnabled(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_phone_receiver");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    public static void setGestureEnabled(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_GESTURE_status");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    public static void setAutoUploadScreenshot(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_auto_upload_scrrenshot");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    public static void setAutoUploadScreenshotTip(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_auto_upload_scrrenshot_tip");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    public static void setDesktopIconShown(boolean isShown) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_showicon_desktop");
        uP.putBoolean(sb.toString(), isShown);
    }

    public static void setPushDialogShown(boolean isShown) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("enable_show_pushdialog");
        uP.putBoolean(sb.toString(), isShown);
    }

    public static void setReceiveMsgEnabled(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableReceiveMsg");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    /**
     * Once written, the vibration key exists, so isNotifyVibrationEnabled returns this value
     * instead of false.
     */
    public static void setNotifyVibration(boolean flag) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("NotifyVibration");
        uP.putBoolean(sb.toString(), flag);
    }

    public static void setNotifyVoice(boolean flag) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("NotifyVoice");
        uP.putBoolean(sb.toString(), flag);
    }

    public static void setCustomCameraEnabled(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableCustomCamera");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    /**
     * Writes only the flag; the start and end times have their own setters under the same wbUserId
     * prefix.
     */
    public static void setInterpetModeEnabled(boolean isEnabled) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("EnableInterpetMode");
        uP.putBoolean(sb.toString(), isEnabled);
    }

    public static void setDeviceReliable(boolean isReliable) {
        getPrefs().putBoolean("Kd_device_reliable", isReliable);
    }

    /**
     * Storing false is the only way to move this flag off its true default.
     */
    public static void setUserInfoTopAdminClicked(boolean userInfoTopAdminClicked) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("userInfoTopAdminClicked");
        prefs.putBoolean(sb.toString(), userInfoTopAdminClicked);
    }

    public static void setUserInfoTopAdminPartTimeJob(boolean userInfoTopAdminPartTimeJob) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("UserInfoTopAdminPartTimeJob");
        prefs.putBoolean(sb.toString(), userInfoTopAdminPartTimeJob);
    }

    public static void setRelation(boolean isRelation) {
        getPrefs().putBoolean("isRelation", isRelation);
    }

    public static void setChgRelation(boolean isChgRelation) {
        getPrefs().putBoolean("isChgRelation", isChgRelation);
    }

    public static void setMobileFirstLogin(boolean isFst) {
        PreferenceHelper uP = getPrefs();
        uP.putBoolean("isMobileFirstLogin", isFst);
    }

    public static void setMobileFirstLoginTwo(boolean isFst) {
        PreferenceHelper uP = getPrefs();
        uP.putBoolean("isMobileFirstLoginTwo", isFst);
    }

    public static void setRecommendPartnerClosed(boolean isClosed) {
        getPrefs().putBoolean("IsRecommendPartnerClose", isClosed);
    }

    public static void setPersonalSpace(boolean isPersonalSpace) {
        getPrefs().putBoolean("isPersonalSpace", isPersonalSpace);
    }

    public static void setCreateCompanyFromPersonalSpaceColleagueADScheme(boolean isColleagueADScheme) {
        getPrefs().putBoolean("isCreateCompanyFromPersonalSpaceColleagueADScheme", isColleagueADScheme);
    }

    public static void setSpaceOnlyUser(boolean isSpaceOnlyUser) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("IsSpaceOnlyUser");
        prefs.putBoolean(sb.toString(), isSpaceOnlyUser);
    }

    public static void setExtUserProfilePermission(boolean isPermission) {
        getPrefs().putBoolean("XT_UserExtProfile_Permission", isPermission);
    }

    public static void setContactExtPersonFreeCallTip(boolean isFreeCallTip) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("ContactExtPersonFreeCallTip");
        uP.putBoolean(sb.toString(), isFreeCallTip);
    }

    /**
     * Built with getUserId() as isInitExtGroup is; setInitGroup below uses Me.get().id instead.
     */
    public static void setInitExtGroup(boolean isInit) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("is_init_ext_group");
        uP.putBoolean(sb.toString(), isInit);
    }

    public static void setInitGroup(boolean isInit) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("is_init_group");
        prefs.putBoolean(sb.toString(), isInit);
    }

    /**
     * Uses putStringCommit, unlike the putBoolean and putLong setters, and writes one fixed key
     * shared by all users.
     */
    public static void setMCloudParamLastUpdateTime(String time) {
        getPrefs().putStringCommit("MCloudParamLastUpdateTime", time);
    }

    public static void setExtGroupLastUpdateTime(String time) {
        getPrefs().putStringCommit("ExtGroupLastUpdateTime", time);
    }

    /**
     * Keyed per Me.get().id, while setExitExtGroupsLastUpdateTime below writes a fixed key.
     */
    public static void setExitGroupsLastUpdateTime(String time) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("ExitGroupsLastUpdateTime");
        prefs.putStringCommit(sb.toString(), time);
    }

    public static void setExitExtGroupsLastUpdateTime(String time) {
        getPrefs().putStringCommit("ExitExtGroupsLastUpdateTime", time);
    }

    public static void setExtMsgLastReadUpdateTime(String time) {
        getPrefs().putStringCommit("ExtMsgLastReadUpdateTime", time);
    }

    /**
     * Storing "" here makes the next getLoginAccount run the AppConfigManager migration again.
     */
    public static void setLoginAccount(String loginAccount) {
        getPrefs().putStringCommit("login_account", loginAccount);
    }

    public static void setFieldLoginAccount(String fieldLoginAccount) {
        getPrefs().putStringCommit("FieldLoginAccount", fieldLoginAccount);
    }

    public static void setWifiAutoSignStartFromTime(String startFromTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignStartFromTime");
        prefs.putStringCommit(sb.toString(), startFromTime);
    }

    public static void setWifiAutoSignStartToTime(String startToTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignStartToTime");
        prefs.putStringCommit(sb.toString(), startToTime);
    }

    public static void setWifiAutoSignEndFromTime(String endFromTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignEndFromTime");
        prefs.putStringCommit(sb.toString(), endFromTime);
    }

    public static void setWifiAutoSignEndToTime(String endToTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("WifiAutoSignEndToTime");
        prefs.putStringCommit(sb.toString(), endToTime);
    }

    public static void setExtFriendUpdateTime(String extFriendUpdateTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("ExtFriendUpdateTime");
        prefs.putStringCommit(sb.toString(), extFriendUpdateTime);
    }

    /**
     * Writes the start time under the same wbUserId prefix that getInterpetModeStartTime reads.
     */
    public static void setInterpetModeStartTime(String time) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("InterpetModeStartTime");
        uP.putStringCommit(sb.toString(), time);
    }

    public static void setInterpetModeEndTime(String time) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("InterpetModeEndTime");
        uP.putStringCommit(sb.toString(), time);
    }

    /**
     * Stores the offset text as given; getDoNotDisturbTimezoneOffset returns it unchanged.
     */
    public static void setDoNotDisturbTimezoneOffset(String offset) {
        PreferenceHelper uP = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(getWbUserId());
        sb.append("DoNotDisturbModeTimezoneOffset");
        uP.putStringCommit(sb.toString(), offset);
    }

    public static void setRelationNetworkId(String networkId) {
        getPrefs().putStringCommit("relationNetworkId", networkId);
    }

    public static void setRelationNetworkName(String networkName) {
        getPrefs().putStringCommit("relationNetworkName", networkName);
    }

    public static void setCurrentGroupId(String groupId) {
        getPrefs().putStringCommit("current_groupId", groupId);
    }

    /**
     * Reads the set, which is an empty HashSet on first use, adds eid and writes the whole set
     * back under "newCreateCompany". Adding an eid that is already in the set leaves it unchanged.
     */
    public static void addNewCreateCompany(String eid) {
        Set<String> mEids = getPrefs().getStringSet("newCreateCompany", new HashSet<>());
        mEids.add(eid);
        getPrefs().putStringSet("newCreateCompany", mEids);
    }

    /**
     * The "_New" suffix and getUserId() prefix must stay the same as in
     * getContactExtFriendUpdateTime.
     */
    public static void setContactExtFriendUpdateTime(String contactExtFriendUpdateTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("ContactExtFriendUpdateTime_New");
        prefs.putStringCommit(sb.toString(), contactExtFriendUpdateTime);
    }

    public static void setSavedOrgListCache(String savedOrgListCache) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("saveMyOrgListCache");
        prefs.putStringCommit(sb.toString(), savedOrgListCache);
    }

    public static void setCheckinUserCommonTeam(String json) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().getUserId());
        sb.append("CHECKIN_USER_COMMON_TEAM");
        prefs.putStringCommit(sb.toString(), json);
    }

    public static void setCheckDeleteId(String CheckDeleteId) {
        getPrefs().putStringCommit("check_deleteid", CheckDeleteId);
    }

    public static void setLoginTime(String LoginTime) {
        getPrefs().putStringCommit("loginTime", LoginTime);
    }

    public static void setCheckFinancial(String CheckFinancial) {
        getPrefs().putStringCommit("check_financial", CheckFinancial);
    }

    public static void setWakeUpTime(String WakeUpTime) {
        getPrefs().putStringCommit("wakeUpTime", WakeUpTime);
    }

    /**
     * Writes only "network", so afterwards getNetwork can differ from getNetworkId until
     * saveNetworkCredentials writes both again.
     */
    public static void setNetwork(String network) {
        getPrefs().getEditor().putString("network", network).commit();
    }

    public static void setBindPhone(String bindPhone) {
        getPrefs().getEditor().putString("bind_phone", bindPhone).commit();
    }

    public static void setPhones(String phones) {
        getPrefs().getEditor().putString("phones", phones).commit();
    }

    /** The signed-in user's work mail, as the settings screen shows and edits it; "" if none. */
    public static String getWorkMail() {
        return getPrefs().getString("work_mail");
    }

    public static void setWorkMail(String workMail) {
        getPrefs().getEditor().putString("work_mail", workMail).commit();
    }

    /**
     * Changing this moves every wbUserId-prefixed setting to a new key set; values under the old
     * id stay in the store but are no longer read.
     */
    public static void setWbUserId(String userId) {
        getPrefs().getEditor().putString("wbUserId", userId).commit();
    }

    public static void setContactLoginJson(String contactLoginJson) {
        getPrefs().getEditor().putString("contact_login_json", contactLoginJson).commit();
    }

    public static void setParttimeJobLoginJson(String jobLoginJson) {
        getPrefs().getEditor().putString("ParttimeJob_login_json", jobLoginJson).commit();
    }

    public static void setInputUserName(String curUserName) {
        getPrefs().putStringCommit("CurrentInputUserName", curUserName);
    }

    /**
     * Builds the key with the same "PublicAccoutLastUpdateTime" spelling as the getter; clear()
     * passes null here.
     */
    public static void setPublicAccountLastUpdateTime(String publicPublicAccountLastUpdateTime) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().id);
        sb.append("PublicAccoutLastUpdateTime");
        prefs.putStringCommit(sb.toString(), publicPublicAccountLastUpdateTime);
    }

    /**
     * A fixed key, read back by getExtFriendApplyNumber with 0 as the default.
     */
    public static void setExtFriendApplyNumber(int extFriendApplyNumber) {
        getPrefs().putInt("ExtFriendApplyNumber", extFriendApplyNumber);
    }

    /**
     * Keyed by the userId field, like getRecommendExtFriendCount.
     */
    public static void setRecommendExtFriendCount(int recommendExtFriendCount) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("recommendExtFriendCount");
        prefs.putInt(sb.toString(), recommendExtFriendCount);
    }

    public static void setExtFriendViewExtFriendCount(int extFriendViewExtFriendCount) {
        PreferenceHelper prefs = getPrefs();
        StringBuilder sb = new StringBuilder();
        sb.append(Me.get().userId);
        sb.append("ExtFriendViewExtFriendCount");
        prefs.putInt(sb.toString(), extFriendViewExtFriendCount);
    }

    public static void setTodoNum(int todoNum) {
        getPrefs().putInt("haier_todo_num", todoNum);
    }

    public static void setNewHomeStyle(int NewHomeStyle) {
        getPrefs().putInt("newhomeStyle", NewHomeStyle);
    }

    public static void setOrgLongName(String OrgLongName) {
        getPrefs().putStringCommit("OrgLongName", OrgLongName);
    }

    public static void setResetPwd(Boolean isResetPwd) {
        getPrefs().putBoolean("resetPwd", isResetPwd);
    }

    public static void setAccount(String account) {
        getPrefs().putStringCommit("account", account);
    }

    /**
     * Shares the "department" key with saveUser and getCurrentUser, so this also changes the
     * department that getCurrentUser returns.
     */
    public static void setDepartment(String department) {
        getPrefs().putStringCommit("department", department);
    }

    public static void setJobTitle(String jobTitle) {
        getPrefs().putStringCommit("job_title", jobTitle);
    }

    @Deprecated
    public static void setUserAccount(String userAccount) {
        getPrefs().putStringCommit("user_account", userAccount);
    }

    /**
     * Writes the network id to both "networkId" and "network" in one commit, so getNetworkId and
     * getNetwork agree afterwards.
     */
    public static void saveNetworkCredentials(String token, String tokenSecret, String networkId) {
        getPrefs().getEditor().putString("token", token).putString("tokenSecret", tokenSecret).putString("networkId", networkId).putString("network", networkId).commit();
    }

    /**
     * A generic int writer that takes any key; clear() uses it for a counter that has no dedicated
     * setter.
     */
    public static void putIntValue(String key, int value) {
        getPrefs().putInt(key, value);
    }

    /** Per user: set for an account that has just registered, until its first company is set up. */
    public static boolean isNewUser() {
        // Builds the key by string concatenation rather than a StringBuilder, which gives the same
        // result: Me.get().id followed by "isNewUser".
        return getPrefs().getBoolean(Me.get().id + "isNewUser");
    }

    /** Per user: the check-in guide has been shown (an admin of a company with no sign group). */
    public static void setCheckinGuideShown(boolean shown) {
        // The key is Me.get().id followed by "isCheckinGuideShown", built by concatenation like
        // isNewUser.
        getPrefs().putBoolean(Me.get().id + "isCheckinGuideShown", shown);
    }
}
