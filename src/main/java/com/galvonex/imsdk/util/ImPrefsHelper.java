/*
 * Reads and writes small persisted IM values: feature-switch and AppPreferences entries, and
 * per-group message-change timestamps plus a set of pending groups. Any id ending in "_ext" is
 * routed to a separate private preferences file, and other ids go to AppPreferences' app-wide
 * SharedPreferences. For _ext ids, timestamp and pending-set writes are dropped when ext group
 * sync is switched off. Reads are never gated, so a skipped write leaves the read returning 0 or
 * the old value.
 */
package com.galvonex.imsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.melvenix.android.data.team.AppPreferences;
import com.melvenix.android.data.team.FeatureSwitchUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * feature switch / shared-preferences
 */
public class ImPrefsHelper {

    private static final Object lock = new Object();

    /**
     * Picks the store from the id alone, so the getter and setter for one group always meet in the
     * same file; for example "g7_ext" goes to the ext file and "g7" goes to the app-wide store.
     */
    private static SharedPreferences getMsgChangePrefs(Context context, @NonNull String entityId) {
        return choosePrefs(context, entityId.endsWith("_ext"));
    }

    /**
     * Private preferences file for _ext ids; clearLocalUpdateTimes wipes it whole and leaves
     * entries for other ids untouched.
     */
    private static SharedPreferences getLocalUpdateTimesPrefs(Context context) {
        return context.getSharedPreferences("yzj_" + "im" + "_ext" + "_local_update_times", Context.MODE_PRIVATE);
    }

    public static int getGuessSoftKbHeight() {
        return FeatureSwitchUtil.getInstance().getIntValue("guessSoftKBHeight", 0);
    }

    public static void setGuessSoftKbHeight(int value) {
        FeatureSwitchUtil.getInstance().putIntValue("guessSoftKBHeight", value);
    }

    public static int getRecentEmojisCount() {
        return AppPreferences.getAppInstance().getInt("recentEmojisCount", 0);
    }

    public static void setRecentEmojisCount(int value) {
        AppPreferences.getAppInstance().putInt("recentEmojisCount", value);
    }

    /**
     * Person ids, group ids and the rule time use AppPreferences.getUserInstance(), while ext ids
     * use the app instance.
     */
    public static Set<String> getConcernPersonIds() {
        return AppPreferences.getUserInstance().getStringSet("concernPersonIds");
    }

    public static void setConcernPersonIds(Set<String> value) {
        AppPreferences.getUserInstance().putStringSet("concernPersonIds", value);
    }

    public static Set<String> getConcernGroupIds() {
        return AppPreferences.getUserInstance().getStringSet("concernGroupIds");
    }

    public static void setConcernGroupIds(Set<String> value) {
        AppPreferences.getUserInstance().putStringSet("concernGroupIds", value);
    }

    public static Set<String> getConcernExtIds() {
        return AppPreferences.getAppInstance().getStringSet("concernExtIds");
    }

    public static void setConcernExtIds(Set<String> value) {
        AppPreferences.getAppInstance().putStringSet("concernExtIds", value);
    }

    public static long getConcernRuleUpdateTime() {
        return AppPreferences.getUserInstance().getLong("concernRuleUpdateTime");
    }

    public static void setConcernRuleUpdateTime(long value) {
        AppPreferences.getUserInstance().putLong("concernRuleUpdateTime", value);
    }

    public static void clearLocalUpdateTimes(Context context) {
        getLocalUpdateTimesPrefs(context).edit().clear().apply();
    }

    public static void setLocalMsgChangeTime(Context context, @NonNull String groupId, long value) {
        // The key is the group id with a fixed prefix, e.g. "local_msg_chg_ts_g7"; apply() writes
        // asynchronously, so reads see the value at once but it reaches disk later.
        String key = "local_msg_chg_ts_" + groupId;
        if (ImPrefsHelper.isSyncAllowed(groupId)) {
            getMsgChangePrefs(context, groupId).edit().putLong(key, value).apply();
        }
    }

    public static long getLocalMsgChangeTime(Context context, @NonNull String groupId) {
        String key = "local_msg_chg_ts_" + groupId;
        // Returns 0 when nothing was stored, including when the sync switch refused the write.
        return getMsgChangePrefs(context, groupId).getLong(key, 0);
    }

    public static long getRemoteMsgChangeTime(Context context, String groupId) {
        String key = "remote_msg_chg_ts_" + groupId;
        return getMsgChangePrefs(context, groupId).getLong(key, 0);
    }

    public static void setRemoteMsgChangeTime(Context context, String groupId, long msgChangeTime) {
        String key = "remote_msg_chg_ts_" + groupId;
        if (ImPrefsHelper.isSyncAllowed(groupId)) {
            getMsgChangePrefs(context, groupId).edit().putLong(key, msgChangeTime).apply();
        }
    }

    public static void addPendingGroup(Context context, @NonNull String groupId) {
        // The stored set is copied before it is changed, because the set SharedPreferences returns
        // must not be modified in place; the lock keeps concurrent adds and removes from
        // overwriting each other's read-modify-write.
        SharedPreferences prefs = getMsgChangePrefs(context, groupId);
        synchronized (lock) {
            Set<String> pendingGroups = new HashSet<>(prefs.getStringSet("pending_msg_chg_groups", new HashSet<String>()));
            // add returns false for a group already pending, so a duplicate causes no write.
            if (pendingGroups.add(groupId)) {
                if (ImPrefsHelper.isSyncAllowed(groupId)) {
                    prefs.edit().putStringSet("pending_msg_chg_groups", pendingGroups).apply();
                }
            }
        }
    }

    public static void removePendingGroup(Context context, @NonNull String groupId) {
        SharedPreferences prefs = getMsgChangePrefs(context, groupId);
        synchronized (lock) {
            Set<String> pendingGroups = new HashSet<>(prefs.getStringSet("pending_msg_chg_groups", new HashSet<String>()));
            // Nothing is written when the group was not pending.
            if (pendingGroups.remove(groupId)) {
                if (ImPrefsHelper.isSyncAllowed(groupId)) {
                    prefs.edit().putStringSet("pending_msg_chg_groups", pendingGroups).apply();
                }
            }
        }
    }

    // ext entities are only persisted when the feature switch allows it
    private static boolean checkSyncAllowed(boolean isExtEntity) {
        return FeatureSwitchUtil.isExtGroupSyncEnabled() || !isExtEntity;
    }

    private static boolean isSyncAllowed(@NonNull String id) {
        // Example: "a_ext" is allowed only while ext group sync is on; "a" is always allowed.
        return ImPrefsHelper.checkSyncAllowed(id.endsWith("_ext"));
    }

    public static Set<String> getPendingMsgGroups(Context context, boolean isExtEntity) {
        // Unlike add and remove, which start from an empty set, this returns null when no group
        // has ever been stored.
        return choosePrefs(context, isExtEntity).getStringSet("pending_msg_chg_groups", null);
    }

    private static SharedPreferences choosePrefs(Context context, boolean isExtEntity) {
        return isExtEntity ? getLocalUpdateTimesPrefs(context) : AppPreferences.getAppInstance().getSharedPreferences();
    }
}
