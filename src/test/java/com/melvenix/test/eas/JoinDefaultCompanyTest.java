package com.melvenix.test.eas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.ui.invites.InvitedElistNoNetwork;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galdarix.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * My work circles: the company of the eid is listed by its name; "next" joins the default
 * company and signs in with it, which the screen announces (com.dornemex.xt.login_succeed).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JoinDefaultCompanyTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCompanyIsListedAndJoiningSignsIn() throws Exception {
        ShellContextParamsModule.getInstance().setCurUserName("13800000001");
        ShellContextParamsModule.getInstance().setCurPassword("ada-pass-1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InvitedElistNoNetwork.actionElist(host, null, "102", null, false);
        Intent opened = shadowOf(host).getNextStartedActivity();

        InvitedElistNoNetwork screen = Robolectric.buildActivity(InvitedElistNoNetwork.class, opened).setup().get();
        final ListView list = screen.findViewById(R.id.list_register_count_bind);
        idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        Object company = list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Northwind Works", ((Enterprise) company).getName());

        screen.findViewById(R.id.btn_next).performClick();
        idleUntil(() -> signedIn());
        assertTrue(signedIn());
        assertEquals("102", ShellContextParamsModule.getInstance().getCurCust3gNo());
    }

    private static boolean signedIn() {
        for (Intent sent : shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getBroadcastIntents()) {
            if ("com.dornemex.xt.login_succeed".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }
}
