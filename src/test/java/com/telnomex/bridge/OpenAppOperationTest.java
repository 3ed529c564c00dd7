package com.telnomex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.melvenix.test.server.ServerRule;
import com.telnomex.home.replace.ReplaceAppManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A page's "openApp" call puts the app on the person's home page at the server. */
@RunWith(RobolectricTestRunner.class)
public class OpenAppOperationTest {

    @Rule
    public final ServerRule server = new ServerRule();
    private final List<Object[]> answers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        Me.get().id = "p2";
        Me.get().open_eid = "102";
    }

    private static boolean homeHas(ServerRule server, String personId, String appId) {
        com.google.gson.JsonObject bench = server.store.find("workbenches", "personId", personId);
        return bench != null && bench.getAsJsonArray("appIds").contains(new com.google.gson.JsonPrimitive(appId));
    }

    @Test
    public void openAppAddsTheAppToTheHomePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsRequest request = JsRequest.parse("xuntong:openApp:7:" + Uri.encode("{\"appId\":\"10104\"}"));

        new OpenAppOperation(activity).perform(request, new BridgeCallback(
                (callbackId, response, keep) -> answers.add(new Object[]{callbackId, response}), request.getCallbackId()));
        long end = SystemClock.uptimeMillis() + 10_000;
        // the app's own broadcasts only (the phone listener that the start registers sends the call state)
        List<Intent> seen = new ArrayList<>();
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            seen.clear();
            for (Intent sent : shadowOf(activity.getApplication()).getBroadcastIntents()) {
                if (sent.getAction() != null) {
                    seen.add(sent);
                }
            }
            if (!seen.isEmpty()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        assertEquals(1, seen.size());
        assertEquals(ReplaceAppManager.ACTION_HOME_APPS_CHANGED, seen.get(0).getAction());
        assertTrue(homeHas(server, "p2", "10104"));
    }
}
