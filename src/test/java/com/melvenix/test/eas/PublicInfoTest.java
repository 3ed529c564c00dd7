package com.melvenix.test.eas;

import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A5.8: a public account opened from the app list shows its card, and following it is kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class PublicInfoTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000001", "ada-pass-1");

    @Test
    public void theAccountsCardShowsAndFollowingItIsKept() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "pub1");
        account.addProperty("name", "Company News");
        account.addProperty("note", "News of the week");
        account.addProperty("canUnsubscribe", 1);
        server.store.add("publicAccounts", account);

        Activity apps = Robolectric.buildActivity(Activity.class).setup().get();
        AppOperationsUtil.gotoPublicInfoActivity(apps, "pub1");
        Intent opened = awaitValue(() -> shadowOf(apps).getNextStartedActivity());
        assertEquals(PublicInfoActivity.class.getName(), opened.getComponent().getClassName());

        PublicInfoActivity card = Robolectric.buildActivity(PublicInfoActivity.class, opened).setup().get();
        TextView name = card.findViewById(R.id.public_info_name);
        assertNotNull(awaitValue(() -> "Company News".equals(name.getText().toString())));
        assertEquals("News of the week", ((TextView) card.findViewById(R.id.portal_app_detail_con)).getText().toString());

        Button follow = card.findViewById(R.id.public_attention_unfollow_btn);
        assertEquals(card.getString(R.string.ext_559), follow.getText().toString());
        follow.performClick();
        assertNotNull(awaitValue(() -> card.getString(R.string.ext_558).equals(follow.getText().toString())));
        assertTrue(server.store.where("subscriptions", s -> "pub1".equals(s.get("pid").getAsString())).get(0)
                .get("subscribed").getAsBoolean());
    }
}
