/*
 * Stores per-team settings in one preferences file whose name is built from the team eid; the open
 * helper is cached in the static prefs field. Only init passes a caller-chosen eid to
 * openTeamPrefs. Every other accessor passes mEid back, so it reuses the open helper and works on
 * the active team's file. applyDefaults copies server JSON fields into that file with a fallback
 * per key, and the typed getters read them back, many of them treating "1" or 1 as enabled. Keys
 * prefixed with Me.get().id keep separate values per id inside the same team file, while voice
 * transfer and the session key are kept outside it.
 */
package com.melvenix.android.data.team;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonSyntaxException;
import com.melvenix.android.util.PreferenceHelper;
import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.core.config.AppConfigManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSP;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridSpItem;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.paramprocess.ParamsProcessor;
import com.galvonex.web.config.WebDebugConfig;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Static-only facade over one shared PreferenceHelper, so the whole process sees a single active
 * team at a time.
 */
public class TeamSettings {
    /**
     * Changed only inside openTeamPrefs. Since nearly every method passes it back unchanged, it
     * decides which team file all reads and writes hit.
     */
    private static String mEid = "";
    /**
     * Created lazily on the first openTeamPrefs call and replaced whenever the eid changes;
     * getPrefs hands out this same instance.
     */
    private static PreferenceHelper prefs;

    /**
     * Unlike getIntPref, this lets the caller pick the fallback for an absent key; the int result
     * is boxed to Integer.
     */
    public static Integer getIntOrDefault(String key, int defValue) {
        return openTeamPrefs(mEid).getIntValue(key, defValue);
    }

    /**
     * Writes each listed key from the server payload into the team file, or the stated default
     * when the key is absent, so a key missing from the payload overwrites the old value with its
     * default. For example, {"lappControllNum":5} stores 5 for that key and "1" for invitation. A
     * null payload returns before anything is written.
     */
    public static void applyDefaults(JSONObject data) throws Exception {
        if (data == null) return;
        // With a null default, an absent key hands null to putString rather than skipping the
        // write.
        putStringFromJson("V8_CRM_UserExtId", null, data);
        putStringFromJson("invitation", "1", data);
        putStringFromJson("isInviteApprove", "1", data);
        putStringFromJson("contactStyle", "A", data);
        putStringFromJson("enterVerified", "0", data);
        putStringFromJson("takeScreenshotEnable", "0", data);
        putStringFromJson("isShowAppCategory", "0", data);
        putStringFromJson("isAppShowMode", "0", data);
        putStringFromJson("appcenterType3", "0", data);
        putStringFromJson("appcenterType2", "0", data);
        putStringFromJson("appTabName", "", data);
        putStringFromJson("tribeAppType", "0", data);
        putIntFromJson("isShowColleagueTab", 0, data);
        putIntFromJson("isShowAnonymousSpace", 0, data);
        putIntFromJson("lappControllNum", 3, data);
        // Stored as text ("30"), so readers get it back through getWithdrawDuration as a String.
        putStringFromJson("withdrawDuration", String.valueOf(30), data);
        putIntFromJson("upgradleType", 0, data);
        putIntFromJson("isOpenRobot", 0, data);
        putIntFromJson("showCamcard", 0, data);
        putIntFromJson("me_recommendactivity", 0, data);
        putIntFromJson("hiddenTSQ", 0, data);
        putStringFromJson("secretOrg", "0", data);

        putStringFromJson("isNewSplash", "0", data);

        putStringFromJson("OrganizationalStructureSort", "0", data);
        // Mirrors the same value into the separate isShowNewSplash key that getNewSplashStatus
        // reads. It uses the same "0" fallback as the write just above.
        setNewSplashStatus(data.optString("isNewSplash", "0"));
        putStringFromJson("multiLanguageEnable", "0", data);
        putStringFromJson("showDeptGroup", "0", data);
        putStringFromJson("livestreamEnabled", "0", data);
        // Must run before the next line overwrites forceTopPubAcc, because it compares the
        // incoming value with the one still stored.
        clearForceTopGroupIfChanged(data.optString("forceTopPubAcc"));
        putStringFromJson("forceTopPubAcc", "", data);
        putIntFromJson("statusSetting", 0, data);
        putIntFromJson("addressCustomerEnabled", 0, data);
        putIntFromJson("isLocationReporting", 1, data);
        putIntFromJson("cloudLab", 1, data);
        putIntFromJson("company_value_guidance", 0, data);
        putIntFromJson("autoUploadLog", 0, data);
        putIntFromJson("prePullMsg", 0, data);
        putIntFromJson("useMars", 1, data);
        putIntFromJson("newStatusSetting", 0, data);
        putIntFromJson("takePhotoType", 1, data);
        putIntFromJson("isGroupSearch", 0, data);
        putIntFromJson("contactPhoneStyle", 0, data);
        putIntFromJson("newContactSelectedStyle", 0, data);
        putStringFromJson("allowHidePhoneUserCall", "0", data);
        putIntFromJson("userInfoMedalNewPosition", 0, data);
        putIntFromJson("isLiveShareScreen", 0, data);
        putIntFromJson("filePreview", 0, data);
        putIntFromJson("isOpenHrSyncOver", 0, data);
        putIntFromJson("autoRecordVoiceMeeting", 0, data);
        putIntFromJson("attendancenew", 0, data);
        putIntFromJson("enableDelSignRecord", 0, data);
        putIntFromJson("isOpenElbs", 0, data);
        putIntFromJson("isTranslationEnable", 0, data);
        // Unlike the other keys, the fallback here is not a literal and comes from WebDebugConfig.
        putStringFromJson("h5InputAccept", WebDebugConfig.getDefaultH5InputAccept(), data);
        putIntFromJson("isNewWorkflow", 0, data);
        putIntFromJson("msgListTypeNewest", 0, data);
        putIntFromJson("XiaoYunAssistantGroup", 0, data);
        // Stores the nested object as JSON text; a missing key, or a value that is not an object,
        // stores "{}".
        putJsonOrDefault("domains", "{}", data);
        putIntFromJson("quickExpr", 0, data);

        // Runs only after every key above has been written, and receives the whole payload,
        // including keys this method does not store.
        ParamsProcessor.INSTANCE.dispatch(data);
    }

    public static void putInt(String key, int value) {
        openTeamPrefs(mEid).putInt(key, value);
    }

    public static boolean shouldShowPartTimeJobTip() {
        // The key is prefixed with Me.get().id, so each id keeps its own flag in the team file.
        // The tip shows (true) until setShowLeadUserToAddPartTimeJobTip(false) writes the same
        // key.
        return getBoolValue(Me.get().id + "showLeadUserToAddPartTimeJobTip", true).booleanValue();
    }

    public static boolean shouldShowDeptSetting() {
        return getBoolValue(Me.get().id + "showDeptSetting", true).booleanValue();
    }

    public static boolean shouldShowAddOrDeleteDept() {
        return getBoolValue(Me.get().id + "ShowAddOrDeleteDept", true).booleanValue();
    }

    public static boolean shouldShowPreInstallDeptTip() {
        return getBoolValue(Me.get().id + "showPreInstallDeptTip", true).booleanValue();
    }

    public static boolean shouldShowDeptCanDragTip() {
        // StringBuilder builds the same key as the concatenation in setShowDeptCanDragTip. The
        // stored key keeps the spelling "Drog", and both sides must stay in step.
        return getBoolValue(new StringBuilder(String.valueOf(Me.get().id)).append("setShowDeptCanDrogTip").toString(), true).booleanValue();
    }

    public static boolean isOrganStructListClicked() {
        return getBoolValue(new StringBuilder(String.valueOf(Me.get().id)).append("setHaveOrganStructListClicked").toString(), false).booleanValue();
    }

    public static boolean isSecretOrg() {
        // Only the exact string "1" counts; "0", empty or an absent value all give false.
        return "1".equals(getString("secretOrg"));
    }

    public static boolean shouldShowMyFileGuide() {
        // Unlike the neighbouring getters, the Boolean returned by getBoolValue is auto-unboxed
        // here rather than through booleanValue().
        return getBoolValue(new StringBuilder(String.valueOf(Me.get().id)).append("showMyFileGuide").toString(), true);
    }

    public static boolean isAppManager() {
        return openTeamPrefs(mEid).getBooleanValue("isAppManager", false);
    }

    public static boolean shouldShowLink() {
        return openTeamPrefs(mEid).getBooleanValue("showLink", true);
    }

    public static boolean shouldShowLinkErpAndOaClose() {
        return openTeamPrefs(mEid).getBooleanValue("showLinkERPAndOAClose", false);
    }

    public static String getNewSplashStatus() {
        // Reads the copy written by setNewSplashStatus, not the isNewSplash key stored by
        // applyDefaults.
        return openTeamPrefs(mEid).getString("isShowNewSplash");
    }

    /**
     * Off whenever cloudLab is not 1, whatever the stored switch says.
     */
    public static boolean isVoiceTransferEnabled() {
        if (!isCloudLabEnabled()) {
            return false;
        }

        // One-time move of the old team-scoped int into the global prefs, inverted: a team value
        // of 0 becomes true, so 1 becomes false. The team key is then deleted. After that the
        // global key exists, and this branch no longer runs for any team.
        if (!FeatureSwitchUtil.getGlobalPrefs().containsKey("voice_transfer")) {
            FeatureSwitchUtil.getGlobalPrefs().putBoolean("voice_transfer", openTeamPrefs(mEid).getInt("voice_transfer") == 0);
            openTeamPrefs(mEid).delete("voice_transfer");
        }

        // If the global key was never written, the result defaults to true.
        return FeatureSwitchUtil.getGlobalPrefs().readBoolean("voice_transfer", true);
    }

    public static boolean isVoiceAssistantWakeUp() {
        // Both the stored wake-up flag and cloudLab must be on; the flag defaults to false.
        return openTeamPrefs(mEid).getBooleanValue("voice_assistant_wake_up", false) && isCloudLabEnabled();
    }

    public static boolean isGroupSearchEnabled() {
        // Any nonzero int counts as enabled, not only 1.
        return openTeamPrefs(mEid).getInt("isGroupSearch") != 0;
    }

    public static boolean isCloudLabEnabled() {
        // A missing value counts as enabled, matching the default of 1 that applyDefaults writes.
        return openTeamPrefs(mEid).getIntValue("cloudLab", 1) == 1;
    }

    public static boolean isAddressCustomerEnabled() {
        return openTeamPrefs(mEid).getInt("addressCustomerEnabled") != 0;
    }

    public static long getAppAdminChangeUpdateTime() {
        // -1 means no time was ever saved through setAppAdminChangeUpdateTime.
        return openTeamPrefs(mEid).getLongValue("appadmin_change_updatetime", -1);
    }

    public static boolean isAppDisplayControl() {
        return openTeamPrefs(mEid).getBooleanValue("app_display_control", false);
    }

    public static String getCommonAdsLastUpdateTimeEveryDay() {
        // The day marker is kept as a String, unlike the 4-hour timestamp below, which is a long
        // defaulting to 0.
        return openTeamPrefs(mEid).getStringValue("CommonAdsLastUpdateTimeFromEveryDay_1", "");
    }

    public static long getCommonAdsLastUpdateTimeEvery4Hours() {
        return openTeamPrefs(mEid).getLongValue("CommonAdsLastUpdateTimeFromEvery4Hours", 0L);
    }

    public static String getCurrentCompanyLogo() {
        // When the team has no logo of its own, the value from UserPrefs is used instead.
        if (StringUtils.isEmpty(openTeamPrefs(mEid).getString("currentCompanyLogo")))
            return UserPrefs.getCurrentCompanyLogo();

        return openTeamPrefs(mEid).getString("currentCompanyLogo");
    }

    public static long getAppUpdateTime() {
        return openTeamPrefs(mEid).getLong("appUpdateTime");
    }

    public static boolean isColorEggsActivityOpen() {
        return openTeamPrefs(mEid).getBooleanValue("isOpenColorEggsActivity", false);
    }

    public static boolean isWebViewRemoteDebugOpen() {
        return openTeamPrefs(mEid).getBooleanValue("OpenWebViewRemoteDebug", false);
    }

    public static String getForceTopPubAcc() {
        return getString("forceTopPubAcc");
    }

    public static PreferenceHelper getPrefs() {
        // Returns the shared helper itself, so anything the caller writes lands in the active
        // team's file.
        return openTeamPrefs(mEid);
    }

    public static boolean shouldShowDepartmentGroupHelp() {
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "showDepartmentGroupHelp", true);
    }

    public static boolean shouldShowColleagueRole() {
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "ShowColleagueRole", true);
    }

    public static String getEnterVerified() {
        return getString("enterVerified");
    }

    public static boolean isTakeScreenshotEnabled() {
        // Same "1"-only rule as the neighbouring string flags; applyDefaults stores "0" when the
        // server omits the key.
        return "1".equals(getString("takeScreenshotEnable"));
    }

    public static boolean isShowAppCategory() {
        return "1".equals(getString("isShowAppCategory"));
    }

    public static boolean isAppShowMode() {
        return "1".equals(getString("isAppShowMode"));
    }

    public static boolean isAppCenterType3() {
        return "1".equals(getString("appcenterType3"));
    }

    public static boolean isAppSortedMode() {
        return openTeamPrefs(mEid).getBooleanValue("IsAppSortedMode", false);
    }

    public static int getLappControlNum() {
        // The key keeps the spelling lappControllNum used by applyDefaults, where the fallback is
        // 3.
        return getIntPref("lappControllNum");
    }

    public static int getUpgradeType() {
        // The key spelling upgradleType must match the one applyDefaults writes.
        return getIntPref("upgradleType");
    }

    /** The to-do shortcuts' style of the team: 1 the newer one (notice center, flow center). */
    public static int getTodoStyle() {
        return getIntPref("todoStyle");
    }

    public static int getOpenRobot() {
        return getIntPref("isOpenRobot");
    }

    public static String getWithdrawDuration() {
        return getString("withdrawDuration");
    }

    /**
     * 是否显示创建导航组织
     */
    public static boolean shouldShowCreateNavOrg() {
        return getBoolValue(Me.get().id + "showCreateNavorg", true);
    }

    public static void setShowDeptCanDragTip(boolean flag) {
        // Writes the "Drog"-spelled key that shouldShowDeptCanDragTip reads.
        putBool(Me.get().id + "setShowDeptCanDrogTip", flag);
    }

    public static void setOrganStructListClicked(boolean flag) {
        putBool(Me.get().id + "setHaveOrganStructListClicked", flag);
    }

    public static void setShowMyFileGuide(boolean flag) {
        putBool(Me.get().id + "showMyFileGuide", flag);
    }

    public static void setAppManager(boolean isAppManager) {
        // The key isAppManager has no Me.get().id prefix, so it holds one value for the whole team
        // file.
        openTeamPrefs(mEid).putBoolean("isAppManager", isAppManager);
    }

    public static void setShowLink(boolean value) {
        openTeamPrefs(mEid).putBoolean("showLink", value);
    }

    public static void setShowLinkErpAndOaClose(boolean value) {
        openTeamPrefs(mEid).putBoolean("showLinkERPAndOAClose", value);
    }

    public static void setVoiceTransfer(boolean value) {
        // Writes the global prefs, not the team file, so the value applies whichever team is
        // active and bypasses the migration in isVoiceTransferEnabled.
        FeatureSwitchUtil.getGlobalPrefs().putBoolean("voice_transfer", value);
    }

    public static void setVoiceAssistantWakeUp(boolean value) {
        openTeamPrefs(mEid).putBoolean("voice_assistant_wake_up", value);
    }

    public static void setAppDisplayControl(boolean value) {
        openTeamPrefs(mEid).putBoolean("app_display_control", value);
    }

    public static void setColorEggsActivityOpen(boolean value) {
        openTeamPrefs(mEid).putBoolean("isOpenColorEggsActivity", value);
    }

    public static void setWebViewRemoteDebug(boolean value) {
        openTeamPrefs(mEid).putBoolean("OpenWebViewRemoteDebug", value);
    }

    /**
     * Read-modify-write of one JSON map keyed by orgId under hybrid_app_sp; an existing entry for
     * orgId is replaced. If the stored JSON fails to parse, the error is printed and the map
     * starts empty. The next save then keeps only the new entry.
     */
    public static void putHybridItem(String orgId, HybridSpItem itm) {
        String json = openTeamPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
        HybridSP sp = null;
        try {
            sp = JsonUtils.getGson().fromJson(json, HybridSP.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (sp == null) {
            sp = new HybridSP();
        }
        if (sp.mAppInfoMap == null) {
            sp.mAppInfoMap = new HashMap<>();
        }
        sp.mAppInfoMap.put(orgId, itm);
        // Saved through putStringCommit, unlike the putBoolean setters nearby.
        openTeamPrefs(mEid).putStringCommit("hybrid_app_sp", JsonUtils.getGson().toJson(sp));
    }

    public static void setSpWorkBenchUnreadCount(boolean value) {
        openTeamPrefs(mEid).putBoolean("sp_work_bench_unread_count", value);
    }

    public static void setCheckInNeedTakePhoto(boolean value) {
        openTeamPrefs(mEid).putBoolean("getManagerOpenInnerCheckInNeedTakePhoto", value);
    }

    public static void setCheckInShowIntelligentSignTips(boolean value) {
        openTeamPrefs(mEid).putBoolean("checkin_showIntelligentSignTips", value);
    }

    public static void setDepartmentGroupHelpNew(boolean value) {
        openTeamPrefs(mEid).putBoolean(Me.get().id + "showDepartmentGroupHelp_new", value);
    }

    public static void setNetworkGroupOpen(boolean value) {
        openTeamPrefs(mEid).putBoolean("OpenNetWorkGroup", value);
    }

    public static void setCurrentCompanyHasNoSignGroup(boolean value) {
        // Not prefixed with Me.get().id; hasNoSignGroup reads it back through hasFlag.
        putBool("isCurrentCompanyHasNoSignGroup", value);
    }

    public static void setCreateDefaultReminders(boolean value) {
        openTeamPrefs(mEid).putBoolean(Me.get().id + "CreateDefaultReminders", value);
    }

    public static void setAppAdminChangeUpdateTime(long value) {
        openTeamPrefs(mEid).putLong("appadmin_change_updatetime", value);
    }

    public static void setCommonAdsLastUpdateTimeEvery4Hours(long value) {
        openTeamPrefs(mEid).putLong("CommonAdsLastUpdateTimeFromEvery4Hours", value);
    }

    public static void setAppUpdateTime(long value) {
        openTeamPrefs(mEid).putLong("appUpdateTime", value);
    }

    public static void setErpInfoFetchTimeFromHome(long value) {
        // getErpInfoFetchTimeFromHome reads this back and reports 0 once it is older than 29 days.
        openTeamPrefs(mEid).putLong(Me.get().id + "FetchErpInfoFromHome", value);
    }

    public static void setErpFetchTimeStamp(long value) {
        openTeamPrefs(mEid).putLong(Me.get().id + "ErpFetchTimeStamp", value);
    }

    public static void setLastSignInSuccessTime(long value) {
        openTeamPrefs(mEid).putLong(Me.get().id + "LastSignInSuccessTime", value);
    }

    public static void setUserSignInInterval(long value) {
        openTeamPrefs(mEid).putLong(Me.get().id + "UserSignInInterval", value);
    }

    public static void setSyncSignGroupNumTime(long value) {
        openTeamPrefs(mEid).putLong(Me.get().id + "SyncSignGroupNumTime", value);
    }

    public static void clear() {
        // Wipes every key in the active team's file, but prefs and mEid stay set. The guard skips
        // the wipe while mEid is empty.
        if (!TextUtils.isEmpty(mEid))
            openTeamPrefs(mEid).getEditor().clear().commit();
    }

    public static void setWatermarkCheckTime(long value) {
        openTeamPrefs(mEid).putLong("setWatermarkCheckTime", value);
    }

    public static void setShowDepartmentGroupHelp(boolean value) {
        openTeamPrefs(mEid).putBoolean(Me.get().id + "showDepartmentGroupHelp", value);
    }

    public static void setShowColleagueRole(boolean value) {
        openTeamPrefs(mEid).putBoolean(Me.get().id + "ShowColleagueRole", value);
    }

    public static void setAppSortedMode(boolean value) {
        openTeamPrefs(mEid).putBoolean("IsAppSortedMode", value);
    }

    public static void setShowCreateNavOrg(boolean flag) {
        putBool(Me.get().id + "showCreateNavorg", flag);
    }

    public static void setShowLeadUserToAddPartTimeJobTip(boolean flag) {
        putBool(Me.get().id + "showLeadUserToAddPartTimeJobTip", flag);
    }

    public static void setShowDeptSetting(boolean flag) {
        putBool(Me.get().id + "showDeptSetting", flag);
    }

    public static void setShowAddOrDeleteDept(boolean flag) {
        putBool(Me.get().id + "ShowAddOrDeleteDept", flag);
    }

    public static void setShowPreInstallDeptTip(boolean flag) {
        putBool(Me.get().id + "showPreInstallDeptTip", flag);
    }

    /**
     * Returns the cached helper when the eid matches; otherwise it opens the file "yzj_team_" +
     * eid. For example, init("A") then init("B") leaves prefs on yzj_team_B, and later calls
     * passing mEid ("B") keep it.
     */
    private static PreferenceHelper openTeamPrefs(@NonNull String eid) {
        // Reopen the preference file whenever the team eid changes
        if ((prefs == null) || (!mEid.equals(eid))) {
            // mEid is updated before the helper is built, so the new file name uses the new eid.
            mEid = eid;
            prefs = new PreferenceHelper("yzj_team_" + mEid);
        }
        return prefs;
    }

    public static String getString(String key) {
        return openTeamPrefs(mEid).getString(key);
    }

    public static String getFirstWatermark() {
        return openTeamPrefs(mEid).getStringValue("firstWatermark", "");
    }

    public static String getSecondWatermark() {
        return openTeamPrefs(mEid).getStringValue("secondWatermark", "");
    }

    public static int getIntPref(String key) {
        return openTeamPrefs(mEid).getInt(key);
    }

    public static boolean hasFlag(String key) {
        // Uses getBoolean without a caller-supplied default, unlike getBoolValue.
        return openTeamPrefs(mEid).getBoolean(key);
    }

    /**
     * Whether read-receipt tasks left "running" by an earlier process are marked failed when the home
     * starts (so they are sent again); on unless the team turned it off.
     */
    /** A chat with many unread messages opens at the first unread one; on unless the team turned it off. */
    public static boolean isUnreadLocateEnabled() {
        return openTeamPrefs(mEid).getBooleanValue("unreadLocateEnabled", true);
    }

    public static boolean needResetReadTasks() {
        // Defaults to true when the team never wrote the key.
        return openTeamPrefs(mEid).getBooleanValue("needResetReadTasks", true);
    }

    public static long getLongPref(String key) {
        return openTeamPrefs(mEid).getLong(key);
    }

    private static void putIntFromJson(String name, int def, JSONObject source) throws
            Exception {
        // org.json returns def when the value is missing or cannot be read as a number.
        int val = source.optInt(name, def);
        putInt(name, val);
    }

    private static void putStringFromJson(String name, String defValue, JSONObject source) throws
            Exception {
        // org.json turns a present non-string value into its text, so a number such as 5 is stored
        // as "5".
        String value = source.optString(name, defValue);
        putString(name, value);
    }

    public static void putString(String key, String value) {
        openTeamPrefs(mEid).putStringCommit(key, value);
    }

    private static void putJsonOrDefault(String name, String defValue, JSONObject source) throws
            Exception {
        // optJSONObject yields null for anything that is not a JSON object, which selects
        // defValue.
        JSONObject jsonOject = source.optJSONObject(name);
        String value = defValue;
        if (jsonOject != null) {
            value = jsonOject.toString();
        }
        putString(name, value);
    }

    public static void setNewSplashStatus(String value) {
        openTeamPrefs(mEid).putStringCommit("isShowNewSplash", value);
    }

    public static void setCommonAdsLastUpdateTimeEveryDay(String value) {
        openTeamPrefs(mEid).putStringCommit("CommonAdsLastUpdateTimeFromEveryDay_1", value);
    }

    public static void setCurrentCompanyLogo(String value) {
        openTeamPrefs(mEid).putStringCommit("currentCompanyLogo", value);
    }

    /**
     * Clears the stored forceTopGroupId when a non-empty new account differs from the stored one,
     * or when nothing was stored before. For example, stored "a" and new "b" clears it, while "a"
     * and "a" keeps it. An empty new value changes nothing.
     */
    public static void clearForceTopGroupIfChanged(String newForceTopPubAcc) {
        if (TextUtils.isEmpty(newForceTopPubAcc)) {
            return;
        }
        String oldForceTopPubAcc = getForceTopPubAcc();
        if (TextUtils.isEmpty(oldForceTopPubAcc) || !TextUtils.equals(oldForceTopPubAcc, newForceTopPubAcc)) {
            openTeamPrefs(mEid).putStringCommit("forceTopGroupId", "");
        }
    }

    public static void setEditionType(String value) {
        openTeamPrefs(mEid).putStringCommit("edition_type", value);
    }

    public static void setWorkBenchHeadCase(String value) {
        openTeamPrefs(mEid).putStringCommit("work_bench_head_case", value);
    }

    public static void setSessionKey(String sessionKey) {
        // The session key lives in AppConfigManager, not in the team file, so switching teams does
        // not change it.
        AppConfigManager.getInstance().setSessionKey(sessionKey);
    }

    /**
     * Never returns null. An org with no entry gets a fresh HybridSpItem, but the map built here
     * is not saved. Changes to the returned item persist only if it is passed to putHybridItem.
     */
    public static HybridSpItem getHybridAppItem(String orgId) {
        String json = openTeamPrefs(mEid).getStringValue("hybrid_app_sp", "{}");
        HybridSP sp = null;
        try {
            sp = JsonUtils.getGson().fromJson(json, HybridSP.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (sp == null) {
            sp = new HybridSP();
        }
        if (sp.mAppInfoMap == null) {
            sp.mAppInfoMap = new HashMap<>();
        }
        if (!sp.mAppInfoMap.containsKey(orgId)) {
            sp.mAppInfoMap.put(orgId, new HybridSpItem());
        }
        HybridSpItem item = sp.mAppInfoMap.get(orgId);
        // Covers a stored map that contains orgId with a null value, which containsKey alone does
        // not catch.
        if (item == null) {
            item = new HybridSpItem();
        }
        return item;
    }

    public static void setAgreementCheckDate(String date) {
        openTeamPrefs(mEid).putStringCommit(Me.get().id + "setAgreementCheckDate", date);
    }

    public static boolean isAgreementCheckedToday(String date) {
        // True only when the stored date string matches exactly; TextUtils.equals also counts two
        // nulls as equal.
        return TextUtils.equals(date, openTeamPrefs(mEid).getString(Me.get().id + "setAgreementCheckDate"));
    }

    public static void setMenuFileMd5(String value) {
        openTeamPrefs(mEid).putStringCommit(Me.get().id + "MenuFileMd5V3", value);
    }

    public static void setLastSignConfigVersion(String value) {
        openTeamPrefs(mEid).putStringCommit(Me.get().id + "LastSignConfigVersion", value);
    }

    public static void setFellowCacheEtag(String fellowCacheEtag) {
        putString("fellowCacheEtag", fellowCacheEtag);
    }

    public static void setFirstWatermark(String value) {
        openTeamPrefs(mEid).putStringCommit("firstWatermark", value);
    }

    public static void setSecondWatermark(String value) {
        openTeamPrefs(mEid).putStringCommit("secondWatermark", value);
    }

    public static void setSignOutSearchRadius(int value) {
        openTeamPrefs(mEid).putInt(Me.get().id + "signOutSearchRadius", value);
    }

    /**
     * The only caller that passes an eid other than mEid. Calling it with a new eid moves every
     * later read and write to that team's file.
     */
    public static void init(@NonNull String eid) {
        openTeamPrefs(eid);
    }

    public static void setCustomWatermark(Boolean isCustomWatermark) {
        // The Boolean is unboxed when passed on, so the argument must not be null.
        openTeamPrefs(mEid).putBoolean("isCustomWatermark", isCustomWatermark);
    }

    public static Long getLongValue(String key, long def) {
        return openTeamPrefs(mEid).getLongValue(key, def);
    }

    public static void putLong(String key, long value) {
        openTeamPrefs(mEid).putLong(key, value);
    }

    public static Boolean getBoolValue(String key, boolean def) {
        return openTeamPrefs(mEid).getBooleanValue(key, def);
    }

    public static void putBool(String key, boolean value) {
        openTeamPrefs(mEid).putBoolean(key, value);
    }

    public static long getUserSignInInterval() {
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "UserSignInInterval", 0);
    }

    public static String getLastSignConfigVersion() {
        return openTeamPrefs(mEid).getStringValue(Me.get().id + "LastSignConfigVersion", "");
    }

    public static long getSyncSignGroupNumTime() {
        return openTeamPrefs(mEid).getLong(Me.get().id + "SyncSignGroupNumTime");
    }

    public static int getSignOutSearchRadius() {
        // A stored value of 0 or less falls back to 500 metres; 300 stays 300.
        int radius = openTeamPrefs(mEid).getInt(Me.get().id + "signOutSearchRadius");
        if (radius <= 0) {
            radius = 500;
        }
        return radius;
    }

    public static boolean isTranslationEnabled() {
        // Only 1 enables it; the fallback 0 matches applyDefaults.
        return getIntOrDefault("isTranslationEnable", 0) == 1;
    }

    public static String getFellowCacheEtag() {
        return getString("fellowCacheEtag");
    }

    public static boolean isWatermarkCheckDue() {
        long lastCheckTime = openTeamPrefs(mEid).getLong("setWatermarkCheckTime");
        // 4 * 60 * 60 * 1000 is 14,400,000 ms, which fits in an int. A check saved 5 hours ago
        // makes the result true, and one saved 3 hours ago makes it false.
        return (System.currentTimeMillis() - lastCheckTime) >= 4 * 60 * 60 * 1000;
    }

    public static Boolean isCustomWatermark() {
        return openTeamPrefs(mEid).getBooleanValue("isCustomWatermark", false);
    }

    /**
     * Constant true; it reads nothing from the team file.
     */
    public static boolean isEnabledByDefault() {
        return true;
    }

    public static boolean isXiaoYunAssistantGroup() {
        return getIntOrDefault("XiaoYunAssistantGroup", 0) == 1;
    }

    public static boolean isAccountAvailable() {
        String eid = null;
        return !FeatureSwitchUtil.isAccountUnavailable(eid);
    }

    public static boolean isSpecialAttention() {
        // Either the remote feature config or the FeatureSwitchUtil switch is enough to turn it
        // on.
        return FeatureConfigsManager.getInstance().getBooleanConfig("specialAttention", false) || FeatureSwitchUtil.isSpecialAttentionEnabled();
    }

    public static boolean isQuickExpr() {
        return getIntOrDefault("quickExpr", 0) == 1;
    }

    public static int getTeamOpenType() {
        return openTeamPrefs(mEid).getIntValue("team_open_type", 0);
    }

    public static String getEditionType() {
        return openTeamPrefs(mEid).getStringValue("edition_type", "");
    }

    public static boolean hasUnreadSpWorkBenchCount() {
        return openTeamPrefs(mEid).getBooleanValue("sp_work_bench_unread_count", false);
    }

    public static String getWorkBenchHeadCase() {
        // The fallback is the text of an empty JSON object, matching what setWorkBenchHeadCase
        // stores.
        return openTeamPrefs(mEid).getStringValue("work_bench_head_case", "{}");
    }

    public static boolean shouldTakePhotoForCheckIn() {
        // Photo capture is assumed required until setCheckInNeedTakePhoto(false) writes the key.
        return openTeamPrefs(mEid).getBooleanValue("getManagerOpenInnerCheckInNeedTakePhoto", true);
    }

    public static boolean shouldShowDepartmentGroupHelpNew() {
        return openTeamPrefs(mEid).getBooleanValue(Me.get().id + "showDepartmentGroupHelp_new", true);
    }

    public static boolean isNetworkGroupOpen() {
        return openTeamPrefs(mEid).getBooleanValue("OpenNetWorkGroup", false);
    }

    public static String getSessionKey() {
        return AppConfigManager.getInstance().getSessionKey();
    }

    public static boolean isAutoUploadLog() {
        // Unlike isTranslationEnabled, this uses getIntPref with no caller-chosen default, and
        // only 1 counts.
        return getIntPref("autoUploadLog") == 1;
    }

    public static boolean isPrePullMsg() {
        return getIntPref("prePullMsg") == 1;
    }

    public static boolean isNewStatusSetting() {
        return getIntPref("newStatusSetting") == 1;
    }

    public static int getAttendanceNew() {
        return getIntPref("attendancenew");
    }

    public static int getNewWorkflowStatus() {
        return getIntPref("isNewWorkflow");
    }

    public static int getOpenElbs() {
        return getIntPref("isOpenElbs");
    }

    public static boolean isNewContactSelectedStyle() {
        return getIntPref("newContactSelectedStyle") == 1;
    }

    public static long getErpInfoFetchTimeFromHome() {
        // A value of 0 means the time was never saved.
        long lastFetchTime = openTeamPrefs(mEid).getLongValue(Me.get().id + "FetchErpInfoFromHome",
                0);
        if (lastFetchTime == 0) {
            return 0;
        }

        // 29L keeps the product in long arithmetic: 2,505,600,000 ms would overflow an int. A time
        // saved 30 days ago returns 0, and one saved 10 days ago is returned as stored.
        if (System.currentTimeMillis() - lastFetchTime > 29L * 24 * 60 * 60 * 1000) {
            return 0;
        }
        return lastFetchTime;
    }

    public static long getErpFetchTimeStamp() {
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "ErpFetchTimeStamp", 0);
    }

    public static boolean isHidePhoneUserCallAllowed() {
        String allowHidePhoneUserCall = getString("allowHidePhoneUserCall");
        // A null or empty value counts as not allowed; among the other values, only "1" allows it.
        if (TextUtils.isEmpty(allowHidePhoneUserCall)) {
            return false;
        } else {
            return "1".equals(allowHidePhoneUserCall);

        }
    }

    public static boolean isUserInfoMedalNewPosition() {
        return 1 == getIntPref("userInfoMedalNewPosition");
    }

    public static boolean isLiveShareScreen() {
        return getIntOrDefault("isLiveShareScreen", 0) == 1;
    }

    public static boolean isAutoRecordVoiceMeeting() {
        return getIntOrDefault("autoRecordVoiceMeeting", 0) == 1;
    }

    public static boolean isFilePreview() {
        return getIntOrDefault("filePreview", 0) == 1;
    }

    public static boolean hasNoSignGroup() {
        // Reads the unprefixed key written by setCurrentCompanyHasNoSignGroup.
        return hasFlag("isCurrentCompanyHasNoSignGroup");
    }

    public static boolean isHrSyncOver() {
        return getIntOrDefault("isOpenHrSyncOver", 0) == 1;
    }

    public static boolean shouldCreateDefaultReminders() {
        // Reads with getBoolean and no explicit default, so an unset key gives PreferenceHelper's
        // own fallback.
        return openTeamPrefs(mEid).getBoolean(Me.get().id + "CreateDefaultReminders");
    }

    public static long getLastSignInSuccessTime() {
        // 0 means no successful sign-in time was saved for this Me.get().id.
        return openTeamPrefs(mEid).getLongValue(Me.get().id + "LastSignInSuccessTime", 0);
    }
}
