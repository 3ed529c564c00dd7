package com.melvenix.test.lightapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.galvonex.web.core.JsBridge;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A web page's JS-bridge calls as the page sends them ("xuntong:action:callbackId:params") to the
 * bridge of a WebActivity, and the answers the bridge gives back to the page.
 */
abstract class WebPageBridge {

    protected WebActivity activity;
    protected JsBridge bridge;
    protected WebView webView;
    protected int callbackId;
    private String consumed;

    @Before
    public void openThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/app").setAppId("app-1").setTitle("App").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        SampleWebView page = activity.findViewById(R.id.act_web_swv);
        bridge = page.getWebControl().getJsBridge();
        webView = (WebView) page.getWebControl().getWebView();
    }

    /** Sends the page's call and returns the answer the page got (waiting for a server's reply), or null. */
    protected JSONObject call(String action, String params) throws Exception {
        callbackId++;
        assertTrue(bridge.parse("xuntong:" + action + ":" + callbackId + (params == null ? "" : ":" + Uri.encode(params))));
        return answer();
    }

    protected JSONObject answer() throws Exception {
        String mine = "handleMessageFromXT(\"" + callbackId + "\",";
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            if (last != null && last.contains(mine) && !last.equals(consumed)) {
                consumed = last;
                return new JSONObject(last.substring(last.indexOf('{'), last.lastIndexOf('}') + 1));
            }
            Thread.sleep(20);
        }
        return null;
    }
}
