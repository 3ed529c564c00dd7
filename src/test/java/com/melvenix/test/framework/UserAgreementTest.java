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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * User agreement: the home finds a new agreement the user has not accepted
 * and opens it; agreeing records it on the server and closes the screen (with the server out of reach it
 * closes too, and the agreement stays due).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class UserAgreementTest {

    @Rule
    public final ServerRule server = new ServerRule();

    @Test
    public void theHomeOpensANewAgreementAndAgreeingRecordsIt() throws Exception {
        Intent opened = agreementTheHomeOpens();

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

    /** Agreeing while the server can't be reached closes the screen but records nothing: the agreement stays due. */
    @Test
    public void agreeingWithTheServerUnreachableLeavesTheAgreementDue() throws Exception {
        Intent opened = agreementTheHomeOpens();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, opened).setup().get();
        server.stop();

        agreement.findViewById(R.id.tv_agree).performClick();
        for (int i = 0; i < 200 && !agreement.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(agreement.isFinishing());
        assertFalse(TeamSettings.isAgreementCheckedToday(DateFormatUtils.getCurrentDate()));
        assertTrue(server.store.where("protocolAgreements", a -> true).isEmpty());
    }

    /** Disagreeing leaves the app: the home it goes back to closes, and nothing is recorded. */
    @Test
    public void disagreeingClosesTheApp() throws Exception {
        Intent opened = agreementTheHomeOpens();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, opened).setup().get();
        agreement.findViewById(R.id.tv_disagree).performClick();
        Intent back = shadowOf(agreement).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), back.getComponent().getClassName());
        home.newIntent(back);
        assertTrue(home.get().isFinishing());
        assertTrue(server.store.where("protocolAgreements", a -> true).isEmpty());
    }

    private ActivityController<HomeMainFragmentActivity> home;

    /** A new agreement on the server, for Ben; the agreement screen his home opens for it. */
    private Intent agreementTheHomeOpens() throws Exception {
        JsonObject protocol = new JsonObject();
        protocol.addProperty("protocolId", "terms-2");
        protocol.addProperty("protocolUrl", server.url() + "/terms-2.html");
        server.store.company().add("protocol", protocol);
        Calls.keepSession("13800000002", "ben-pass-2");
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();

        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(home.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && AgreementActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull(opened);
        return opened;
    }
}
