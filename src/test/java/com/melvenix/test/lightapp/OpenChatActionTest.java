package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.client.IMClient;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page's bridge call "chat" (OpenChatOperation) as the page sends it to the bridge of a
 * WebActivity: it opens the chat with a colleague by openId or with a group by groupId.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenChatActionTest extends WebPageBridge {

    @Rule
    public final ServerRule server = new ServerRule();

    /** A colleague of the user's own company, looked up on the server by openId, gets a chat with the page's draft. */
    @Test
    public void chatOpensTheColleaguesChatWithTheDraft() throws Exception {
        Calls.keepSession("13800000001", "ada-pass-1");
        JSONObject answer = call("chat", "{\"openId\":\"p2\",\"draft\":\"About Friday\"}");
        assertTrue(answer.toString(), answer.getBoolean("success"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
        assertEquals("About Friday", chat.getStringExtra("draft"));
        assertFalse(call("chat", "{}").getBoolean("success"));
    }

    /** A public account ("XT-" openId) not on the phone is fetched from the server, then its chat opens. */
    @Test
    public void chatOpensAPublicAccountsChatFetchedFromTheServer() throws Exception {
        Calls.keepSession("13800000001", "ada-pass-1");
        com.google.gson.JsonObject account = new com.google.gson.JsonObject();
        account.addProperty("id", "XT-pub7");
        account.addProperty("name", "Company News");
        server.store.add("publicAccounts", account);
        assertTrue(call("chat", "{\"openId\":\"XT-pub7\"}").getBoolean("success"));
        Calls.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("XT-pub7", chat.getStringExtra("userId"));
        assertEquals("Company News", chat.getStringExtra("title"));
    }

    @Test
    public void chatOpensTheGroupsChatByGroupId() throws Exception {
        GroupManagersTest.cachePeople(server);
        assertTrue(call("chat", "{\"groupId\":\"g1\",\"msgId\":\"m4\"}").getBoolean("success"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));
        assertEquals("m4", chat.getStringExtra("msgId"));
    }

    /** A chat the page opened with isPopToRoot goes, once left, to the home instead of back to the page. */
    @Test
    public void aChatOpenedToPopToRootLeavesForTheHome() throws Exception {
        GroupManagersTest.cachePeople(server);
        assertTrue(call("chat", "{\"groupId\":\"g1\",\"isPopToRoot\":true}").getBoolean("success"));
        ShadowActivity.IntentForResult chat = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("g1", chat.intent.getStringExtra("groupId"));
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chat.intent, Activity.RESULT_CANCELED, null);
        assertEquals(HomeMainFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * A group the phone has not synced yet (the seed's g1: no message, so the home's launch syncs
     * no group list) is fetched with the group list over the IM link first, then its chat opens.
     */
    @Test
    public void chatOpensAGroupNotYetSyncedOnceTheGroupListIsFetched() throws Exception {
        try {
            ChatReceiveTest.launchAsAda();
            JSONObject answer = call("chat", "{\"groupId\":\"g1\"}");
            Calls.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("g1", shadowOf(activity).getNextStartedActivity().getStringExtra("groupId"));
            assertTrue((answer != null ? answer : answer()).getBoolean("success"));
            assertTrue(GroupCacheItem.loadGroup("g1") != null);
        } finally {
            IMClient.getInstance().release();
            GroupCacheItem.deleteGroup("g1");
        }
    }
}
