package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A2.1: a group chat opened as a message link opens it; the text typed and sent reaches the group and stays in the list. */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static boolean listed(ChatActivity chat, String content) {
        for (RecMessageItem item : chat.messageAdapter.mMessages) {
            if (content.equals(item.content)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTextSentFromTheGroupChatReachesTheGroup() throws Exception {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        Intent open = Shadows.shadowOf(host).getNextStartedActivity();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();

        await(() -> chat.messageAdapter != null);
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Lunch at noon");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();

        await(() -> server.store.find("messages", "content", "Lunch at noon") != null);
        JsonObject sent = server.store.find("messages", "content", "Lunch at noon");
        assertEquals("g1", sent.get("groupId").getAsString());
        await(() -> listed(chat, "Lunch at noon"));
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).getText().toString());
    }
}
