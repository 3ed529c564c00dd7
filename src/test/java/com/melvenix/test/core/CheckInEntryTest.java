package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The check-in entry of a page (its bridge call localFunction "signin", ActivityNavigator.openMyCompanyChecked):
 * the company's sign groups are counted anew; an admin of a company with none gets the check-in guide page, else
 * the check-in home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInEntryTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void anAdminsSignInCallOpensTheGuideWhileTheCompanyHasNoSignGroup() throws Exception {
        Intent page = new Intent().putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/app")
                .setAppId("app-1").setTitle("App").build());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        SampleWebView view = web.findViewById(R.id.act_web_swv);
        JsonArray groups = server.store.list("attendGroups");
        JsonArray kept = groups.deepCopy();
        synchronized (server.store) {
            while (groups.size() > 0) {
                groups.remove(0);
            }
        }

        assertTrue(view.getWebControl().getJsBridge().parse("xuntong:localFunction:1:" + Uri.encode("{\"name\":\"signin\"}")));
        Intent guide = awaitValue(() -> shadowOf(web).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), guide.getComponent().getClassName());
        WebParams params = (WebParams) guide.getSerializableExtra("WebParams");
        assertEquals("10710", params.getAppId());
        assertTrue(params.getUrlParams(), params.getUrlParams().endsWith("/attendance-mobile/guide"));

        synchronized (server.store) {
            for (JsonElement group : kept) {
                groups.add(group);
            }
        }
        assertTrue(view.getWebControl().getJsBridge().parse("xuntong:localFunction:2:" + Uri.encode("{\"name\":\"signin\"}")));
        Intent home = awaitValue(() -> shadowOf(web).getNextStartedActivity());
        assertEquals(DailyAttendHomePageActivity.class.getName(), home.getComponent().getClassName());
    }
}
