/*
 * Keeps a table of person ids with a state and a priority, filled from group participants and the
 * current user. initIfEmpty fills an empty table from every group's participant ids plus the
 * current user, and insertByGroupList adds participants inside one transaction. The two
 * updatePersonStates methods rewrite state and priority for listed ids in one transaction, and
 * resetAwaitingPersons moves state 2 rows back to 1. queryPendingPersons returns the rows in state
 * 1. Inserts use CONFLICT_IGNORE, so a row that would break a table constraint is skipped instead
 * of replacing the existing one.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RelatedPersonDao {
    private static volatile RelatedPersonDao instance;
    /**
     * Resolved once in the constructor and used by every query here.
     */
    private String tableName;

    private RelatedPersonDao() {
        tableName = RelatedPersonCacheItem.DUMY.getStoreName();
    }

    public static RelatedPersonDao getInstance() {
        if (instance == null) {
            synchronized (RelatedPersonDao.class) {
                if (instance == null) {
                    instance = new RelatedPersonDao();
                }
            }
        }
        return instance;
    }

    /**
     * Does one insert per participant and opens no transaction itself; insertByGroupList wraps it
     * in one. Null groups and empty participant lists add nothing.
     */
    private void insertGroupParticipants(Group group, int state, int priority) {
        if (group == null || group.paticipantIds == null || group.paticipantIds.size() <= 0) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        for (int i = 0; i < group.paticipantIds.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("personId", group.paticipantIds.get(i));
            values.put("state", state);
            values.put("priority", priority);
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    /**
     * Bulk move of every row from one state to another, with no per-person filter.
     */
    private void updateState(int fromState, int toState) {
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        ContentValues values = new ContentValues();
        values.put("state", toState);
        db.update(tableName, values, "state = ?", new String[]{String.valueOf(fromState)});
    }

    /**
     * An empty id is ignored, and insert errors are only printed, so the caller cannot tell
     * whether a row was added.
     */
    private void insertPerson(String personId, int state, int priority) {
        if (TextUtils.isEmpty(personId)) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        ContentValues values = new ContentValues();
        values.put("personId", personId);
        values.put("state", state);
        values.put("priority", priority);
        try {
            db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects state 1 rows. On an error it returns whatever was read so far, so the result may be
     * empty but is never null.
     */
    public List<RelatedPerson> queryPendingPersons() {
        List<RelatedPerson> personList = new ArrayList<>();
        String[] selectArgs = {String.valueOf(1)};
        try (Cursor cursor = StoreManager.getDefaultWritableDb().query(
                tableName,
                null,
                " state = ? ",
                selectArgs,
                null,
                null,
                null)) {
            while (cursor.moveToNext()) {
                RelatedPerson person = new RelatedPerson();
                person._id = cursor.getLong(cursor.getColumnIndex("_id"));
                person.personId = cursor.getString(cursor.getColumnIndex("personId"));
                person.state = cursor.getInt(cursor.getColumnIndex("state"));
                person.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                personList.add(person);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * Puts every state 2 row back into state 1, so those persons appear in queryPendingPersons
     * again.
     */
    public void resetAwaitingPersons() {
        updateState(2, 1);
    }

    /**
     * Updates existing rows by personId only, so ids with no row are not inserted; empty ids are
     * skipped. An exception skips setTransactionSuccessful, so endTransaction rolls back every
     * update in the batch.
     */
    public void updatePersonStates(List<String> pullingList, int pendingState, int fromPriority) {
        if (pullingList != null && pullingList.size() > 0) {
            SQLiteDatabase db = StoreManager.getDefaultWritableDb();
            try {
                db.beginTransaction();
                for (int i = 0; i < pullingList.size(); i++) {
                    String personId = pullingList.get(i);
                    if (!TextUtils.isEmpty(personId)) {
                        ContentValues values = new ContentValues();
                        values.put("personId", personId);
                        values.put("state", pendingState);
                        values.put("priority", fromPriority);
                        db.update(
                                tableName,
                                values,
                                "personId = ?",
                                new String[]{personId});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without oId it writes to the default database. With oId, it checks the current user's
     * open_eid and gets the database while holding StoreManager.LOCK, and returns without writing
     * on a mismatch: oId "x" while open_eid is "y" stores nothing.
     */
    public void insertByGroupList(List<Group> mGroupList, int state, int priority, String oId) {
        if (mGroupList == null || mGroupList.size() <= 0) {
            return;
        }
        SQLiteDatabase db = null;
        if (TextUtils.isEmpty(oId)) {
            db = StoreManager.getDefaultWritableDb();
        } else {
            synchronized (StoreManager.LOCK) {
                if (TextUtils.equals(Me.get().open_eid, oId)) {
                    db = StoreManager.getDefaultWritableDb();
                } else {
                    return;
                }
            }
        }

        if (db != null) {
            try {
                // One transaction around all groups, so an exception in any group rolls back the
                // participants of every group in the batch.
                db.beginTransaction();
                for (int i = 0; i < mGroupList.size(); i++) {
                    insertGroupParticipants(mGroupList.get(i), state, priority);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.log("yzj-im", "XTRelatedPersonDataHelper insertByGroupList, db exception 1");
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("yzj-im", "XTRelatedPersonDataHelper insertByGroupList, db exception 1");
                }
            }
        }
    }

    /**
     * Same as updatePersonStates but reads ids from JSON. An entry that cannot be read as a string
     * becomes null and is skipped, while the other entries are still applied.
     */
    public void updatePersonStatesFromJson(JSONArray pullingList, int pendingState, int fromPriority) {
        if (pullingList != null && pullingList.length() > 0) {
            SQLiteDatabase db = StoreManager.getDefaultWritableDb();
            try {
                db.beginTransaction();
                for (int i = 0; i < pullingList.length(); i++) {
                    String personId;
                    try {
                        personId = pullingList.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        personId = null;
                    }
                    if (!TextUtils.isEmpty(personId)) {
                        ContentValues values = new ContentValues();
                        values.put("personId", personId);
                        values.put("state", pendingState);
                        values.put("priority", fromPriority);
                        db.update(
                                tableName,
                                values,
                                "personId = ?",
                                new String[]{personId});
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized, so two callers cannot both see an empty table and both fill it. It returns
     * true only when this call did the filling.
     */
    public synchronized boolean initIfEmpty(int state, int priority) {
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        boolean isEmpty = DatabaseUtils.queryNumEntries(db, tableName) <= 0;
        if (isEmpty) {
            List<Group> groups = XTMessageDataHelper.queryAllGroups();
            // with their member ids, which the related persons are seeded from
            for (Group group : groups) {
                // Fills each group's paticipantIds from ParticipantCacheItem, because
                // insertGroupParticipants reads only that list.
                group.paticipantIds = ParticipantCacheItem.loadParticipantIds(group.groupId);
            }
            // A null oId skips the open_eid check, so the rows always go to the default database.
            insertByGroupList(groups, state, priority, null);
            // Also adds the current user's own id; if that id is empty, insertPerson skips it.
            insertPerson(Me.get().id, state, priority);
        }
        return isEmpty;
    }
}
