package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Forwarding a message of the chat opens the screen that selects the forwarding target, with the message. */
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

    /** The intent with which forwarding the text, sent in the group chat g1 first, opens the target screen. */
    private static Intent forwarding(String text) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> chat.messageAdapter != null);
        ((EditText) chat.findViewById(R.id.chat_bottom_edit_input)).setText(text);
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        awaitAdvancing(() -> listed(chat, text) != null);
        chat.forwardMessage(listed(chat, text));
        return shadowOf(chat).getNextStartedActivity();
    }

    @Test
    public void forwardingOpensTheTargetScreenWithTheMessage() throws Exception {
        Intent toForward = forwarding("Lunch at noon");
        assertEquals(ForwardingSelectActivity.class.getName(), toForward.getComponent().getClassName());
        SendMessageItem shared = (SendMessageItem) toForward.getSerializableExtra("ShareMsg");
        assertEquals("Lunch at noon", shared.content);
        assertEquals(1, toForward.getIntExtra("ActionType", 0));
        ForwardingSelectActivity picker = Robolectric.buildActivity(ForwardingSelectActivity.class, toForward).setup().get();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.act_forward_rv).getVisibility());
        View linkSpace = picker.findViewById(R.id.ll_linkspace_root);
        awaitAdvancing(linkSpace::hasOnClickListeners);
        assertEquals(View.GONE, linkSpace.getVisibility());
    }

    /** The list's file helper row confirms the forward to the file helper, and its send keeps the message in the person's chat with it. */
    @Test
    public void theFileHelperRowForwardsToTheFileHelperChat() throws Exception {
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, forwarding("Slides v2")).setup();
        try {
            screen.get().findViewById(R.id.message_lxr_filehelper_layout).performClick();
            ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();

            awaitAdvancing(() -> server.store.where("messages", m -> "Slides v2".equals(m.get("content").getAsString())).size() == 2);
            List<JsonObject> sent = server.store.where("messages", m -> "Slides v2".equals(m.get("content").getAsString()));
            JsonObject chat = server.store.find("groups", "id", sent.get(1).get("groupId").getAsString());
            assertEquals("[\"p1\",\"XT-0060b6fb-b5e9-4764-a36d-e3be66276586\"]", chat.get("memberIds").toString());
        } finally {
            screen.destroy();
        }
    }

    /** Tapping a recent chat of the list confirms the forward to that chat, and its send posts the message there again. */
    @Test
    public void aRecentChatRowForwardsToThatChat() throws Exception {
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, forwarding("Weekly report")).setup();
        try {
            tapEngineering(screen.get());
            ((ForwardDialog) ShadowDialog.getLatestDialog()).getSendView().performClick();

            awaitAdvancing(() -> server.store.where("messages", m -> "Weekly report".equals(m.get("content").getAsString())
                    && "g1".equals(m.get("groupId").getAsString())).size() == 2);
        } finally {
            screen.destroy();
        }
    }

    /** The recent chat g1 ("Engineering") of the list, tapped: it opens the forward dialog. */
    static void tapEngineering(ForwardingSelectActivity picker) throws Exception {
        RecyclerView recent = picker.findViewById(R.id.act_forward_rv);
        awaitAdvancing(() -> recent.getAdapter().getItemCount() > 2);
        recent.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1080, 1920);
        TextView engineering = (TextView) recent.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Engineering", engineering.getText().toString());
        engineering.performClick();
    }

    /** In multi mode, the words added in the forward dialog go to each chat picked, not all to the last one. */
    @Test
    public void theWordsAddedGoToEachChatPicked() throws Exception {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        ben.name = "Ben Ito";
        Intent toForward = forwarding("Release notes").putExtra("forward_multi_mode", true)
                .putExtra("out_share_object", new ArrayList<>(Collections.singletonList(ben)));
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, toForward).setup();
        try {
            tapEngineering(screen.get());
            ForwardDialog dialog = (ForwardDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(3)).setText("Read by Friday");
            dialog.getSendView().performClick();

            awaitAdvancing(() -> server.store.where("messages", m -> "Read by Friday".equals(m.get("content").getAsString())).size() == 2);
            List<JsonObject> words = server.store.where("messages", m -> "Read by Friday".equals(m.get("content").getAsString()));
            assertNotEquals(words.get(0).get("groupId"), words.get(1).get("groupId"));
        } finally {
            screen.destroy();
        }
    }

    /** An "@" typed in the forward dialog's words opens the group's member picker; the member picked is mentioned there. */
    @Test
    public void anAtInTheForwardDialogMentionsTheMemberPicked() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3"); // Ben alone would be all
        GroupManagersTest.cachePeople(server); // the picker lists the members the phone keeps
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, forwarding("Weekly plan")).setup();
        try {
            tapEngineering(screen.get());
            ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
            EditText words = (EditText) dialog.getChildAt(3);
            words.append("@");
            ShadowActivity.IntentForResult at = shadowOf(screen.get()).getNextStartedActivityForResult();
            awaitAdvancing(() -> Cache.loadGroup("g1").paticipant.size() == 2); // Ben and Cleo, as the chat kept them
            AtMemberActivity picker = Robolectric.buildActivity(AtMemberActivity.class, at.intent).setup().get();
            RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
            awaitAdvancing(() -> AtMentionTest.rowShowing(members, "Ben Ito") != null);
            AtMentionTest.rowShowing(members, "Ben Ito").performClick();
            ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();

            shadowOf(screen.get()).receiveResult(at.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("@Ben Ito ", words.getText().toString());
        } finally {
            screen.destroy();
        }
    }

    /** The list's rows "new chat", "groups" and the search box open their pickers, each with the message to forward. */
    @Test
    public void theHeaderRowsOpenTheirPickersWithTheMessage() throws Exception {
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, forwarding("Budget draft")).setup();
        try {
            ForwardingSelectActivity picker = screen.get();
            int[] rows = {R.id.create_new_chat_layout, R.id.group_layout, R.id.search_header};
            Class<?>[] opens = {PersonContactsSelectActivity.class, GroupSelectListActivity.class, SearchForwardingSelectActivity.class};
            for (int i = 0; i < rows.length; i++) {
                picker.findViewById(rows[i]).performClick();
                Intent opened = shadowOf(picker).getNextStartedActivity();
                assertEquals(opens[i].getName(), opened.getComponent().getClassName());
                assertEquals("Budget draft", ((SendMessageItem) opened.getSerializableExtra("ShareMsg")).content);
            }
        } finally {
            screen.destroy();
        }
    }

    /** The link-space entry shows for a company with link spaces; no screen of the app serves its route (cloudhub://eco/main), so a click only toasts. */
    @Test
    public void theLinkSpaceEntryShowsForACompanyWithLinkSpaces() throws Exception {
        JsonObject space = new JsonObject();
        space.addProperty("eid", server.store.company().get("eid").getAsString());
        server.store.add("linkSpaces", space);
        ActivityController<ForwardingSelectActivity> screen = Robolectric.buildActivity(ForwardingSelectActivity.class, forwarding("Space news")).setup();
        try {
            View entry = screen.get().findViewById(R.id.ll_linkspace_root);
            awaitAdvancing(entry::hasOnClickListeners);
            assertEquals(View.VISIBLE, entry.getVisibility());
            ShadowLooper.idleMainLooper();
            Calls.assertShowsWord(entry, R.string.forward_header_link_space);
            ShadowToast.reset();
            entry.performClick();
            assertEquals("", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(screen.get()).getNextStartedActivity());
        } finally {
            screen.destroy();
        }
    }
}
