package com.melvenix.test.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.account.login.request.BaseLoginRequest;
import com.galvonex.networksdk.NetworkTime;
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
import org.robolectric.shadows.ShadowDialog;

/** A1.47: the drawer's log-out, confirmed, ends the session on the server and here and shows the login. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LogoutTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void loggingOutEndsTheSessionAndShowsTheLogin() throws Exception {
        BaseLoginRequest.LoginResult login = Calls.signIn("13800000001", "ada-pass-1").result;
        assertNotNull(AccountManager.getInstance().keepSession(login));
        TemplateCacheManager.markStartPrivacyShown();
        Me.get().id = "p1";
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.tv_me_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("", NetworkTime.getInstance().getOpenToken());
        for (int i = 0; i < 200 && server.store.personOfToken(login.openToken) != null; i++) {
            Thread.sleep(25);
        }
        assertNull(server.store.personOfToken(login.openToken));
    }
}
