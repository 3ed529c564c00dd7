package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.account.login.activity.CreateEnterpriseActivity;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.account.share.AccountUtils;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.activity.FindCompanyActivity;
import com.melvenix.android.ui.activity.FindCompanySearchActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.im.ChatReceiveTest;
import com.melvenix.test.server.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Switching to another of the user's companies (SwitchCompanyActivity, as the company
 * list and a joined team's page ask for it): each company keeps its own settings, and a home left
 * open comes back on the workbench.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CompanySwitchTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");

    @Test
    public void eachCompanyKeepsItsOwnWatermark() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        JsonObject watermark = new JsonObject();
        watermark.addProperty("firstWatermark", "Northwind Works");
        watermark.addProperty("secondWatermark", "Internal only");
        server.store.company().add("watermark", watermark);
        String labs = createCompany();

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        HomeLauncher.getInstance().launch(from);
        Robolectric.buildActivity(HomeMainFragmentActivity.class, started(from)).setup();
        awaitValue(TeamSettings::isCustomWatermark);
        assertEquals("Northwind Works", TeamSettings.getFirstWatermark());

        // the new company's home asks for its own watermark: it set none, so the default one
        Robolectric.buildActivity(HomeMainFragmentActivity.class, switchTo(labs)).setup();
        String fallback = ApplicationProvider.getApplicationContext().getString(R.string.ext_486);
        await(() -> fallback.equals(TeamSettings.getFirstWatermark()));
        assertFalse(TeamSettings.isCustomWatermark());

        switchTo("102");
        assertEquals("Northwind Works", TeamSettings.getFirstWatermark());
        assertTrue(TeamSettings.isCustomWatermark());
    }

    @Test
    public void theOpenHomeComesBackOnTheWorkbench() throws Exception {
        TemplateCacheManager.markStartPrivacyShown();
        ChatReceiveTest.send("Plans for Ada Labs"); // g1 has news, so the chats' sync keeps a sync point
        ActivityController<HomeMainFragmentActivity> home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        HomeLauncher.getInstance().launch(home.get());
        // the chats' first sync readies the signed-in user's cache
        await(Cache::isCacheReady);
        Intent back = switchTo(createCompany());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the home drops tab switches that come too fast
        home.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.get().findFragmentByKey("workbench").isHidden());
        assertTrue(home.get().findFragmentByKey("message").isHidden());
    }

    /** Ada creates a company on its screen and the app lists her companies again; the new one's eid. */
    /** The drawer's company list: a tap on another of the user's companies opens the switch to it, and the list closes. */
    @Test
    public void anotherCompanyTappedInTheListIsSwitchedTo() throws Exception {
        String labs = createCompany();
        com.melvenix.android.ui.activity.MyCompanyActivity list =
                Robolectric.buildActivity(com.melvenix.android.ui.activity.MyCompanyActivity.class).setup().get();
        android.widget.ListView rows = list.findViewById(R.id.my_company_list);
        int row = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("Ada Labs".equals(rows.getAdapter().getItem(i))) {
                row = i;
            }
        }
        shadowOf(rows).performItemClick(row);

        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SwitchCompanyActivity.class.getName(), opened.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(list.isFinishing());
        Robolectric.buildActivity(SwitchCompanyActivity.class, opened).setup();
        assertEquals(labs, com.dornemex.eas.eclite.model.Me.get().open_eid);
    }

    /** My companies' "find company", searched for a name the user has no company of, goes on to create that company. */
    @Test
    public void aSearchedNameWithNoCompanyIsCreated() throws Exception {
        com.melvenix.android.ui.activity.MyCompanyActivity list =
                Robolectric.buildActivity(com.melvenix.android.ui.activity.MyCompanyActivity.class).setup().get();
        list.getTitleBar().getTopRightBtn().performClick();
        Activity find = Robolectric.buildActivity(FindCompanyActivity.class, started(list)).setup().get();
        find.findViewById(R.id.find_company_search).performClick();
        Activity search = Robolectric.buildActivity(FindCompanySearchActivity.class, started(find)).setup().get();
        ((EditText) search.findViewById(R.id.find_company_search_input)).setText("Ada Labs");
        search.findViewById(R.id.find_company_search_btn).performClick();

        Intent toCreate = started(search);
        assertEquals(CreateEnterpriseActivity.class.getName(), toCreate.getComponent().getClassName());
        Activity create = Robolectric.buildActivity(CreateEnterpriseActivity.class, toCreate).setup().get();
        create.findViewById(R.id.btn_create_company).performClick();
        JsonObject kept = awaitValue(() -> server.store.find("createdCompanies", "name", "Ada Labs"));
        assertEquals("p1", kept.get("creatorId").getAsString());
    }

    private static String createCompany() throws InterruptedException {
        CreateEnterpriseActivity create = Robolectric.buildActivity(CreateEnterpriseActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_company_name)).setText("Ada Labs");
        create.findViewById(R.id.btn_create_company).performClick();
        String eid = awaitValue(() -> create.isFinishing() ? shadowOf(create).getResultIntent().getStringExtra("eid") : null);
        assertFalse(AccountUtils.getInstance().syncCompanyContacts(create));
        return eid;
    }

    /** The company switch to the company of the eid; the home intent it sends. */
    private static Intent switchTo(String eid) throws InterruptedException {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SwitchCompanyActivity.class)
                .putExtra("networkid", eid);
        return started(Robolectric.buildActivity(SwitchCompanyActivity.class, intent).setup().get());
    }
}
