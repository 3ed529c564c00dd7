package com.galvonex.im.client;

import com.dornemex.eas.eclite.model.Group;

import java.util.List;

/**
 * Stores what a group sync brings: the groups of each page (for the account that asked) and the
 * sync cursors.
 */
class GroupSyncCache extends GroupDataSaver {

    /**
     * Groups of a page; dropped when eid is no longer the current account's.
     */
    void saveGroups(boolean isExt, List<Group> groups, String eid) {
        saveGroupList(false, groups, eid);
    }

    /**
     * After a full-fetch page: the first cursor is kept, and the last page (no more pages) marks
     * the full fetch done, so later syncs are incremental.
     */
    void saveFullSyncProgress(boolean isExt, String updateTime, boolean hasMore) {
        saveFetchTime(isExt, updateTime, hasMore);
    }
}
