/*
 * Persists fetched group lists and the time markers used by later group syncs. saveGroupList
 * either writes through two data helpers, built with the integer arguments 0 and 4, or writes
 * straight into the signed-in user's database. saveFetchTime only seeds markers that are still
 * empty, while saveUpdateTime only moves them forward. The ext flag picks between the Cache group
 * marker and the UserPrefs ext markers.
 */
package com.galvonex.im.client;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.team.UserPrefs;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.core.config.EmpClient;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logging.Logger;

import java.util.List;

public class GroupDataSaver {
    private XTMessageDataHelper messageHelper;
    private XTMessageDataHelper groupHelper;

    public GroupDataSaver(){
        messageHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        groupHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
    }

    private void saveGroups(List<Group> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Both helpers receive updateGroups; only groupHelper also gets saveGroupList.
        messageHelper.updateGroups(list);
        groupHelper.updateGroups(list);
        groupHelper.saveGroupList(list, true);
    }

    private void saveGroupsForUser(List<Group> list, String openEid) {
        if (list == null || list.size() == 0) {
            return;
        }
        SQLiteDatabase messageDB = null;
        // The lock covers only the user check and the database lookup, and the writes below run
        // after it is released. When openEid is not the signed-in user's, nothing is written.
        synchronized (StoreManager.LOCK) {
            if (TextUtils.equals(Me.get().open_eid, openEid)) {
                messageDB = StoreManager.getInstance().getWritableDatabase();
            }
        }
        if(messageDB != null) {
            messageHelper.updateGroupsInDatabase(messageDB, list);
            messageHelper.saveGroupListInDatabase(messageDB, list, true);
        }
    }

    protected void saveFetchTime(boolean ext, String fetchTime, boolean syncAll) {
        // fetchTime only initializes: an existing marker is never overwritten here, and an empty
        // fetchTime sets nothing. The exit-groups marker is seeded only when it is empty too.
        if (!ext) {
            if (TextUtils.isEmpty(Cache.getGroupLastUpdateTime(EmpClient.getInstance().getCacheKey()))
                    && !TextUtils.isEmpty(fetchTime)) {
                Logger.d("remoteGetGroupList", "saveGroupLastFetchTime = " + fetchTime);
                Cache.setGroupLastUpdateTime(fetchTime);
                if (TextUtils.isEmpty(UserPrefs
                        .getExitGroupsLastUpdateTime())) {
                    UserPrefs
                            .setExitGroupsLastUpdateTime(fetchTime);
                }
            }
            // When syncAll is false the init flag is set, even if no time was stored.
            if (!syncAll) {
                UserPrefs.setInitGroup(true);
            }
        } else {
            if (TextUtils.isEmpty(UserPrefs
                    .getExtGroupLastUpdateTime())
                    && !TextUtils.isEmpty(fetchTime)) {
                UserPrefs
                        .setExtGroupLastUpdateTime(fetchTime);
                if (TextUtils.isEmpty(UserPrefs
                        .getExitExtGroupsLastUpdateTime())) {
                    UserPrefs
                            .setExitExtGroupsLastUpdateTime(fetchTime);
                }
            }
            if (!syncAll) {
                UserPrefs.setInitExtGroup(true);
            }
        }
    }

    protected void saveGroupList(boolean isAll, List<Group> list, String openEid) {
        if (isAll) {
            saveGroups(list);
        } else {
            saveGroupsForUser(list, openEid);
        }
    }

    protected void saveUpdateTime(boolean ext, String updateTime){
        // Null or empty times are ignored, so this method never clears a marker.
        if(TextUtils.isEmpty(updateTime)){
            return;
        }
        if (!ext) {
            String tempServerTime = Cache.getGroupLastUpdateTime(EmpClient.getInstance().getCacheKey());
            if (tempServerTime == null) {
                Cache.setGroupLastUpdateTime(updateTime);
            } else if (updateTime.compareTo(tempServerTime) > 0) {
                Cache.setGroupLastUpdateTime(updateTime);
            }
        } else {
            String tempServerTime = UserPrefs.getExtGroupLastUpdateTime();
            if (tempServerTime == null) {
                UserPrefs
                        .setExtGroupLastUpdateTime(updateTime);
            } else if (updateTime.compareTo(tempServerTime) > 0) {
                UserPrefs
                        .setExtGroupLastUpdateTime(updateTime);
            }
        }
    }
}
