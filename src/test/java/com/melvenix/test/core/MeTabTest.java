package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.DesktopLoginIndicator;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The Me tab shows the signed-in person (as the sign-in kept it), opens the personal screens and tells of a desktop sign-in. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeTabTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000002", "ben-pass-2");

    @Test
    public void showsThePersonAndOpensTheirScreens() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        HomeTabTitleBarTest.tapTab(home, 4, "me");
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home started on its own
        }

        assertEquals("Ben Ito", ((TextView) home.findViewById(R.id.me_name)).getText().toString());
        assertEquals("Engineering · Engineer", ((TextView) home.findViewById(R.id.me_job)).getText().toString());
        assertEquals("Northwind Works", ((TextView) home.findViewById(R.id.me_company)).getText().toString());

        home.findViewById(R.id.me_row_about).performClick();
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals("com.melvenix.android.ui.fragment.AboutActivity", about.getComponent().getClassName());
        home.findViewById(R.id.me_row_profile).performClick();
        assertEquals("p2", shadowOf(home).getNextStartedActivity().getStringExtra("userId"));

        View bar = home.findViewById(R.id.desktop_login_bar);
        assertEquals(View.GONE, bar.getVisibility());
        LocalBroadcastManager.getInstance(home).sendBroadcastSync(new Intent(DesktopLoginIndicator.ACTION_DESKTOP_LOGIN_CHANGE)
                .putExtra(DesktopLoginIndicator.EXTRA_ONLINE, true));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
