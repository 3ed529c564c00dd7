package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.TopicRecentlyActivity;
import com.melvenix.android.ui.fragment.TopicTimelineFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The week's hot topics, most used first, from the statuses' #topic# marks; a tap opens the topic's statuses. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HotTopicsTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void listsTheWeeksTopicsMostUsedFirst() throws Exception {
        status("p1", "Kick-off at ten #launch#");
        status("p2", "Slides are in #design# and #launch#");
        JsonObject old = status("p2", "Last month's #retro#");
        old.addProperty("created_at", System.currentTimeMillis() - 30L * 24 * 3600 * 1000);

        TopicRecentlyActivity screen = Robolectric.buildActivity(TopicRecentlyActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.topicListView);
        for (int i = 0; i < 200 && list.getAdapter().getCount() <= 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two topics and the two footer rows.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("#launch#", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertEquals("#design#", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicTimelineFragmentActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("launch", topic.getStringExtra("Topic"));
    }

    private JsonObject status(String userId, String text) {
        JsonObject status = new JsonObject();
        status.addProperty("user_id", userId);
        status.addProperty("text", text);
        return server.store.add("statuses", status);
    }
}
