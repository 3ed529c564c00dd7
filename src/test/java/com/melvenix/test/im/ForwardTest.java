package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2.10: forwarding a message of the chat opens the screen that selects the forwarding target, with the message. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    private static RecMessageItem listed(ChatActivity chat, String content) {
        for (RecMessageItem item : chat.messageAdapter.mMessages) {
            if (content.equals(item.content)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void forwardingOpensTheTargetScreenWithTheMessage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> chat.messageAdapter != null);
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText("Lunch at noon");
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        awaitAdvancing(() -> listed(chat, "Lunch at noon") != null);

        chat.forwardMessage(listed(chat, "Lunch at noon"));
        Intent toForward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), toForward.getComponent().getClassName());
        SendMessageItem shared = (SendMessageItem) toForward.getSerializableExtra("ShareMsg");
        assertEquals("Lunch at noon", shared.content);
        assertEquals(1, toForward.getIntExtra("ActionType", 0));
        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class, toForward).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.act_forward_rv).getVisibility());
    }
}
