package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.ui.ChatActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * A message shared to a colleague while no home is open (a share from outside the app) opens the
 * chat it reached through the home, which hands the share on to the chat screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OuterShareHomeTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void aShareSentWithNoHomeOpenOpensItsChatThroughTheHome() throws Exception {
        HomeMainFragmentActivity.finishHomeMain();
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = "Minutes of the review";
        // the share's person picker sends so to the one colleague picked
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.shareMessagesToUser(picker, item, "p2", null, null, null, 0, false);

        Intent home = started(picker);
        assertEquals(HomeMainFragmentActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        JsonObject sent = server.store.find("messages", "content", "Minutes of the review");
        assertNotNull(sent);

        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity shown = Robolectric.buildActivity(HomeMainFragmentActivity.class, home).setup().get();
        try {
            // (the home also asks to leave the app out of battery optimisation)
            Intent chat = shadowOf(shown).getNextStartedActivity();
            while (chat != null && (chat.getComponent() == null
                    || !ChatActivity.class.getName().equals(chat.getComponent().getClassName()))) {
                chat = shadowOf(shown).getNextStartedActivity();
            }
            assertNotNull(chat);
            assertEquals(sent.get("groupId").getAsString(), chat.getStringExtra("groupId"));
            assertEquals("p2", chat.getStringExtra("userId"));
        } finally {
            // the next test class starts with no home open again
            HomeMainFragmentActivity.finishHomeMain();
        }
    }
}
