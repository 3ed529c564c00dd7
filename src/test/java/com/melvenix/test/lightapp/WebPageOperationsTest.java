package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppIdSupplier;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.app.AppStatusOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreGetOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreKeysOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreRemoveOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.store.StoreSetOperation;
import com.melvenix.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge actions a web page's host registers for its app (store, app status), each run from the
 * message a page sends. (The workbench's app lines and the screen's lightness: ImageAndAppActionsTest, through a page.)
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageOperationsTest {

    private Activity activity;
    private final List<JSONObject> answers = new ArrayList<>();
    private final AppIdSupplier app = () -> "10826";

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private JSONObject call(ActivityOperation operation, String params) {
        answers.clear();
        return DeviceOperationsTest.performed(answers, operation, "op", params);
    }

    @Test
    public void theStoreKeepsValuesPerApp() throws Exception {
        assertTrue(call(new StoreSetOperation(activity, app), "{\"key\":\"draft\",\"value\":\"hello\"}").getBoolean("success"));
        call(new StoreSetOperation(activity, app), "{\"key\":\"count\",\"value\":3}");

        assertEquals("hello", call(new StoreGetOperation(activity, app), "{\"key\":\"draft\"}").getJSONObject("data").getString("value"));
        assertEquals("[\"count\",\"draft\"]", call(new StoreKeysOperation(activity, app), null).getJSONObject("data").getJSONArray("keys").toString());
        // another app sees none of them
        AppIdSupplier other = () -> "10104";
        assertEquals(0, call(new StoreKeysOperation(activity, other), null).getJSONObject("data").getJSONArray("keys").length());

        call(new StoreRemoveOperation(activity, app), "{\"key\":\"draft\"}");
        assertFalse(call(new StoreGetOperation(activity, app), "{\"key\":\"draft\"}").getJSONObject("data").has("value"));
        assertFalse(call(new StoreSetOperation(activity, app), "{\"value\":1}").getBoolean("success"));
    }

    @Test
    public void appStatusAnswersThePagesAppFromTheServer() throws Exception {
        StubServer server = StubServer.startForApp();
        try {
            ActivityOperation operation = new AppStatusOperation(activity, app);
            answers.clear();
            operation.perform(JsRequest.parse("xuntong:appStatus:1"),
                    new BridgeCallback((id, response, keep) -> answers.add(response), "1"));
            for (int i = 0; i < 250 && answers.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            JSONObject answer = answers.get(0);
            assertTrue(answer.toString(), answer.getBoolean("success"));
            assertEquals(1, answer.getJSONObject("data").getInt("orderState"));
        } finally {
            server.stop();
        }
    }
}
