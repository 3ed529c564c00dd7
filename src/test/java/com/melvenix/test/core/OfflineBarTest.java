package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The messages tab shows its "no network" bar while the device is offline, and hides it once online again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OfflineBarTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theMessagesTabShowsTheOfflineBarUntilTheNetworkIsBack() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = home.findFragmentByKey("message").getView().findViewById(R.id.quick_network_failed);
        try {
            shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            awaitAdvancing(() -> bar.getVisibility() == View.VISIBLE);
        } finally {
            // the receiver keeps the state for the process: online again for the next test
            Calls.onWifi();
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            awaitAdvancing(() -> bar.getVisibility() == View.GONE);
        }
    }
}
