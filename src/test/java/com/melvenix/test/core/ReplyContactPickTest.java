package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.domain.User;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Picking reply targets among a cached group's participants: the picked people come back as the result. */
@RunWith(RobolectricTestRunner.class)
public class ReplyContactPickTest {

    @Test
    public void thePickedParticipantsComeBack() {
        Group group = new Group();
        group.groupId = "g-reply";
        group.groupName = "Plan";
        group.paticipant.add(person("u1", "Ada Lee"));
        group.paticipant.add(person("u2", "Ben Ito"));
        Cache.cacheGroup(group);

        Activity screen = Robolectric.buildActivity(SelectReplyContactActivity.class,
                new Intent().putExtra("groupId", "g-reply")).setup().get();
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
        assertEquals("u2", picked.get(0).id);
        assertEquals("Ben Ito", picked.get(0).screenName);
    }

    private static PersonDetail person(String id, String name) {
        PersonDetail p = new PersonDetail();
        p.id = id;
        p.name = name;
        PersonCacheItem.insertOrUpdate(p);
        return p;
    }
}
