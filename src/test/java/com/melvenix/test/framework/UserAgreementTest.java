package com.melvenix.test.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.utils.DateFormatUtils;
import com.galvonex.ui.activity.AgreementActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.team.TeamSettings;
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

/**
 * Part framework, user agreement (A7.6): the home finds a new agreement the user has not accepted
 * and opens it; agreeing records it on the server and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserAgreementTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void theHomeOpensANewAgreementAndAgreeingRecordsIt() throws Exception {
        JsonObject protocol = new JsonObject();
        protocol.addProperty("protocolId", "terms-2");
        protocol.addProperty("protocolUrl", server.url() + "/terms-2.html");
        server.store.company().add("protocol", protocol);
        Calls.keepSession("13800000002", "ben-pass-2");

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent() != null && AgreementActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, opened).setup().get();
        agreement.onBackPressed();
        assertFalse(agreement.isFinishing());
        agreement.findViewById(R.id.tv_agree).performClick();
        for (int i = 0; i < 200 && !agreement.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(agreement.isFinishing());
        assertEquals("terms-2", server.store.where("protocolAgreements",
                a -> a.get("personId").getAsString().equals("p2")).get(0).get("protocolId").getAsString());
        assertTrue(TeamSettings.isAgreementCheckedToday(DateFormatUtils.getCurrentDate()));
    }
}
