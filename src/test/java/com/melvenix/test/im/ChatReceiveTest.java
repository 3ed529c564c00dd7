package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.SendMessageRequest;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A2.1: a message that someone else sent to the group shows, on the left, when the chat opens
 * after a login (the home's launch connects the IM link that the chat's opening fetch goes through).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ChatReceiveTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    @Test
    public void bensMessageShowsOnTheLeftInAdasChat() throws Exception {
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 2;
        item.content = "Lunch at noon";
        SendMessageRequest send = new SendMessageRequest();
        send.setMessage(item);
        assertTrue(NetClient.send(send, new SendMessageResponse()).isOk());

        GroupCacheItem.deleteGroup("g1");
        Calls.keepSession("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(host);
        shadowOf(host).getNextStartedActivity();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        awaitAdvancing(() -> row(chat, "Lunch at noon") != null);
        View row = row(chat, "Lunch at noon");
        // the left frame: Ben's avatar opens his details
        row.findViewById(R.id.iv_head).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals("p2", opened.getStringExtra("userId"));
    }

    /** The row of the chat's list whose message has that text, or null. */
    private static View row(ChatActivity chat, String text) {
        ViewGroup list = chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(R.id.message_content);
            if (bubble != null && bubble.getTag() instanceof RecMessageItem
                    && text.equals(((RecMessageItem) bubble.getTag()).content)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
