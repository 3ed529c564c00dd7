package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.galvonex.account.manager.AccountManager;
import com.google.gson.JsonObject;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

/**
 * Part eas, a public account's page (A5.8): opened for an account the user follows, it shows the
 * account; unfollowing it is kept by the server and handed back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PublicAccountInfoTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean followed() {
        return server.store.where("subscriptions", s -> s.get("pid").getAsString().equals("XT-news")
                && s.get("subscribed").getAsBoolean()).size() == 1;
    }

    @Test
    public void unfollowingTheAccountIsKeptAndHandedBack() throws Exception {
        server = StubServer.startForApp();
        NetClient.setHost(null);
        AccountManager.getInstance().keepSession(Calls.signIn("13800000001", "ada-pass-1").result);
        JsonObject account = new JsonObject();
        account.addProperty("id", "XT-news");
        account.addProperty("name", "Company News");
        server.store.add("publicAccounts", account);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("personId", "p1");
        subscription.addProperty("pid", "XT-news");
        subscription.addProperty("subscribed", true);
        server.store.add("subscriptions", subscription);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openPublicInfo(chat, "XT-news", null);
        PublicInfoActivity page = Robolectric.buildActivity(PublicInfoActivity.class,
                shadowOf(chat).getNextStartedActivity()).setup().get();
        View unfollow = page.findViewById(R.id.public_attention_unfollow_btn);
        View info = page.findViewById(R.id.ly_publicinfo);
        await(() -> info.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, unfollow.getVisibility());
        assertEquals("Company News", ((TextView) page.findViewById(R.id.public_info_name)).getText().toString());

        unfollow.performClick();
        await(() -> !followed());
        assertFalse(followed());

        page.finish();
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("subscribe", -1));
    }
}
