package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's own database (melvenix.db, DatabaseManager) as an earlier or a later version of the app left it on the
 * phone: the next start brings it to this version's shape.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseUpdateTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /**
     * The phone's melvenix.db as another version of the app left it (this version's tables, changed by the SQL
     * given), with Ada's draft for the Engineering chat.
     */
    private static void keptByVersion(int version, String... changes) {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseManager.closeHelper();
        context.deleteDatabase("melvenix.db");
        DatabaseManager.getHelper().getWritableDatabase();
        DatabaseManager.closeHelper();
        SQLiteDatabase kept = context.openOrCreateDatabase("melvenix.db", Context.MODE_PRIVATE, null);
        for (String change : changes) {
            kept.execSQL(change);
        }
        kept.execSQL("INSERT INTO XTMessage (groupId, draft) VALUES ('g1', 'Before the update')");
        kept.setVersion(version);
        kept.close();
    }

    private static EditText chatInput() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        await(() -> chat.messageAdapter != null);
        ShadowLooper.idleMainLooper();
        return chat.findViewById(R.id.chat_bottom_edit_input);
    }

    /**
     * An earlier version's database (version 150: the chats' table without its later columns, no reactions table):
     * the tables take this version's shape and keep their rows, so the chat opens with the draft typed before.
     */
    @Test
    public void anEarlierVersionsDatabaseIsBroughtUpToDateKeepingTheChatsDraft() throws Exception {
        keptByVersion(150, "DROP TABLE QuickExprStore", "DROP TABLE XTMessage",
                "CREATE TABLE XTMessage (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT UNIQUE, draft TEXT)");
        assertEquals("Before the update", chatInput().getText().toString());
    }

    /**
     * A database from before version 148 (outside contacts then kept in a table of their own): the update empties
     * that table and clears the outside friends' update mark (nothing in this version reads it); the chat keeps its
     * draft.
     */
    @Test
    public void aDatabaseFromBefore148LosesItsOutsideContactsCacheAndKeepsTheChatsDraft() throws Exception {
        keptByVersion(147, "CREATE TABLE XTContactExtPersonCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT, personId TEXT)",
                "INSERT INTO XTContactExtPersonCacheItem (personId) VALUES ('p9_ext')");
        UserPrefs.setContactExtFriendUpdateTime("2019-05-01 10:00:00");

        assertEquals("Before the update", chatInput().getText().toString());
        try (Cursor kept = DatabaseManager.getHelper().getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM XTContactExtPersonCacheItem", null)) {
            kept.moveToFirst();
            assertEquals(0, kept.getInt(0));
        }
        assertEquals("", UserPrefs.getContactExtFriendUpdateTime());
    }

    /** A later version's database (the app put back to this version): its kept data is dropped and the chat opens empty. */
    @Test
    public void aLaterVersionsDatabaseIsEmptiedAndTheChatOpensWithoutItsDraft() throws Exception {
        keptByVersion(185);
        assertEquals("", chatInput().getText().toString());
    }
}
