package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BridgeCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.bridge.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.CheckJsApiOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.LanguageOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.ThemeColorOperation;
import com.galvonex.web.location.LocationOperation;
import com.galvonex.web.operation.ScreenShotSettings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Page calls as the page sends them ("xuntong:action:callbackId:params"), run by the operation the
 * bridge makes for them; the test reads the answers the bridge hands back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeCallsTest {

    private Activity activity;
    private final List<Object[]> answers = new ArrayList<>();
    private final BridgeCallback.Sender page = (callbackId, response, keep) ->
            answers.add(new Object[]{callbackId, response, keep});

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String message(String action, String callbackId, String params) {
        return "xuntong:" + action + ":" + callbackId + (params == null ? "" : ":" + Uri.encode(params));
    }

    private JSONObject call(ActivityOperation operation, String message) {
        JsRequest request = JsRequest.parse(message);
        operation.perform(request, new BridgeCallback(page, request.getCallbackId()));
        assertEquals(1, answers.size());
        assertEquals(request.getCallbackId(), answers.get(0)[0]);
        return (JSONObject) answers.get(0)[1];
    }

    @Test
    public void getLanguageAnswersTheAppLanguage() throws Exception {
        JSONObject answer = call(new LanguageOperation(activity), message("getLanguage", "7", null));
        assertTrue(answer.getBoolean("success"));
        assertEquals("zh-CN", answer.getJSONObject("data").getString("language"));
    }

    @Test
    public void getThemeAnswersTheThemeColours() throws Exception {
        JSONObject answer = call(new ThemeColorOperation(activity), message("getTheme", "8", null));
        assertTrue(answer.getBoolean("success"));
        JSONObject style = answer.getJSONObject("data").getJSONObject("style");
        // #RRGGBB without the alpha byte
        assertEquals("#3CBAFF", style.getString("FC18"));
        assertEquals(7, style.getString("FC31").length());
    }

    @Test
    public void pageLocationTellsHomeFromSinglePage() throws Exception {
        JSONObject answer = call(new LocationOperation(activity, new LocationOperation.WebViewConfig(true)),
                message("getPageLocation", "6", null));
        assertEquals("home", answer.getJSONObject("data").getString("location"));
    }

    @Test
    public void checkJsApiWithoutListFails() throws Exception {
        JSONObject answer = call(new CheckJsApiOperation(activity), message("checkJsApi", "4", "{}"));
        assertFalse(answer.getBoolean("success"));
    }

    @Test
    public void screenshotSettingsReachTheHostListener() throws Exception {
        final boolean[] applied = {false};
        ScreenShotSettings.ScreenShotSettingsListener listener = isSuccess -> applied[0] = isSuccess;
        JSONObject answer = call(new ScreenShotSettings(activity, listener),
                message("recordScreenshotsInfo", "9", "{\"enable\":true}"));
        assertTrue(applied[0]);
        assertTrue(answer.getBoolean("success"));
    }

    @Test
    public void screenshotSettingsWithoutHostListenerFails() throws Exception {
        JSONObject answer = call(new ScreenShotSettings(activity), message("recordScreenshotsInfo", "9", "{}"));
        assertFalse(answer.getBoolean("success"));
    }

    @Test
    public void failingOperationAnswersWithItsError() throws Exception {
        ActivityOperation broken = new ActivityOperation(activity) {
            @Override
            public void execute(JsRequest request, BridgeCallback callback) {
                throw new IllegalArgumentException("bad params");
            }
        };
        JSONObject answer = call(broken, message("any", "5", "{}"));
        assertFalse(answer.getBoolean("success"));
        assertEquals("bad params", answer.getString("error"));
    }

    @Test
    public void progressKeepsTheCallOpenUntilTheFinalAnswer() throws Exception {
        BridgeCallback callback = new BridgeCallback(page, "11");
        callback.progress(new JSONObject().put("percent", 50));
        callback.respond(new JSONObject().put("percent", 100), true);
        callback.onFail("late");
        assertEquals(2, answers.size());
        assertTrue((Boolean) answers.get(0)[2]);
        assertFalse((Boolean) answers.get(1)[2]);
        assertEquals(100, ((JSONObject) answers.get(1)[1]).getJSONObject("data").getInt("percent"));
    }

    @Test
    public void onlyBridgeMessagesAreParsed() throws Exception {
        assertNull(JsRequest.parse("hello page"));
        assertNull(JsRequest.parse("xuntong:onlyaction"));
        JsRequest request = JsRequest.parse(message("setWebViewTitle", "12", "{\"title\":\"a:b&c\"}"));
        assertEquals("setWebViewTitle", request.getAction());
        assertEquals("12", request.getCallbackId());
        assertEquals("a:b&c", request.getParams().getString("title"));
        assertNull(JsRequest.parse(message("close", "13", null)).getParams());
    }
}
