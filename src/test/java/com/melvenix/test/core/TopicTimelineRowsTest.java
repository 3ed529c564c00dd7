package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.android.ui.fragment.TopicTimelineFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A topic's statuses as timeline rows (author, text); a row's menu keeps the status as a favourite on the server,
 * or deletes the user's own;
 * a row's avatar or author's name opens the author's details.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TopicTimelineRowsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void showsTheTopicsStatusesAndFavoursOneFromItsMenu() throws Exception {
        JsonObject ada = status("p1", "Kick-off at ten #launch#");
        status("p2", "Slides are in #launch#");
        status("p2", "Nothing to see #retro#");

        TopicTimelineFragmentActivity screen = launchTimelineListing(2);
        ListView list = screen.findViewById(R.id.topic_timeline_list);

        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Ben Ito", text(newest, R.id.timeline_item_tv_author));
        assertEquals("Slides are in #launch#", text(newest, R.id.timeline_item_details_tv_content));
        View older = list.getAdapter().getView(1, null, list);
        assertEquals("Ada Stone", text(older, R.id.timeline_item_tv_author));

        View shown = list.getChildAt(0); // the row as the list shows it: its more button with its word
        Calls.assertShowsWord(shown.findViewById(R.id.timeline_item_iv_more), R.string.more);
        older.findViewById(R.id.timeline_item_iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        View favourite = find(menu.getWindow().getDecorView(), screen.getString(R.string.timeline_menu_favorite));
        assertNotNull(favourite);
        favourite.performClick();
        await(() -> !server.store.list("favoriteStatuses").isEmpty());
        JsonObject kept = server.store.list("favoriteStatuses").get(0).getAsJsonObject();
        assertEquals("p2", kept.get("user_id").getAsString());
        assertEquals(ada.get("id").getAsString(), kept.get("status_id").getAsString());
    }

    /** Ben's own status deleted from its row's menu, once confirmed, leaves the topic's timeline and the server. */
    @Test
    public void anOwnStatusDeletedFromItsMenuLeavesTheTimelineAndTheServer() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2"); // the phone knows Ben as its user
        status("p2", "Slides are in #launch#");
        TopicTimelineFragmentActivity screen = launchTimelineListing(1);
        ListView list = screen.findViewById(R.id.topic_timeline_list);

        list.getAdapter().getView(0, null, list).findViewById(R.id.timeline_item_iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), screen.getString(R.string.timeline_menu_delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, server.store.list("statuses").size());
    }

    /** A row the list recycled for another status deletes that status from the timeline, not the one it showed first. */
    @Test
    public void aRecycledRowDeletesTheStatusItNowShows() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        status("p2", "Slides are in #launch#");
        status("p2", "Agenda is out #launch#");
        TopicTimelineFragmentActivity screen = launchTimelineListing(2);
        ListView list = screen.findViewById(R.id.topic_timeline_list);

        View row = list.getAdapter().getView(0, null, list);
        row = list.getAdapter().getView(1, row, list); // scrolled: the row now shows the older status
        assertEquals("Slides are in #launch#", text(row, R.id.timeline_item_details_tv_content));
        row.findViewById(R.id.timeline_item_iv_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        find(menu.getWindow().getDecorView(), screen.getString(R.string.timeline_menu_delete)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Agenda is out #launch#",
                text(list.getAdapter().getView(0, null, list), R.id.timeline_item_details_tv_content));
        assertEquals("Agenda is out #launch#", server.store.list("statuses").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void tappingAnAuthorsAvatarOrNameOpensTheirDetails() throws Exception {
        status("p1", "Kick-off at ten #launch#");
        TopicTimelineFragmentActivity screen = launchTimelineListing(1);
        ListView list = screen.findViewById(R.id.topic_timeline_list);

        list.getAdapter().getView(0, null, list).findViewById(R.id.timeline_item_iv_portrait).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), open.getComponent().getClassName());
        XTUserInfoFragmentActivity details = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, open).setup().get();
        TextView name = details.findViewById(R.id.user_name);
        awaitAdvancing(() -> "Ada Stone".contentEquals(name.getText()));

        // the author's name opens the same page
        list.getAdapter().getView(0, null, list).findViewById(R.id.timeline_item_tv_author).performClick();
        Intent again = shadowOf(screen).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("p1", again.getStringExtra("userId"));
    }

    /** The #launch# topic's timeline, once it lists this many statuses. */
    private static TopicTimelineFragmentActivity launchTimelineListing(int rows) throws Exception {
        TopicTimelineFragmentActivity screen = Robolectric.buildActivity(TopicTimelineFragmentActivity.class,
                new Intent().putExtra("Topic", "launch")).setup().get();
        ListView list = screen.findViewById(R.id.topic_timeline_list);
        await(() -> list.getAdapter().getCount() == rows);
        return screen;
    }

    private JsonObject status(String userId, String text) {
        JsonObject status = new JsonObject();
        status.addProperty("user_id", userId);
        status.addProperty("text", text);
        return server.store.add("statuses", status);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
