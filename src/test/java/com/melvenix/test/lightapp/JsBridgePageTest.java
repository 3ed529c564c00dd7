package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.galvonex.web.core.DefaultJsBridge;
import com.galvonex.web.sys.SysWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The bridge of a page's web view: what it takes from the page and what it hands back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgePageTest {

    private SysWebView webView;
    private DefaultJsBridge bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new SysWebView(activity);
        activity.setContentView(webView);
        bridge = new DefaultJsBridge(activity, webView);
    }

    private String lastScript() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static JSONObject argument(String script, int index) throws Exception {
        String args = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
        // arguments: "id",{...},keep  or  "event",{...}
        int start = args.indexOf('{');
        int end = args.lastIndexOf('}');
        return index == 1 ? new JSONObject(args.substring(start, end + 1)) : null;
    }

    @Test
    public void otherMessagesAreLeftToThePage() {
        assertFalse(bridge.parse("just an alert"));
        assertNull(lastScript());
    }

    @Test
    public void unknownActionIsAnsweredWithAFailure() throws Exception {
        assertTrue(bridge.parse("xuntong:noSuchAction:42:" + Uri.encode("{}")));
        String script = lastScript();
        assertTrue(script, script.startsWith("XuntongJSBridge.handleMessageFromXT(\"42\","));
        JSONObject answer = argument(script, 1);
        assertFalse(answer.getBoolean("success"));
        assertEquals("unsupported api: noSuchAction", answer.getString("error"));
        assertTrue(script.endsWith(",false)"));
    }

    @Test
    public void keyboardEventReachesThePage() throws Exception {
        KeyboardEventData data = new KeyboardEventData();
        data.visible = 1;
        data.height = 300;
        bridge.onEvent(JsEvent.KEYBOARD_CHANGE, data);
        String script = lastScript();
        assertTrue(script, script.startsWith("XuntongJSBridge.handleEventFromXT(\"keyboardChange\","));
        JSONObject sent = argument(script, 1);
        assertEquals(1, sent.getInt("visible"));
        assertEquals(300, sent.getInt("height"));
    }

    @Test
    public void broadcastBecomesAnEventWithItsExtras() throws Exception {
        Intent intent = new Intent("com.galvonex.share.invitejoingroup").putExtra("groupId", "g1");
        bridge.handleBroadcast(webView.getContext(), intent);
        String script = lastScript();
        assertTrue(script, script.contains("\"com.galvonex.share.invitejoingroup\""));
        assertEquals("g1", argument(script, 1).getString("groupId"));
    }

    @Test
    public void releasedBridgeSendsNothing() {
        bridge.release();
        bridge.onEvent(JsEvent.APPEAR, null);
        assertNull(lastScript());
    }
}
