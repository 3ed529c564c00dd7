package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.awaitAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.networksdk.NetworkTime;
import com.galvonex.ui.titlebar.CommonTitleBar;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The drawer's log-out, confirmed, ends the session on the server and here and shows the login; a session
 * ended on the server brings the open home back to the login with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogoutTest {

    @Rule
    public final ServerRule server = new ServerRule();

    /** Cleo's menu has no Me tab: her home's drawer opens from the feed tab's picture. */
    @Test
    public void loggingOutEndsTheSessionAndShowsTheLogin() throws Exception {
        Calls.keepSession("13800000003", "cleo-pass-3");
        String token = NetworkTime.getInstance().getOpenToken();
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        Fragment feed = HomeTabTitleBarTest.tapTab(home, 3, "feed");
        ((CommonTitleBar) feed.getView().findViewById(R.id.common_titlebar)).getTitleIcon().performClick();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        awaitAdvancing(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(home.findViewById(R.id.nav_view));
        });

        home.findViewById(R.id.tv_me_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), started(null).getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", NetworkTime.getInstance().getOpenToken());
        awaitAdvancing(() -> server.store.personOfToken(token) == null);
    }

    @Test
    public void aSessionEndedOnTheServerBringsTheHomeBackToTheLoginWithTheServersMessage() throws Exception {
        Calls.keepSession("13800000001", "ada-pass-1");
        TemplateCacheManager.markStartPrivacyShown();
        server.store.endSession(NetworkTime.getInstance().getOpenToken());
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();

        // the home's requests are refused: the app opens the home again with the kick-out, once
        Intent kickOut = started("bad_token_kick_out");
        assertEquals("Your session has ended. Please sign in again.", kickOut.getStringExtra("bad_token_kick_out_error"));
        home.newIntent(kickOut);
        Intent login = started(null);
        assertEquals("Your session has ended. Please sign in again.", login.getStringExtra("ErrorMsg_Xt"));
        assertTrue(home.get().isFinishing());
        Calls.settle();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(next.hasExtra("bad_token_kick_out"));
        }
    }

    @Test
    public void aRequestOfTheOlderPathRefusedForAnEndedSessionAlsoKicksOut() throws Exception {
        Calls.keepSession("13800000001", "ada-pass-1");
        server.store.endSession(NetworkTime.getInstance().getOpenToken());
        Robolectric.buildActivity(NavOrgActivity.class, new Intent().putExtra("orgId", "d1")).setup();
        assertEquals("Your session has ended. Please sign in again.", started("bad_token_kick_out").getStringExtra("bad_token_kick_out_error"));
    }

    /** The next activity started with the extra (the login for null), waited for. */
    private static Intent started(String extra) throws InterruptedException {
        Intent[] found = new Intent[1];
        awaitAdvancing(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (extra == null ? LoginActivity.class.getName().equals(next.getComponent().getClassName()) : next.hasExtra(extra)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
