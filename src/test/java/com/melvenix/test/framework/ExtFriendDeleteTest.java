package com.melvenix.test.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.model.XTUserInfoExtPersonModel;
import com.google.gson.JsonObject;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * An external person's page: deleting the external friend ends the friendship on the server and
 * closes the page with the person, no longer a friend, as its result.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtFriendDeleteTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void deletedFriendLeavesThePage() throws Exception {
        JsonObject friendship = new JsonObject();
        friendship.addProperty("personId", "p1");
        friendship.addProperty("friendId", "ext9");
        server.store.add("extFriends", friendship);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        XTUserInfoExtPersonModel model = new XTUserInfoExtPersonModel(page);
        PersonDetail person = new PersonDetail();
        person.id = "ext9";
        person.extstatus = 1;
        model.deleteExtFriend(person);
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("delete_extfriend", false));
        assertEquals(0, ((PersonDetail) shadowOf(page).getResultIntent().getSerializableExtra("to_userinfo_persondetail")).extstatus);
        assertEquals(0, server.store.list("extFriends").size());
    }
}
