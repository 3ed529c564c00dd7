package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Supplier;

/** A5.8: a public account opened from the app list shows its card, and following it is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class PublicInfoTest {

    private StubServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 600; i++) {
            ShadowLooper.idleMainLooper();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theAccountsCardShowsAndFollowingItIsKept() throws Exception {
        server = StubServer.startForApp();
        NetClient.setHost(null);
        Calls.signIn("13800000001", "ada-pass-1");
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub1");
        account.addProperty("name", "Company News");
        account.addProperty("note", "News of the week");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);

        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppOperationsUtil.gotoPublicInfoActivity(apps, "pub1");
        Intent opened = await(() -> shadowOf(apps).getNextStartedActivity());
        assertEquals(PublicInfoActivity.class.getName(), opened.getComponent().getClassName());

        PublicInfoActivity card = Robolectric.buildActivity(PublicInfoActivity.class, opened).setup().get();
        TextView name = card.findViewById(R.id.public_info_name);
        assertNotNull(await(() -> "Company News".equals(name.getText().toString())));
        assertEquals("News of the week", ((TextView) card.findViewById(R.id.portal_app_detail_con)).getText().toString());

        Button follow = card.findViewById(R.id.public_attention_unfollow_btn);
        assertEquals(card.getString(R.string.ext_559), follow.getText().toString());
        follow.performClick();
        assertNotNull(await(() -> card.getString(R.string.ext_558).equals(follow.getText().toString())));
        assertTrue(server.store.where("subscriptions", s -> "pub1".equals(s.get("pid").getAsString())).get(0)
                .get("subscribed").getAsBoolean());
    }
}
