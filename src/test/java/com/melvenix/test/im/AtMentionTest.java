package com.melvenix.test.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** A2.5: typing "@" in a group chat opens the member picker; the person picked is mentioned in the input. */
@RunWith(RobolectricTestRunner.class)
public class AtMentionTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row of the list (a direct child) that shows the text, or null. */
    static View rowShowing(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void thePersonPickedIsMentionedInTheInput() throws Exception {
        server = StubServer.startForApp();
        Calls.signIn("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);

        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        await(() -> {
            input.getText().append("@");
            pick[0] = startedPicker(chat);
            if (pick[0] == null) {
                input.setText("");
            }
            return pick[0] != null;
        });
        assertEquals(100, pick[0].requestCode);
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, pick[0].intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.act_group_member_rv);
        await(() -> rowShowing(rows, "Ben Ito") != null);
        rowShowing(rows, "Ben Ito").performClick();
        picker.findViewById(R.id.ly_merge_bottom_selected_confirm).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(chat).receiveResult(pick[0].intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(input.getText().toString(), input.getText().toString().contains("@Ben Ito"));
    }

    private final ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];

    /** The member picker that the chat started, if it did. */
    private static ShadowActivity.IntentForResult startedPicker(ChatActivity chat) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(chat).getNextStartedActivityForResult()) != null) {
            if (AtMemberActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
