package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvonex.group.at.AtMemberActivity;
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
import org.robolectric.shadows.ShadowActivity;

/** A2.5: typing "@" in a group chat opens the member picker of the group, for the mention typed by hand. */
@RunWith(RobolectricTestRunner.class)
public class AtMentionTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** The row of the list (a direct child, laid out on a phone-sized screen) that shows the text, or null. */
    public static View rowShowing(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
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
    public void typingAtOpensTheGroupsMemberPicker() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        Calls.keepSession("13800000001", "ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> chat.messageAdapter != null);

        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        awaitAdvancing(() -> {
            input.getText().append("@");
            pick[0] = startedPicker(chat);
            if (pick[0] == null) {
                input.setText("");
            }
            return pick[0] != null;
        });
        assertEquals(100, pick[0].requestCode);
        assertEquals("g1", pick[0].intent.getStringExtra("groupId"));
        assertTrue(pick[0].intent.getBooleanExtra("isEnterAtByHand", false));
        AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, pick[0].intent).setup().get();
        assertEquals(picker.getString(R.string.choose_mention_person_im), picker.getTitleBar().getTopTitle());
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
