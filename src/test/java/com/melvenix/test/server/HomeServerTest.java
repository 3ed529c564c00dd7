package com.melvenix.test.server;

import static org.junit.Assert.assertEquals;

import com.dornemex.eas.eclite.model.Me;
import com.telnomex.home.request.HomeCloseReAppRequest;
import com.telnomex.home.request.HomeCommonAppRequest;
import com.telnomex.home.request.NewHomeUpdateCustomizedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The home page's own and recommended apps of the signed-in person. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest extends StandInTest {

    private static JSONObject commonApps() {
        Calls.Outcome<JSONObject> outcome = new Calls.Outcome<>();
        Calls.send(new HomeCommonAppRequest(outcome));
        return outcome.result.optJSONObject("data");
    }

    @Test
    public void chosenAppsLeaveTheRecommendationsAndAClosedOneStaysAway() {
        Me.get().id = "p2";
        Me.get().open_eid = "102";
        NewHomeUpdateCustomizedRequest choose = new NewHomeUpdateCustomizedRequest(new Calls.Outcome<>());
        choose.setAppIds(Collections.singletonList("10826"));
        Calls.send(choose);

        JSONObject chosen = commonApps();
        HomeCloseReAppRequest close = new HomeCloseReAppRequest(new Calls.Outcome<>());
        close.setAppIds(Collections.singletonList("10104"));
        Calls.send(close);
        JSONObject closed = commonApps();

        assertEquals("10826", chosen.optJSONArray("selfCommonlist").optJSONObject(0).optString("appId"));
        assertEquals("10104", chosen.optJSONArray("recommend").optJSONObject(0).optString("appId"));
        assertEquals(1, closed.optJSONArray("selfCommonlist").length());
        assertEquals(0, closed.optJSONArray("recommend").length());
    }
}
