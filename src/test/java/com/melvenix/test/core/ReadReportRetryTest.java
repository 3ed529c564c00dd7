package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.dao.ReadMsgTaskDao;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat's "read up to here" reports are kept in a local table and sent in the background; one the server
 * refuses stays (failed) and goes again with the next report, until the server takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReportRetryTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void aRefusedReportIsSentAgainWithTheNext() throws Exception {
        // as the chat does: the read position when it opens, then the newest message read
        ReadMsgTaskDao.saveLastReadMsgId("g9", "m1");
        ReadMsgTaskDao.saveNewReadMsgId("g9", "m2");
        Calls.await(() -> status("g9") == 4); // the server knows no group g9 yet

        JsonObject group = new JsonObject();
        group.addProperty("id", "g9");
        JsonArray members = new JsonArray();
        members.add("p1");
        group.add("memberIds", members);
        server.store.add("groups", group);
        for (String id : new String[] {"m1", "m2"}) {
            JsonObject message = new JsonObject();
            message.addProperty("groupId", "g9");
            message.addProperty("msgId", id);
            server.store.add("messages", message);
        }
        ReadMsgTaskDao.saveNewReadMsgId("g1", "m7");
        Calls.await(() -> status("g9") == -1);
        assertEquals("m2", server.store.find("groups", "id", "g9").getAsJsonObject("readMsgIds").get("p1").getAsString());
    }

    /** The status of the group's report in the local table, -1 when there is none. */
    private static int status(String groupId) {
        try (Cursor row = StoreManager.getDefaultWritableDb().query(ReadMsgTaskStore.DUMY.getStoreName(), new String[] {"status"},
                "groupId = ?", new String[] {groupId}, null, null, null)) {
            return row.moveToFirst() ? row.getInt(0) : -1;
        }
    }
}
