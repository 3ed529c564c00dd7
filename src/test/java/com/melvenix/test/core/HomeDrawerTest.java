package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.contact.WorkingCardActivity;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The home's side drawer: the signed-in person's header (fetched from the server) and entries; its card icon opens the employee card. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeDrawerTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void theDrawerShowsTheUserAndOpensTheEmployeeCard() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = home.findViewById(R.id.tv_nav_customer_name);
        for (int i = 0; i < 200 && name.getText().length() == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ada Stone", name.getText().toString());
        TextView firstEntry = home.findViewById(R.id.ll_entries).findViewById(R.id.tv_title);
        assertEquals(home.getString(R.string.fag_myself_ll_service_left_text), firstEntry.getText().toString());

        home.findViewById(R.id.iv_nav_customer_employeecard).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkingCardActivity.class.getName(), card.getComponent().getClassName());
        WorkingCardActivity screen = Robolectric.buildActivity(WorkingCardActivity.class, card).setup().get();
        assertEquals("Ada Stone", ((TextView) screen.findViewById(R.id.working_card_tv_name)).getText().toString());
    }

    @Test
    public void theDrawerCountsTheUsersBeansMedalsAndRedPackets() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        JsonObject ada = server.store.find("persons", "id", "p1");
        ada.addProperty("energyBeans", 120);
        ada.addProperty("medals", 3);
        ada.addProperty("redPackets", 2);

        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        TextView energy = home.findViewById(R.id.tv_energy_number);
        await(() -> "120".contentEquals(energy.getText()));
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_medal_number)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.tv_red_packet_number)).getText().toString());
    }
}
