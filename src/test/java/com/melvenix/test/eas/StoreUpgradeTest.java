package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.participant.md5.ParticipantMd5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The app updated over an older version's chat database (version 153): the chats and their members that the
 * phone kept stay, in tables rebuilt to the new shape, and each small chat gets the hash of its members. Put
 * back over a later version's database, it drops what that version kept and keeps its own chats there again.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreUpgradeTest {

    @Test
    public void theChatsKeptByAnOlderVersionStayAfterTheUpdateWithTheirMembersHash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StoreManager.reset();
        context.deleteDatabase("xt");
        SQLiteDatabase old = context.openOrCreateDatabase("xt", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE GroupCacheItem (groupId VARCHAR PRIMARY KEY, groupName VARCHAR, groupType INTEGER, "
                + "status INTEGER, lastMsgSendTime VARCHAR, lastChangedTime VARCHAR)");
        old.execSQL("CREATE TABLE ParticipantCacheItem (groupId VARCHAR NOT NULL, personId VARCHAR NOT NULL, "
                + "PRIMARY KEY (groupId, personId))");
        // the message table of that version, before its translation and client id columns
        old.execSQL(MsgCacheItem.DUMY.getCreateSQL().replaceAll(
                ",\\s*(translationState|translation|translationExtra|clientMsgId)\\s[^,)]*", ""));
        old.execSQL("INSERT INTO GroupCacheItem (groupId, groupName, groupType, status) VALUES ('g1', 'Engineering', 2, 3)");
        old.execSQL("INSERT INTO ParticipantCacheItem (groupId, personId) VALUES ('g1', 'p3'), ('g1', 'p2')");
        old.setVersion(153);
        old.close();

        Group kept = Cache.loadGroup("g1");
        assertEquals("Engineering", kept.groupName);
        assertTrue(String.valueOf(kept.paticipantIds), kept.paticipantIds.containsAll(Arrays.asList("p2", "p3")));
        try (Cursor row = StoreManager.getDefaultWritableDb().rawQuery(
                "select participantsMD5 from GroupCacheItem where groupId=?", new String[] {"g1"})) {
            assertTrue(row.moveToFirst());
            assertEquals(ParticipantMd5Utils.calcMd5(Arrays.asList("p2", "p3")), row.getString(0));
        }
    }

    /**
     * A later version's chat database (the app put back to this version): the chats that version kept are
     * dropped, and the next chat synced is kept in its tables again.
     */
    @Test
    public void aLaterVersionsChatsAreDroppedAndTheNextChatIsKept() throws Exception {
        GroupCacheItem.insertOrUpdate(group("g1", "Engineering"));
        StoreManager.reset();
        SQLiteDatabase later = RuntimeEnvironment.getApplication().openOrCreateDatabase("xt", Context.MODE_PRIVATE, null);
        later.setVersion(185);
        later.close();

        assertNull(Cache.loadGroup("g1"));
        GroupCacheItem.insertOrUpdate(group("g2", "Design"));
        assertEquals("Design", Cache.loadGroup("g2").groupName);
    }

    private static Group group(String id, String name) {
        Group group = new Group();
        group.groupId = id;
        group.groupName = name;
        group.groupType = 2;
        return group;
    }
}
