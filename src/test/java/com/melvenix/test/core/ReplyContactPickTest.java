package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.GroupManagersTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Picking reply targets among a synced group's participants: the picked people come back as the result. */
@RunWith(RobolectricTestRunner.class)
public class ReplyContactPickTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void thePickedParticipantsComeBack() throws Exception {
        server.store.find("groups", "id", "g1").getAsJsonArray("memberIds").add("p3");
        GroupManagersTest.cachePeople(server);

        Activity screen = Robolectric.buildActivity(SelectReplyContactActivity.class,
                new Intent().putExtra("groupId", "g1")).setup().get();
        ListView list = screen.findViewById(R.id.nearest_listview);
        Button finish = screen.findViewById(R.id.finish);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(finish.isEnabled());

        list.performItemClick(null, 1, 1);
        assertTrue(finish.isEnabled());
        finish.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        @SuppressWarnings("unchecked")
        List<User> picked = (List<User>) shadowOf(screen).getResultIntent()
                .getSerializableExtra(SelectReplyContactActivity.GETCONTACTLIST_TYPE_RESULT_KEY);
        assertEquals(1, picked.size());
        assertEquals("p3", picked.get(0).id);
        assertEquals("Cleo Park", picked.get(0).screenName);
    }
}
