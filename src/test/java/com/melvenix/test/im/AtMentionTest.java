package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.side.SideLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Typing "@" in a group chat opens the member picker of the group, for the mention typed by hand. */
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

    /** Whether the list, as its screen lays it out, shows a row with the text, with a size, within the screen. */
    public static boolean onScreen(ViewGroup list, String text) {
        int[] at = new int[2];
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            row.getLocationOnScreen(at);
            if (shows(row, text) && row.isShown() && row.getHeight() > 0 && at[1] + row.getHeight() <= row.getRootView().getHeight()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a text view in the view (or the view itself) shows just this text. */
    public static boolean shows(View view, String text) {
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
        GroupManagersTest.cachePeople(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        awaitAdvancing(() -> chat.messageAdapter != null && Cache.loadGroup("g1") != null
                && Cache.loadGroup("g1").paticipant.size() == 2);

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
        // Ben and Cleo on the screen; "Be" leaves Ben, with the search's clear, which empties the query
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> onScreen(members, "Ben Ito") && onScreen(members, "Cleo Park"));
        EditText search = members.findViewById(R.id.txtSearchedit);
        search.setText("Be");
        awaitAdvancing(() -> !onScreen(members, "Cleo Park") && onScreen(members, "Ben Ito"));
        ViewGroup clear = members.findViewById(R.id.search_header_clear);
        Calls.assertShowsWord(clear.getChildAt(0), R.string.person_select_clear);
        clear.performClick();
        assertEquals("", search.getText().toString());
    }

    /** The member picker's search also finds a member by a part of the job title (Ben, "Engineer"), not only by the name. */
    @Test
    public void thePickersSearchFindsAMemberByJobTitle() throws Exception {
        RecyclerView members = pickerOfG1WithCleo().findViewById(R.id.act_group_member_rv);

        ((EditText) members.findViewById(R.id.txtSearchedit)).setText("ngineer");
        awaitAdvancing(() -> rowShowing(members, "Cleo Park") == null);
        assertNotNull(rowShowing(members, "Ben Ito"));
    }

    /** The title bar's back leaves the picker at once, a search typed or not (only the phone's back clears it first). */
    @Test
    public void theTitleBarsBackLeavesThePickerWithItsSearch() throws Exception {
        AtMemberActivity picker = pickerOfG1();
        ((EditText) picker.findViewById(R.id.txtSearchedit)).setText("Ben");
        picker.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(picker.isFinishing());
    }

    /** The first back in the picker clears its search and shows all members again; the next one leaves. */
    @Test
    public void backClearsThePickersSearchBeforeLeaving() throws Exception {
        AtMemberActivity picker = pickerOfG1WithCleo();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        EditText search = members.findViewById(R.id.txtSearchedit);
        search.setText("Ben");
        awaitAdvancing(() -> rowShowing(members, "Cleo Park") == null);

        picker.onBackPressed();
        assertFalse(picker.isFinishing());
        assertEquals("", search.getText().toString());
        awaitAdvancing(() -> rowShowing(members, "Cleo Park") != null);
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
    }

    /** The group's robots are listed first in the picker (before the members' letters); a robot picked comes back to the chat. */
    @Test
    public void theGroupsRobotIsListedFirstAndCanBePicked() throws Exception {
        JsonObject robot = new JsonObject();
        robot.addProperty("robotId", "BOT-7");
        robot.addProperty("groupId", "g1");
        robot.addProperty("robotName", "Zed Bot");
        robot.addProperty("status", 1);
        server.store.add("robots", robot);
        AtMemberActivity picker = pickerOfG1();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> rowShowing(members, "Zed Bot") != null);
        View bot = rowShowing(members, "Zed Bot");
        assertTrue(members.indexOfChild(bot) < members.indexOfChild(rowShowing(members, "Ben Ito")));

        bot.performClick();
        ((BottomSelectedLayout) picker.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
        assertTrue(picker.isFinishing());
        List<?> picked = (List<?>) ObjectHolder.getInstance().getObject();
        assertEquals("BOT-7", ((PersonDetail) picked.get(0)).wbUserId);
    }

    /** With enough members to scroll, a touch on a letter of the picker's side bar scrolls the list to that letter's first member. */
    @Test
    public void aSideLetterScrollsToItsFirstMember() throws Exception {
        JsonArray ids = server.store.find("groups", "id", "g1").getAsJsonArray("memberIds");
        for (char c = 'D'; c <= 'Z'; c++) { // with Ben (Ada, the user, isn't listed): the letters B, D..Z (24)
            GroupManagersTest.hire(server, "m" + c, c + "ora Vale").addProperty("jobTitle", "Clerk");
            ids.add("m" + c);
        }
        AtMemberActivity picker = pickerOfG1();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> rowShowing(members, "Dora Vale") != null);
        SideLayout side = null; // the screen's own (the list's search header holds one of the same id)
        for (int i = 0; i < ((ViewGroup) members.getParent()).getChildCount(); i++) {
            if (((ViewGroup) members.getParent()).getChildAt(i) instanceof SideLayout) {
                side = (SideLayout) ((ViewGroup) members.getParent()).getChildAt(i);
            }
        }
        side.measure(0, 0);
        side.layout(0, 0, side.getMeasuredWidth(), side.getMeasuredHeight());
        float y = (10 + 0.5f) * side.getHeight() / 24; // "M"
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));

        members.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 480, 400);
        assertTrue(shows(members.getChildAt(0), "Mora Vale"));
    }

    /** Cleo (p3) joins g1; the member picker of g1, once it lists her. */
    private AtMemberActivity pickerOfG1WithCleo() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        AtMemberActivity picker = pickerOfG1();
        RecyclerView members = picker.findViewById(R.id.act_group_member_rv);
        awaitAdvancing(() -> rowShowing(members, "Cleo Park") != null);
        return picker;
    }

    /**
     * The member picker of g1, opened in Ada's kept session after the company's people were kept and the chat's opening
     * kept the group, with its members, on the phone.
     */
    private AtMemberActivity pickerOfG1() throws Exception {
        // the people of the company as the signed-in app keeps them, with their job titles
        GroupManagersTest.cachePeople(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        int size = server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").size();
        awaitAdvancing(() -> Cache.loadGroup("g1") != null && Cache.loadGroup("g1").paticipant.size() == size - 1);
        return Robolectric.buildActivity(AtMemberActivity.class, AtMemberActivity.createIntent(host, "g1")).setup().get();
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
