package com.melvenix.test.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.galvonex.web.core.JsBridge;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.view.SampleWebView;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The web screen's own JS-bridge actions (new pages, the title bar, the web view, the screen), each
 * sent as the page sends it ("xuntong:action:callbackId:params") to the bridge of a WebActivity;
 * the test reads the answer the page got and what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreenActionsTest {

    private WebActivity activity;
    private JsBridge bridge;
    private WebView webView;
    private TitleBar titleBar;
    private int callbackId;
    private String consumed;

    @Before
    public void setUp() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.Builder().setUrlParams("https://pages.example.test/app").setTitle("App").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        SampleWebView page = activity.findViewById(R.id.act_web_swv);
        bridge = page.getWebControl().getJsBridge();
        webView = (WebView) page.getWebControl().getWebView();
        titleBar = activity.findViewById(R.id.titlebar);
    }

    /** Sends the page's call and returns the answer the page got, or null when none came. */
    private JSONObject call(String action, String params) throws Exception {
        callbackId++;
        assertTrue(bridge.parse("xuntong:" + action + ":" + callbackId + (params == null ? "" : ":" + Uri.encode(params))));
        return answer();
    }

    private JSONObject answer() throws Exception {
        String mine = "handleMessageFromXT(\"" + callbackId + "\",";
        for (int i = 0; i < 50; i++) {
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

    @Test
    public void openNewWebViewOpensTheUrlInANewWebScreen() throws Exception {
        call("openNewWebView", "{\"url\":\"https://pages.example.test/orders\",\"title\":\"Orders\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        WebParams params = (WebParams) opened.getSerializableExtra("WebParams");
        assertEquals("https://pages.example.test/orders", params.getUrlParams());
        assertEquals("Orders", params.getTitle());
    }

    @Test
    public void hideWebViewTitleHidesAndShowsTheTitleBar() throws Exception {
        assertTrue(call("hideWebViewTitle", "{\"hide\":true}").getBoolean("success"));
        assertEquals(View.GONE, titleBar.getVisibility());
        call("hideWebViewTitle", "{\"hide\":false}");
        assertEquals(View.VISIBLE, titleBar.getVisibility());
    }

    @Test
    public void hideOptionMenuHidesTheMenuButton() throws Exception {
        assertTrue(call("hideOptionMenu", null).getBoolean("success"));
        assertEquals(View.GONE, titleBar.getPopUpBtn().getVisibility());
    }

    @Test
    public void defTitleBarSetsTheRightButtonAndAnswersItsTap() throws Exception {
        call("defTitleBar", "{\"right\":{\"text\":\"Save\"}}");
        assertEquals("Save", titleBar.getTopRightBtn().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getTopRightBtn().getVisibility());
        titleBar.getTopRightBtn().performClick();
        JSONObject answer = answer();
        assertEquals(answer.toString(), "right", answer.getJSONObject("data").getString("click"));
    }

    @Test
    public void closePopClosesTheTitleMenu() throws Exception {
        titleBar.getPopUpBtn().setVisibility(View.VISIBLE);
        titleBar.getPopUpWindow().showBelow(titleBar.getPopUpBtn());
        assertTrue(titleBar.getPopUpWindow().isShowing());
        assertTrue(call("closePop", null).getBoolean("success"));
        assertFalse(titleBar.getPopUpWindow().isShowing());
        assertEquals(View.GONE, titleBar.getPopUpBtn().getVisibility());
    }
}
