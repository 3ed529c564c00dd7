package com.melvenix.test.lightapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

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

    /** The camera the page's call started writes a JPEG photo of that size where it was asked to and comes back; gives where. */
    protected Uri photoTaken(ShadowActivity.IntentForResult camera, int width, int height) throws Exception {
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ParcelFileDescriptor file = activity.getContentResolver().openFileDescriptor(output, "w");
        try (FileOutputStream out = new FileOutputStream(file.getFileDescriptor())) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        return output;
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
