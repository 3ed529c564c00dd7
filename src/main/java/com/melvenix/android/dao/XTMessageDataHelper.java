package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.loader.content.Loader;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.AtItem;
import com.galvonex.im.MarkBlockHelper;
import com.melvenix.android.event.MsgUnreadEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The message store seen by the conversation list and the chat: the groups of one list (type 0
 * the messages, 4 the external groups, 6 the forwarding targets; a public account's id narrows it
 * to that account's group), kept by GroupCacheItem with their participants; beside them, per
 * group, the draft and the read state of prefetched messages (XTMessageTable).
 */
public class XTMessageDataHelper {

    /** Per group: the unsent draft with its @-marks, and whether prefetched messages still need a read report. */
    public static class XTMessageTable {
        public static final String NAME = "XTMessage";
        public static final Table TABLE = new TableBuilder(NAME)
                .addColumn("groupId", Column.DataType.TEXT, "UNIQUE")
                .addColumn("draft", Column.DataType.TEXT)
                .addColumn("draftMarks", Column.DataType.TEXT)
                .addColumn("preFetchReadState", Column.DataType.INTEGER)
                .addColumn("inputType", Column.DataType.INTEGER);
    }

    /** Notified when a group of the lists is changed here, so that their loaders reload. */
    private static final Uri GROUPS_URI = Uri.parse("content://" + XTMelvenixProvider.AUTHORITY + "/GroupCacheItem");

    private final Context context;
    private final int type;
    private String publicId;
    private boolean showExtFriend = true;

    public XTMessageDataHelper(Context context) {
        this(context, 0, null);
    }

    public XTMessageDataHelper(Context context, int type, String publicId) {
        this.context = context;
        this.type = type;
        this.publicId = publicId;
    }

    // ------------------------------------------------------------------ groups of the list

    /** Where clause of this list's groups over GroupCacheItem (external group ids end in "_ext", as Group.isExtGroup). */
    private String listWhere(List<String> args) {
        if (!TextUtils.isEmpty(publicId)) {
            args.add(publicId);
            return "groupId=?";
        }
        if (type == 4) {
            args.add("_ext");
            return "substr(groupId, -4)=?";
        }
        if (type == 6 && !showExtFriend) {
            args.add("_ext");
            return "substr(groupId, -4)<>?";
        }
        if (type == 0 && classifyType == 5) {
            return "unreadCount>0";
        }
        if (type == 0 && !TextUtils.isEmpty(classifyId)) {
            args.add(classifyId);
            return "classifyId=?";
        }
        return "1=1";
    }

    private int classifyType;
    private String classifyId;

    /** Narrows the message list (type 0) to the unread groups (classifyType 5) or to one classify; 0 and null: all. */
    public void setClassify(int classifyType, String classifyId) {
        this.classifyType = classifyType;
        this.classifyId = classifyId;
    }

    /** Stores the groups of another network (the relation team) shown in this list. */
    public void saveRelationGroups(List<Group> groups) {
        saveGroupList(groups, false);
    }

    private Cursor queryList() {
        List<String> args = new ArrayList<>();
        String where = listWhere(args);
        return StoreManager.getDefaultWritableDb().rawQuery("SELECT rowid AS _id, * FROM GroupCacheItem WHERE " + where
                + " ORDER BY (status & " + Group.STATUS_TOP + ") DESC, lastMsgSendTime DESC", args.toArray(new String[0]));
    }

    /** The conversation rows of this list, the top ones first, then newest message first, loaded off the main thread; update reloads them. */
    public Loader<android.database.Cursor> getCursorLoader() {
        return AppCacheDao.cursorLoader(context, GROUPS_URI, this::queryList);
    }

    /** Whether the forwarding list (type 6) shows the external groups too; set before the loader starts. */
    public void setShowExtFriend(boolean showExtFriend) {
        this.showExtFriend = showExtFriend;
    }

    /** Removes one message of a group; with updateLast the group's last-message line follows the new latest one. */
    public void deleteMsg(String groupId, String msgId, boolean updateLast) {
        MsgCacheItem.deleteByMsgId(groupId, msgId);
        if (updateLast) {
            RecMessageItem latest = MsgCacheItem.queryLastestMsgItemByGroupId(groupId);
            updateLastMsgContent(this, groupId, latest == null ? "" : latest.content);
        }
    }

    /** Keeps the input mode (text or voice) that the chat of the group opens with. */
    public void updateInputType(String groupId, int inputType) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("inputType", inputType);
        put(groupId, v);
    }

    /** Unread messages over the list's groups. */
    public int getUnreadCount() {
        List<String> args = new ArrayList<>();
        String where = listWhere(args);
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT SUM(unreadCount) FROM GroupCacheItem WHERE "
                + where, args.toArray(new String[0]));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Unread messages over every group, whatever the list. */
    public int getTotalUnreadCount() {
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT SUM(unreadCount) FROM GroupCacheItem", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Narrows the list to this public account's group (null: the whole list again). */
    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    /** Tells the home screen the unread count of the list (UnreadChangedEvent). */
    public void refreshUnreadCount() {
        postOnMain(new UnreadChangedEvent(getUnreadCount()));
    }

    /** Tells which public accounts' groups hold unread messages (MsgUnreadEvent). */
    public void refreshPublicUnreadCount() {
        postOnMain(unreadEvent("groupType IN (?, ?)", String.valueOf(Group.TYPE_PUBLIC), String.valueOf(Group.TYPE_PUBLIC_PERSON)));
    }

    /** Tells which groups with a pending notice (to-do, mention) hold unread messages (MsgUnreadEvent). */
    public void refreshTodoUnreadCount() {
        postOnMain(unreadEvent("notifyType<>0"));
    }

    private static MsgUnreadEvent unreadEvent(String where, String... args) {
        MsgUnreadEvent event = new MsgUnreadEvent();
        event.groupIds = new ArrayList<>();
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT groupId FROM GroupCacheItem WHERE unreadCount>0 AND "
                + where, args);
        try {
            while (c.moveToNext()) {
                event.groupIds.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return event;
    }

    private static void postOnMain(final Object event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                EventBusHelper.post(event);
            }
        });
    }

    /** Stores the groups of a list the server sent (new ones added, known ones updated). */
    public void bulkUpdate(List<Group> groups) {
        saveGroupList(groups, false);
    }

    /** Keeps the group's status flags (top, do-not-disturb, ... bits). */
    public void updateStatus(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("status", group.status);
        StoreManager.getDefaultWritableDb().update("GroupCacheItem", v, "groupId=?", new String[]{group.groupId});
        context.getContentResolver().notifyChange(GROUPS_URI, null);
    }

    /** The group's messages were removed: its last-message line and unread count go too. */
    public void clearMessages(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.putNull("lastMsgId");
        v.putNull("lastMsgContent");
        v.putNull("lastMsgJson");
        v.put("unreadCount", 0);
        StoreManager.getDefaultWritableDb().update("GroupCacheItem", v, "groupId=?", new String[]{groupId});
    }

    /** Removes a public account's messages, and clears its line in the list. */
    public void deletePublicAccountMessages(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        MsgCacheItem.delMessage(group.groupId);
        clearMessages(group.groupId);
    }

    /** Forgets the group: its row, participants and draft. */
    public void deleteByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        GroupCacheItem.deleteGroup(groupId);
        db().delete(XTMessageTable.NAME, "groupId=?", new String[]{groupId});
    }

    public void updateUnreadCount(String groupId, int unreadCount) {
        GroupCacheItem.updateUnreadCount(groupId, unreadCount);
    }

    public void clearUnreadCount(String groupId) {
        GroupCacheItem.updateUnreadCount(groupId, 0);
    }

    public void saveGroup(Group group) {
        GroupCacheItem.insertOrUpdate(group);
    }

    public void update(Group group) {
        GroupCacheItem.insertOrUpdate(group);
        context.getContentResolver().notifyChange(GROUPS_URI, null);
    }

    public void updateGroup(Group group) {
        GroupCacheItem.insertOrUpdate(group);
    }

    public void delete(Group group) {
        if (group != null) {
            GroupCacheItem.deleteGroup(group.groupId);
            context.getContentResolver().notifyChange(GROUPS_URI, null);
        }
    }

    public void deleteGroup(String groupId) {
        GroupCacheItem.deleteGroup(groupId);
    }

    /** Stores every group of the list; with withParticipants false the stored participants stay. */
    public void saveGroups(List<Group> groups, boolean withParticipants) {
        saveGroupList(groups, withParticipants);
    }

    public void saveGroupList(List<Group> groups, boolean withParticipants) {
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            if (group == null) {
                continue;
            }
            // Without participants the stored ones stay; the caller's group keeps its own.
            List<PersonDetail> participants = group.paticipant;
            List<String> participantIds = group.paticipantIds;
            if (!withParticipants) {
                group.paticipant = null;
                group.paticipantIds = null;
            }
            try {
                GroupCacheItem.insertOrUpdate(group);
            } finally {
                group.paticipant = participants;
                group.paticipantIds = participantIds;
            }
        }
    }

    /** Takes the new state of groups that are already stored; unknown groups are left out. */
    public void updateGroups(List<Group> groups) {
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            if (group != null && GroupCacheItem.loadGroup(group.groupId) != null) {
                GroupCacheItem.insertOrUpdate(group);
            }
        }
    }

    /** As updateGroups, for the user database handed in (the caller took it under StoreManager.LOCK). */
    public void updateGroupsInDatabase(SQLiteDatabase db, List<Group> groups) {
        updateGroups(groups);
    }

    public void saveGroupListInDatabase(SQLiteDatabase db, List<Group> groups, boolean withParticipants) {
        saveGroupList(groups, withParticipants);
    }

    /** The last-message line of a group in the helper's list (e.g. a robot's post). */
    public static void updateLastMsgContent(XTMessageDataHelper helper, String groupId, String content) {
        if (helper == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("lastMsgContent", content);
        StoreManager.getDefaultWritableDb().update("GroupCacheItem", v, "groupId=?", new String[]{groupId});
    }

    public static Group queryGroup(String groupId, String publicId, boolean withParticipants) {
        return loadGroup(groupId, publicId, withParticipants);
    }

    /** The stored group; a public account's group when groupId is empty. Participants only when asked. */
    public static Group loadGroup(String groupId, String publicId, boolean withParticipants) {
        String id = TextUtils.isEmpty(groupId) ? publicId : groupId;
        Group group = GroupCacheItem.loadGroup(id);
        if (group != null && !withParticipants) {
            group.paticipant = null;
        }
        if (group != null) {
            String inputType = get(id, "inputType");
            group.inputType = inputType == null ? 0 : Integer.parseInt(inputType);
        }
        return group;
    }

    public static List<Group> queryAllGroups() {
        List<Group> groups = new ArrayList<>();
        Cursor c = StoreManager.getDefaultWritableDb().rawQuery("SELECT * FROM GroupCacheItem", null);
        try {
            while (c.moveToNext()) {
                groups.add(GroupCacheItem.fromCursor(c));
            }
        } finally {
            c.close();
        }
        return groups;
    }

    // ------------------------------------------------------------------ participants

    public static List<PersonDetail> loadPaticipant(String groupId) {
        return GroupCacheItem.loadPaticipant(groupId);
    }

    public static List<String> getParticipantIds(String groupId) {
        return ParticipantCacheItem.loadParticipantIds(groupId);
    }

    public static List<String> queryParticipantIds(String groupId) {
        return ParticipantCacheItem.loadParticipantIds(groupId);
    }

    /** Ids of the stored persons whose id, name or phone is the keyword. */
    public static List<String> queryPersonIds(String keyword) {
        List<String> ids = new ArrayList<>();
        for (PersonDetail person : PersonCacheItem.query("personId=? OR name=? OR defaultPhone=?",
                new String[]{keyword, keyword, keyword}, null)) {
            ids.add(person.id);
        }
        return ids;
    }

    // ------------------------------------------------------------------ drafts and prefetch state

    private static SQLiteDatabase db() {
        return DatabaseManager.getHelper().getWritableDatabase();
    }

    private static void put(String groupId, ContentValues values) {
        SQLiteDatabase db = db();
        if (db.update(XTMessageTable.NAME, values, "groupId=?", new String[]{groupId}) == 0) {
            values.put("groupId", groupId);
            db.insert(XTMessageTable.NAME, null, values);
        }
    }

    private static String get(String groupId, String column) {
        Cursor c = db().rawQuery("SELECT " + column + " FROM " + XTMessageTable.NAME + " WHERE groupId=?",
                new String[]{groupId});
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /** Keeps the unsent text with its @-marks; an empty text clears the draft. */
    public static void saveDraft(String groupId, String text, List<AtItem> markBlocks) {
        saveDraftOf(groupId, text, TextUtils.isEmpty(text) || markBlocks == null ? null : MarkBlockHelper.toJsonString(markBlocks));
    }

    /** The draft of a group, or of a public account's group when groupId is empty. */
    public static void saveDraft(Context context, String groupId, String publicId, String text, String marksJson) {
        saveDraftOf(TextUtils.isEmpty(groupId) ? publicId : groupId, text, marksJson);
    }

    private static void saveDraftOf(String groupId, String text, String marksJson) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("draft", TextUtils.isEmpty(text) ? null : text);
        v.put("draftMarks", TextUtils.isEmpty(text) ? null : marksJson);
        put(groupId, v);
    }

    public static String getDraft(String groupId) {
        return get(groupId, "draft");
    }

    public static String getDraftText(String groupId) {
        return get(groupId, "draft");
    }

    public static String loadDraftText(Context context, String groupId, String publicId) {
        return get(TextUtils.isEmpty(groupId) ? publicId : groupId, "draft");
    }

    public static String loadDraftMarkBlocks(String groupId) {
        return get(groupId, "draftMarks");
    }

    /** [0] the draft text, [1] its @-marks as JSON. */
    public static String[] loadDraft(String groupId) {
        return new String[]{get(groupId, "draft"), get(groupId, "draftMarks")};
    }

    /** 1: prefetched messages of the group wait for their read report; 0: reported. */
    public static void setPreFetchReadState(String groupId, int state) {
        ContentValues v = new ContentValues();
        v.put("preFetchReadState", state);
        put(groupId, v);
    }

    public static List<String> queryPreFetchGroupIds() {
        List<String> ids = new ArrayList<>();
        Cursor c = db().rawQuery("SELECT groupId FROM " + XTMessageTable.NAME + " WHERE preFetchReadState=1", null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }
}
