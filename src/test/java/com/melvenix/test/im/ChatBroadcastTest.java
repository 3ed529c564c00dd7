package com.melvenix.test.im;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.test.eas.PublicInfoTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The open chat follows what the rest of the app broadcasts to it. */
@RunWith(RobolectricTestRunner.class)
public class ChatBroadcastTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    /** Ada's chat of g1, opened as a message link opens it, once its list stands. */
    private static ChatActivity open() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "g1", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await(() -> chat.messageAdapter != null);
        return chat;
    }

    /** The phone's connectivity changes as the system tells it (the manifest's NetworkStateReceiver hears it). */
    private static void connectivityChanged(Activity chat) {
        chat.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    /** The bar of no network shows over the chat while the phone is offline and goes when it is back online. */
    @Test
    public void theNoNetworkBarFollowsTheConnection() throws Exception {
        ChatActivity chat = open();
        View bar = chat.findViewById(R.id.quick_network_failed);
        assertEquals(View.GONE, bar.getVisibility());
        ConnectivityManager connectivity = chat.getSystemService(ConnectivityManager.class);
        try {
            shadowOf(connectivity).setActiveNetworkInfo(null);
            connectivityChanged(chat);
            assertEquals(View.VISIBLE, bar.getVisibility());
        } finally {
            // online again, as the next tests expect the phone
            Calls.onWifi();
            connectivityChanged(chat);
        }
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Ada stops following a public account from its card, opened from the account's chat: the chat closes. */
    @Test
    public void unfollowingTheAccountFromItsCardClosesItsChat() throws Exception {
        PublicInfoTest.accountWithItsChat(server);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openChatForMessage(host, "gpub", null, null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        // the button opens the account's card, naming the chat, once the chat has its group (fetched as it opens)
        Intent opened = awaitValue(() -> {
            chat.getTitleBar().getTopRightBtn().performClick();
            ShadowActivity.IntentForResult next = shadowOf(chat).getNextStartedActivityForResult();
            return next != null && PublicInfoActivity.class.getName().equals(next.intent.getComponent().getClassName())
                    && "gpub".equals(next.intent.getStringExtra("groupId")) ? next.intent : null;
        });
        PublicInfoActivity card = Robolectric.buildActivity(PublicInfoActivity.class, opened).setup().get();
        View unfollow = card.findViewById(R.id.public_attention_unfollow_btn);
        await(() -> unfollow.hasOnClickListeners());
        unfollow.performClick();
        await(chat::isFinishing);
        assertTrue(server.store.where("subscriptions", s -> !s.get("subscribed").getAsBoolean()).size() == 1); // the server keeps the unfollow
    }
}
