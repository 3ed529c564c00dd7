/*
 * Stores per-group read-receipt tasks in a local table and sends them to the server on one
 * background thread. A task starts at status 1, holding only the last read message id, through
 * saveLastReadMsgId. saveNewReadMsgId then pairs it with the new id and moves it to status 2, or
 * drops it when nothing changed or the same pair already exists, and then starts consumeData.
 * consumeData marks each status 2 or 4 row as 3 while its request runs, deletes it on success or
 * on one server error code, and otherwise sets it to 4 for a later retry. setRunningToFail turns
 * rows still at 3 into 4 so the next pass sends them again.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.ReadMsgTask;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.logging.Logger;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ReadMsgTaskDao {

    private static volatile ReadMsgTaskDao instance;
    /**
     * A single worker thread, so consume passes run one after another and never work through the
     * table at the same time; it is created in the private constructor, so it exists once
     * getInstance has run.
     */
    private static ExecutorService consumerExecutor;

    private ReadMsgTaskDao() {
        BasicThreadFactory bootstrapDataThreadFactory = new BasicThreadFactory.Builder().namingPattern("ReadMsgTaskDataConsumer-%d").build();
        consumerExecutor = Executors.newSingleThreadExecutor(bootstrapDataThreadFactory);
    }

    /**
     * Double-checked locking: the volatile field lets the first unsynchronized read skip the lock
     * once the instance exists, and the second check inside the lock stops two threads from each
     * building one.
     */
    public static ReadMsgTaskDao getInstance() {
        if (instance == null) {
            synchronized (ReadMsgTaskDao.class) {
                if (instance == null) {
                    instance = new ReadMsgTaskDao();
                }
            }
        }
        return instance;
    }

    /**
     * Moves every row stuck at status 3 (marked as running by consumeData) back to 4, so the next
     * consumeData pass, which selects 2 and 4, picks them up again.
     */
    public static void setRunningToFail() {
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        String tableName = ReadMsgTaskStore.DUMY.getStoreName();
        ContentValues values = new ContentValues();
        values.put("status", 4);
        int updated = db.update(
                tableName,
                values,
                "status = ?",
                new String[]{"3"}
        );
        Logger.log("yzj-im", "ReadMsg, setRunningToFail, updated rows = " + updated);
    }

    /**
     * Copies the four task columns but not _id, so the result can be passed to update by _id
     * without touching the row key.
     */
    private static ContentValues toContentValues(ReadMsgTask task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("groupId", task.groupId);
        contentValues.put("lastReadMsgId", task.lastReadMsgId);
        contentValues.put("newReadMsgId", task.newReadMsgId);
        contentValues.put("status", task.status);
        return contentValues;
    }

    /**
     * Inserts a status 1 row only when the group has none yet, so the first lastReadMsgId wins
     * until it is paired: calling with "a" and then "b" before saveNewReadMsgId leaves
     * lastReadMsgId "a". Empty arguments are ignored.
     */
    public static void saveLastReadMsgId(String groupId, String lastReadMsgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(lastReadMsgId)) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        String tableName = ReadMsgTaskStore.DUMY.getStoreName();
        try (Cursor cursor = db.query(
                tableName,
                null,
                "groupId = ? and status = ?",
                new String[]{groupId, "1"},
                null,
                null,
                null
        )) {
            if (!cursor.moveToFirst()) {
                // 对应groupId，还没有等待newReadMsgId的任务
                ContentValues contentValues = new ContentValues();
                contentValues.put("groupId", groupId);
                contentValues.put("lastReadMsgId", lastReadMsgId);
                contentValues.put("status", 1);
                // newReadMsgId is not set here; saveNewReadMsgId fills it in later.
                long id = db.insert(tableName, null, contentValues);
                Logger.log("yzj-im", "ReadMsg, saveLastReadMsgId, groupId = " + groupId +
                        ", lastReadMsgId = " + lastReadMsgId +
                        ", inserted rowId = " + id);
            } else {
                Logger.log("yzj-im", "ReadMsg, saveLastReadMsgId, groupId = " + groupId +
                        ", lastReadMsgId = " + lastReadMsgId +
                        ", 已存在WAITING_NEW_READ_ID的记录，do nothing");
            }
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that nothing was stored.
            e.printStackTrace();
        }

    }

    /**
     * Pairs the group's waiting row with newReadMsgId, using the three branches below. Example
     * with a waiting row whose lastReadMsgId is "m5": new id "m5" deletes the row; new id "m9"
     * when a row with m5/m9 already exists deletes the waiting row; otherwise the row gets
     * newReadMsgId "m9" and status 2.
     */
    public static void saveNewReadMsgId(String groupId, String newReadMsgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(newReadMsgId)) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDefaultWritableDb();
        String tableName = ReadMsgTaskStore.DUMY.getStoreName();
        try (Cursor cursor = db.query(
                tableName,
                null,
                "groupId = ? and status = ?",
                new String[]{groupId, "1"},
                null,
                null,
                null
        )) {
            // Only the first waiting row is used, since saveLastReadMsgId inserts at most one per
            // group.
            if (cursor.moveToFirst()) {
                ReadMsgTask task = fromCursor(cursor);
                if (newReadMsgId.equals(task.lastReadMsgId)) {
                    // newReadMsgId = lastReadMsgId，去掉此任务
                    int deletedRows = db.delete(
                            tableName,
                            "_id = ?",
                            new String[]{task._id + ""}
                    );
                    Logger.log("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId +
                            ", newReadMsgId = " + newReadMsgId +
                            ", newReadMsgId=lastReadMsgId，删除此记录，deleted rows = " + deletedRows);
                } else {
                    // 有可能已经存在这个newReadMsgId的PENDING任务
                    try (Cursor cursor1 = db.query(
                            tableName,
                            null,
                            "groupId = ? and lastReadMsgId = ? and newReadMsgId = ?",
                            new String[]{groupId, task.lastReadMsgId, newReadMsgId},
                            null,
                            null,
                            null
                    )) {
                        if (cursor1.moveToFirst()) {
                            // 已存在全匹配的记录，删除此记录即可
                            int deletedRows = db.delete(
                                    tableName,
                                    "_id = ?",
                                    new String[]{task._id + ""}
                            );
                            Logger.log("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId +
                                    ", newReadMsgId = " + newReadMsgId +
                                    ", 已存在全匹配的记录，删除此记录，deleted rows = " + deletedRows);
                        } else {
                            // Rewrites groupId and lastReadMsgId with the values they already had,
                            // then sets the new id and status 2 so consumeData will select the
                            // row.
                            ContentValues contentValues = toContentValues(task);
                            contentValues.put("newReadMsgId", newReadMsgId);
                            contentValues.put("status", 2);
                            int updatedRows = db.update(
                                    tableName,
                                    contentValues,
                                    "_id = ?",
                                    new String[]{task._id + ""}
                            );
                            Logger.log("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId +
                                    ", newReadMsgId = " + newReadMsgId +
                                    ", 保存完成，updated rows = " + updatedRows);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.log("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId +
                        ", newReadMsgId = " + newReadMsgId +
                        ", 不存在WAITING_NEW_READ_ID的记录，do nothing");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after every call with non-empty arguments, even when nothing changed, so rows
        // already at status 4 are retried as well; the early return above skips it.
        getInstance().consumeData();
    }

    /**
     * Reads the row the cursor currently points at, by column name, so the caller must have
     * positioned the cursor first.
     */
    private static ReadMsgTask fromCursor(Cursor cursor) {
        ReadMsgTask task = new ReadMsgTask();
        task._id = cursor.getLong(cursor.getColumnIndex("_id"));
        task.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        task.lastReadMsgId = cursor.getString(cursor.getColumnIndex("lastReadMsgId"));
        task.newReadMsgId = cursor.getString(cursor.getColumnIndex("newReadMsgId"));
        task.status = cursor.getInt(cursor.getColumnIndex("status"));
        return task;
    }

    /**
     * Only queues a pass on the single worker and returns at once; all database and network work
     * happens on that thread.
     */
    public void consumeData() {
        consumerExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase db = StoreManager.getDefaultWritableDb();
                String tableName = ReadMsgTaskStore.DUMY.getStoreName();
                // "status asc" sends fresh tasks (2) before retries (4). The cursor is closed
                // once every row has been handled.
                Cursor cursor = db.query(
                        tableName,
                        null,
                        "status = ? or status = ?",
                        new String[]{"2", "4"},
                        null,
                        null,
                        "status asc"
                );
                // On an empty result the cursor is already after the last row, so the loop body
                // never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ReadMsgTask task = fromCursor(cursor);
                    // 标记为执行中
                    ContentValues values = new ContentValues();
                    values.put("status", 3);
                    // The row is marked running before the blocking request, so if the pass stops
                    // partway, setRunningToFail can turn it back into a retryable row.
                    db.update(tableName, values, "_id = ?", new String[]{task._id + ""});

                    // 调标记已读接口
                    ReadMsgListRequest request = new ReadMsgListRequest(AppConfig.host + "/", null);
                    request.setParam(task.groupId, task.lastReadMsgId, task.newReadMsgId);
                    // Synchronous call on the worker thread; each task waits for the previous
                    // request to finish.
                    Response response = NetworkClient.getInstance().execute(request);
                    NetworkClient.handleResponse(request, response);
                    // Three outcomes: success deletes the task, a ServerException with code
                    // 1303001 also deletes it so it is never retried, and any other error sets
                    // status 4 so a later pass sends it again.
                    if (response.isSuccess()) {
                        // 请求成功
                        int deletedRows = db.delete(tableName, "_id = ?", new String[]{task._id + ""});
                        Logger.log("yzj-im", "ReadMsg, consumeData, mark read success, rows deleted = " + deletedRows);
                    } else if (response.getError() instanceof ServerException && response.getError().getErrorCode() == 1303001) {
                        // 错误码1303001，去掉此任务
                        int deletedRows = db.delete(tableName, "_id = ?", new String[]{task._id + ""});
                        Logger.log("yzj-im", "ReadMsg, consumeData, mark read fail, errorCode = 1303001, delete task, rows deleted = " + deletedRows);
                    } else {
                        // 报错了，回到失败状态
                        ContentValues failValues = new ContentValues();
                        failValues.put("status", 4);
                        int rowsUpdated = db.update(tableName, failValues, "_id = ?", new String[]{task._id + ""});
                        Logger.log("yzj-im", "ReadMsg, consumeData, mark read fail, rows updated = " + rowsUpdated);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
            }
        });
    }
}
