package com.melvenix.test.features;

import static com.melvenix.test.server.Calls.awaitValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.view.SampleWebView;
import com.google.gson.JsonObject;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The field check-in's "my records": it opens the check-in app's records page of the server
 * in the web view, and that page lists the user's sign.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MobileCheckInTest {

    @Rule
    public final ServerRule server = new ServerRule().signedIn("13800000002", "ben-pass-2");

    @Test
    public void myRecordsShowsTheSignOnTheServersPage() throws Exception {
        JsonObject sign = new JsonObject();
        sign.addProperty("personId", "p2");
        sign.addProperty("featurename", "North Gate");
        sign.addProperty("time", "20261214090000");
        server.store.add("signs", sign);
        ActivityController<MobileCheckInActivity> checkIn = Robolectric.buildActivity(MobileCheckInActivity.class).setup();
        ActivityController<WebActivity> web = null;
        try {
            checkIn.get().findViewById(R.id.check_record).performClick();
            Intent open = Calls.started(checkIn.get());
            assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
            web = Robolectric.buildActivity(WebActivity.class, open).setup();
            SampleWebView page = web.get().findViewById(R.id.act_web_swv);
            WebView view = (WebView) page.getWebControl().getWebView();
            String url = awaitValue(() -> shadowOf(view).getLastLoadedUrl());

            assertEquals(server.url() + "/attendance-mobile/records", url);
            try (InputStream in = new URL(url).openStream()) {
                String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                assertTrue(html, html.contains("20261214090000 North Gate"));
            }
        } finally {
            if (web != null) {
                web.pause().stop().destroy();
            }
            checkIn.pause().stop().destroy();
        }
    }
}
