/*
 * Keeps, per group, the message ranges (slices) already held locally, each stored as a begin and
 * end message id and time. saveSlice is the only writer: it finds a slice to join by message id,
 * collects every stored slice whose time range overlaps the new one, deletes them all and inserts
 * a single slice spanning their union. findSliceByTime and findLatestSlice read the table, and
 * deleteSlices clears a group. Times are TEXT and are compared as strings, both in SQL and in
 * Java, so they order correctly only if their string order matches time order.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableDefinition;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.msgslice.MsgSliceInfo;
import com.galvonex.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class MsgSliceDao {

    /**
     * Returns the first slice whose range contains msgTime, or null when none matches or the query
     * throws.
     */
    public static MsgSliceInfo findSliceByTime(String msgTime, String groupId) {
        List<MsgSliceInfo> slices = new ArrayList<>();
        try (Cursor cursor = DatabaseManager.getDatabase(groupId, false).query(MsgSliceTable.NAME, null,
                MsgSliceTable.COL_GROUP_ID + "=? and " + MsgSliceTable.COL_BEGIN_MSG_TIME + " <= ? and "
                        + MsgSliceTable.COL_END_MSG_TIME + " >= ?",
                new String[] { groupId, msgTime, msgTime }, null, null, null)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                slices.add(readSlice(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (slices.size() == 0) {
            return null;
        }
        return slices.get(0);
    }

    private static ContentValues toValues(MsgSliceInfo slice) {
        ContentValues values = new ContentValues();
        values.put(MsgSliceTable.COL_GROUP_ID, slice.groupId);
        values.put(MsgSliceTable.COL_BEGIN_MSG_ID, slice.beginMsgId);
        values.put(MsgSliceTable.COL_BEGIN_MSG_TIME, slice.beginMsgTime);
        values.put(MsgSliceTable.COL_END_MSG_ID, slice.endMsgId);
        values.put(MsgSliceTable.COL_END_MSG_TIME, slice.endMsgTime);
        return values;
    }

    private static MsgSliceInfo readSlice(Cursor cursor) {
        MsgSliceInfo slice = new MsgSliceInfo();
        // Reads _id into dbId, which saveSlice uses to delete the rows it replaces.
        slice.dbId = cursor.getInt(cursor.getColumnIndex("_id"));
        slice.groupId = cursor.getString(cursor.getColumnIndex(MsgSliceTable.COL_GROUP_ID));
        slice.beginMsgId = cursor.getString(cursor.getColumnIndex(MsgSliceTable.COL_BEGIN_MSG_ID));
        slice.beginMsgTime = cursor.getString(cursor.getColumnIndex(MsgSliceTable.COL_BEGIN_MSG_TIME));
        slice.endMsgId = cursor.getString(cursor.getColumnIndex(MsgSliceTable.COL_END_MSG_ID));
        slice.endMsgTime = cursor.getString(cursor.getColumnIndex(MsgSliceTable.COL_END_MSG_TIME));
        return slice;
    }

    /**
     * db may be null, in which case the group's database is opened. preMsgId takes precedence over
     * afterMsgId when both are given, and slices need non-null begin and end times for the merge
     * below. Example: stored A spans t10..t20 and ends at m20; saving t21..t30 with preMsgId m20
     * joins A into t10..t30, finds no overlap because t20 < t21, deletes A and inserts t10..t30.
     */
    public static void saveSlice(SQLiteDatabase db, MsgSliceInfo slice, @Nullable String preMsgId, @Nullable String afterMsgId) {
        Logger.dl("yzj-im", "saveSlice start, preMsgId = " + preMsgId + ", afterMsgId = " + afterMsgId + ", slice = " + slice.toString());
        List<MsgSliceInfo> intersectingSlices = new ArrayList<>();
        MsgSliceInfo joinableSlice = null;

        if (db == null) {
            db = DatabaseManager.getDatabase(slice.groupId, true);
        }

        String selection = null;
        String joinMsgId = null;
        // preMsgId names the message just before the new slice, so the joinable slice is the one
        // ending there; afterMsgId names the message just after, and is matched against a slice's
        // begin.
        if (!TextUtils.isEmpty(preMsgId)) {
            selection = MsgSliceTable.COL_GROUP_ID + " = ? and " +
                    MsgSliceTable.COL_END_MSG_ID + " = ?";
            joinMsgId = preMsgId;
        } else if (!TextUtils.isEmpty(afterMsgId)) {
            selection = MsgSliceTable.COL_GROUP_ID + " = ? and " +
                    MsgSliceTable.COL_BEGIN_MSG_ID + " = ?";
            joinMsgId = afterMsgId;
        }

        if (selection != null) {
            try (Cursor cursor = db.query(MsgSliceTable.NAME, null, selection,
                    new String[] { slice.groupId, joinMsgId }, null, null, null)) {
                // Only the first matching slice is joined.
                if (cursor.moveToFirst()) {
                    joinableSlice = readSlice(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.dl("yzj-im", "saveSlice, joinableSlice is " + (joinableSlice == null ? "null" : joinableSlice.toString()));

        String groupId = slice.groupId;
        String beginMsgTime = slice.beginMsgTime;
        String endMsgTime = slice.endMsgTime;
        String[] selectionArgs = new String[] { groupId, beginMsgTime, endMsgTime };
        // Two ranges overlap when each starts no later than the other ends, so touching endpoints
        // count as overlap.
        selection = MsgSliceTable.COL_GROUP_ID + " = ? and (" +
                MsgSliceTable.COL_END_MSG_TIME + " >= ? and " +
                MsgSliceTable.COL_BEGIN_MSG_TIME + " <= ?)";
        try (Cursor cursor = db.query(MsgSliceTable.NAME, null, selection,
                selectionArgs, null, null, null)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                intersectingSlices.add(readSlice(cursor));
            }
        } catch (Exception e) {
            // A failed overlap query leaves the list empty, and the save continues with just the
            // join result.
            e.printStackTrace();
        }
        Logger.dl("yzj-im", "saveSlice, intersectingSlices.size is " + intersectingSlices.size());

        MsgSliceInfo mergedSlice;
        if (joinableSlice != null) {
            mergedSlice = new MsgSliceInfo();
            // A forward join takes its begin from the stored slice and its end from the new one;
            // the else branch is the mirror case for afterMsgId.
            if (!TextUtils.isEmpty(preMsgId)) {
                mergedSlice.groupId = slice.groupId;
                mergedSlice.beginMsgId = joinableSlice.beginMsgId;
                mergedSlice.beginMsgTime = joinableSlice.beginMsgTime;
                mergedSlice.endMsgId = slice.endMsgId;
                mergedSlice.endMsgTime = slice.endMsgTime;
            } else {
                mergedSlice.groupId = slice.groupId;
                mergedSlice.beginMsgId = slice.beginMsgId;
                mergedSlice.beginMsgTime = slice.beginMsgTime;
                mergedSlice.endMsgId = joinableSlice.endMsgId;
                mergedSlice.endMsgTime = joinableSlice.endMsgTime;
            }
        } else {
            // With no join, the merge starts from a copy of the new slice.
            mergedSlice = new MsgSliceInfo(slice);
        }
        Logger.dl("yzj-im", "saveSlice, jointSlice is " + mergedSlice.toString());

        // Merges the overlapping slices with the join result; slices is never empty here, so s0
        // and s1 always end up set.
        if (intersectingSlices.size() > 0) {
            List<MsgSliceInfo> slices = new ArrayList<>(intersectingSlices);
            slices.add(mergedSlice);

            // span from the earliest begin to the latest end of all overlapping slices
            MsgSliceInfo s0 = null;
            MsgSliceInfo s1 = null;
            for (MsgSliceInfo s : slices) {
                if (s0 == null || s.beginMsgTime.compareTo(s0.beginMsgTime) < 0) {
                    s0 = s;
                }
                if (s1 == null || s.endMsgTime.compareTo(s1.endMsgTime) > 0) {
                    s1 = s;
                }
            }
            mergedSlice = new MsgSliceInfo();
            mergedSlice.groupId = slice.groupId;
            mergedSlice.beginMsgId = s0.beginMsgId;
            mergedSlice.beginMsgTime = s0.beginMsgTime;
            mergedSlice.endMsgId = s1.endMsgId;
            mergedSlice.endMsgTime = s1.endMsgTime;
        }
        Logger.dl("yzj-im", "saveSlice, mergedSlice: " + mergedSlice.toString());

        // The joinable slice's id goes in the last cell. If that slice also overlaps, its id
        // appears twice, which the IN clause accepts.
        String[] rowIds = new String[intersectingSlices.size() + (joinableSlice == null ? 0 : 1)];
        for (int i = 0; i < intersectingSlices.size(); ++i) {
            rowIds[i] = String.valueOf(intersectingSlices.get(i).dbId);
        }
        if (joinableSlice != null) {
            rowIds[rowIds.length - 1] = String.valueOf(joinableSlice.dbId);
        }
        if (rowIds.length > 0) {
            String whereClause = '(' + TextUtils.join(",", rowIds) + ')';
            Logger.dl("yzj-im", "saveSlice, delete _id in " + whereClause);
            // Rows are deleted before the merged slice is inserted, so the group ends up with one
            // slice in place of all the slices it replaced.
            db.delete(MsgSliceTable.NAME, "_id in " + whereClause, null);
        } else {
            Logger.dl("yzj-im", "saveSlice, nothing to delete");
        }

        Logger.dl("yzj-im", "saveSlice, do insertion");
        // toValues does not include pairKey, so the new row gets that column's default.
        db.insert(MsgSliceTable.NAME, null, toValues(mergedSlice));
    }

    /**
     * Picks the group's slice with the greatest endMsgTime, then adds the newest cached message.
     * Without a cached message, the latest fields fall back to the slice's end.
     */
    public static MsgSliceInfo findLatestSlice(String groupId) {
        MsgSliceInfo slice = null;

        try (Cursor cursor = DatabaseManager.getDatabase(groupId, false).query(MsgSliceTable.NAME, null,
                MsgSliceTable.COL_GROUP_ID + "=?",
                new String[] { groupId }, null, null,
                MsgSliceTable.COL_END_MSG_TIME + " desc", "1")) {
            if (cursor.moveToFirst()) {
                slice = readSlice(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (slice != null) {
            // the newest message cached for the group, in or after the slice
            RecMessageItem latest = MsgCacheItem.queryLastestMsgItemByGroupId(groupId);
            slice.endUpdateTime = slice.endMsgTime;
            slice.latestMsgId = latest == null ? slice.endMsgId : latest.msgId;
            slice.latestUpdateTime = latest == null ? slice.endMsgTime : latest.sendTime;
        }
        return slice;
    }

    /**
     * Removes every slice of the group.
     */
    public static void deleteSlices(String groupId) {
        SQLiteDatabase db = DatabaseManager.getDatabase(groupId, true);
        db.delete(MsgSliceTable.NAME, MsgSliceTable.COL_GROUP_ID + " = ?",
                new String[] { groupId });
    }

    /**
     * Holds the column names shared by the queries above and the table definition used to create
     * MsgSlice.
     */
    public static final class MsgSliceTable implements TableDefinition {
        public static final String NAME = "MsgSlice";
        public static final String COL_GROUP_ID = "groupId";
        public static final String COL_BEGIN_MSG_ID = "beginMsgId";
        public static final String COL_END_MSG_ID = "endMsgId";
        public static final String COL_BEGIN_MSG_TIME = "beginMsgTime";
        public static final String COL_END_MSG_TIME = "endMsgTime";

        /**
         * Declared in the table but not written by toValues.
         */
        private static final String COL_PAIR_KEY = "pairKey";

        public static final Table TABLE = new TableBuilder(NAME)
                .addColumn(COL_GROUP_ID, Column.DataType.TEXT, "NOT NULL")
                .addColumn(COL_BEGIN_MSG_ID, Column.DataType.TEXT)
                .addColumn(COL_BEGIN_MSG_TIME, Column.DataType.TEXT)
                .addColumn(COL_END_MSG_ID, Column.DataType.TEXT)
                .addColumn(COL_END_MSG_TIME, Column.DataType.TEXT)
                .addColumn(COL_PAIR_KEY, Column.DataType.TEXT);
    }
}
