package com.galvonex.im.group.filter.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's group classifies from the ClassifyTypeCache table: the classify that files a
 * given group (its groupIds column lists the group ids, comma separated or as a JSON array).
 */
public final class GroupClassifyCache {

    private static final GroupClassifyCache INSTANCE = new GroupClassifyCache();

    private GroupClassifyCache() {
    }

    public static GroupClassifyCache getInstance() {
        return INSTANCE;
    }

    /** The classify that holds the group, or null when none does. */
    public GroupClassifyEntity getClassifyByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Cursor c = StoreManager.getInstance().getReadableDatabase().rawQuery(
                "SELECT classifyId, name, groupIds FROM ClassifyTypeCache WHERE groupIds LIKE ? ORDER BY sort",
                new String[]{"%" + groupId + "%"});
        try {
            while (c.moveToNext()) {
                for (String id : groupIds(c.getString(2))) {
                    if (groupId.equals(id)) {
                        GroupClassifyEntity entity = new GroupClassifyEntity();
                        entity.id = c.getString(0);
                        entity.name = c.getString(1);
                        return entity;
                    }
                }
            }
            return null;
        } finally {
            c.close();
        }
    }

    /** The group ids of a groupIds column (comma separated or a JSON array); empty ones left out. */
    public static List<String> groupIds(String column) {
        List<String> ids = new ArrayList<>();
        if (column != null) {
            for (String id : column.split(",")) {
                id = id.replace("[", "").replace("]", "").replace("\"", "").trim();
                if (!id.isEmpty()) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
