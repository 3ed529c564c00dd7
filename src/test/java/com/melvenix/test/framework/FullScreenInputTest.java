package com.melvenix.test.framework;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part framework, full-screen input (A7.22): the chat's big-input button opens the editor; the
 * text written there and sent goes back to the chat, which sends it to the group; text left unsent is
 * kept as the group's draft and shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenInputTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theTextWrittenFullScreenIsSentToTheGroup() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);

        chat.findViewById(R.id.iv_enter_big_input).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(FullScreenInputActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals("g1", editor.intent.getStringExtra("groupId"));

        FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup().get();
        ((EditText) input.findViewById(R.id.et)).setText("Minutes of the weekly review");
        input.findViewById(R.id.v_send).performClick();
        await(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        shadowOf(chat).receiveResult(editor.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        await(() -> server.store.find("messages", "content", "Minutes of the weekly review") != null);
        assertEquals("g1", server.store.find("messages", "content", "Minutes of the weekly review").get("groupId").getAsString());
    }

    /** Left with back, the half-written text stays the group's draft: the editor opened again shows it. */
    @Test
    public void textLeftUnsentIsThereWhenTheEditorOpensAgain() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        chat.findViewById(R.id.iv_enter_big_input).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(chat).getNextStartedActivityForResult();

        FullScreenInputActivity input = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup().get();
        ((EditText) input.findViewById(R.id.et)).setText("Half of the review notes");
        input.onBackPressed();
        await(input::isFinishing);

        FullScreenInputActivity again = Robolectric.buildActivity(FullScreenInputActivity.class, editor.intent).setup().get();
        EditText text = again.findViewById(R.id.et);
        await(() -> "Half of the review notes".equals(text.getText().toString()));
    }
}
