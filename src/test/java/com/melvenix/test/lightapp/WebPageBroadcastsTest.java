package com.melvenix.test.lightapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The app-wide broadcasts a WebActivity listens for while its page is shown: a finished share
 * closes the page, and the phone's network going and coming back is told to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageBroadcastsTest extends WebPageBridge {

    /** DialogShareChoiceActivity sends define_webview_finish once a light app's share is sent. */
    @Test
    public void theSharedPageClosesWhenTheShareIsSent() {
        assertFalse(activity.isFinishing());
        activity.sendBroadcast(new Intent("define_webview_finish"));
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePageIsToldWhenTheNetworkGoesAndComesBack() {
        setOnline(true);
        try {
            setOnline(false);
            assertTrue(lastScript(), lastScript().contains("handleEventFromXT(\"networkDisAvailable\""));
        } finally {
            setOnline(true);
        }
        assertTrue(lastScript(), lastScript().contains("handleEventFromXT(\"networkAvailable\""));
    }

    /** The phone's connectivity changes as Android broadcasts it (NetworkStateReceiver in the manifest). */
    private void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }

    private String lastScript() {
        String last = shadowOf(webView).getLastEvaluatedJavascript();
        return last == null ? "" : last;
    }
}
