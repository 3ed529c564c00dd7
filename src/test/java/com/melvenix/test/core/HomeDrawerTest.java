package com.melvenix.test.core;

import static com.melvenix.test.server.Calls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.contact.WorkingCardActivity;
import com.dornemex.emp.config.prefs.UserPreferences;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.contact.status.PersonalWorkStatusActivity;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.ui.activity.ManagerAreaActivity;
import com.galvonex.userdetail.SetProfileActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

/** The home's side drawer: the signed-in person's header (fetched from the server) and entries; its card icon opens the employee card, its team entry the company page. */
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

    @Test
    public void theDrawersHeaderOpensTheProfileStatusTeamAndSettings() throws Exception {
        HomeMainFragmentActivity home = launch();
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.user_portrait_iv).performClick();
        ShadowActivity.IntentForResult profile = shadow.getNextStartedActivityForResult();
        assertEquals(SetProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(65282, profile.requestCode);
        home.findViewById(R.id.mefragment_status_tv_content).performClick();
        ShadowActivity.IntentForResult status = shadow.getNextStartedActivityForResult();
        assertEquals(PersonalWorkStatusActivity.class.getName(), status.intent.getComponent().getClassName());
        assertEquals(65281, status.requestCode);
        home.findViewById(R.id.tv_nav_customer_company).performClick();
        Intent team = shadow.getNextStartedActivity();
        assertEquals(MyCompanyActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(home.getString(R.string.me_title_right_2), team.getStringExtra("mefragment_right_name"));
        entry(home, R.string.my_team).performClick();
        assertEquals(MyCompanyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // the home's drawer lists its settings as its last entry
        entry(home, R.string.fag_myself_ll_setting_left_text).performClick();
        assertEquals(FeatureSettingFragment.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDrawersStatsAndEntriesOpenTheirWebApps() throws Exception {
        HomeMainFragmentActivity home = launch();

        home.findViewById(R.id.ll_medal).performClick();
        assertEquals("10171 source=myMedalDetail", nextWebApp(home));
        home.findViewById(R.id.ll_energy).performClick();
        assertEquals("10171 source=myVitality", nextWebApp(home));
        home.findViewById(R.id.ll_red_packet).performClick();
        assertEquals("10137 page=mine", nextWebApp(home));
        entry(home, R.string.my_zone).performClick();
        assertEquals("10152 ", nextWebApp(home));
        entry(home, R.string.my_card).performClick();
        assertEquals("10151 ", nextWebApp(home));
        entry(home, R.string.my_info).performClick();
        assertEquals("500000351 null", nextWebApp(home));
    }

    @Test
    public void anAdminsDrawerOpensTheAdminZoneAndTheValueAddedServices() throws Exception {
        HomeMainFragmentActivity home = launch();
        View adminZone = entry(home, R.string.fag_myself_ll_manager_left_text);
        Calls.awaitAdvancing(() -> adminZone.getVisibility() == View.VISIBLE);

        adminZone.performClick();
        assertEquals(ManagerAreaActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        entry(home, R.string.fag_myself_ll_value_added_service_left_text).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertTrue(((WebParams) page.getSerializableExtra("WebParams")).getUrlParams().endsWith("/vas#/service/increase"));
    }

    @Test
    public void theCustomerServiceEntryOpensTheFeedbackWhenTheServiceAccountIsUnknown() throws Exception {
        HomeMainFragmentActivity home = launch();

        entry(home, R.string.fag_myself_ll_service_left_text).performClick();
        Intent page = Calls.awaitValue(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(home).getNextStartedActivity();
        });
        WebParams params = (WebParams) page.getSerializableExtra("WebParams");
        assertEquals(home.getString(R.string.web_feedback_title), params.getTitle());
        assertTrue(params.getUrlParams().endsWith("/feedback/index.html"));
    }

    /** The customer service entry opens the service account's messages when the user manages that account (none yet: it says so). */
    @Test
    public void theCustomerServiceEntryOpensTheServiceAccountItsManagerRuns() throws Exception {
        JsonObject account = new JsonObject();
        account.addProperty("id", "XT-10000");
        account.addProperty("name", "Service Desk");
        JsonArray managers = new JsonArray();
        managers.add("p1");
        account.add("managerIds", managers);
        server.store.add("publicAccounts", account);
        HomeMainFragmentActivity home = launch();

        entry(home, R.string.fag_myself_ll_service_left_text).performClick();
        Intent page = Calls.awaitValue(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(home).getNextStartedActivity();
        });
        assertEquals(NewMsgActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("XT-10000", page.getStringExtra("PublicId"));
        assertEquals("Service Desk", page.getStringExtra("GroupName"));

        // the account's messages screen, titled with it: no follower has written yet, so it says there is nothing
        NewMsgActivity messages = Robolectric.buildActivity(NewMsgActivity.class, page).setup().get();
        assertEquals("Service Desk", messages.getTitleBar().getTopTitle());
        View none = messages.findViewById(R.id.nodate_view);
        Calls.awaitAdvancing(() -> none.getVisibility() == View.VISIBLE);
    }

    /**
     * With the company's new work status on (its cloud parameters), the status Ada sets from the drawer's header
     * (an emoji and a text) shows there with its emoji, is kept for her, and is still there (and on the status
     * page) when the home opens again.
     */
    @Test
    public void aStatusSetFromTheDrawerShowsThereWithItsEmojiAndStays() throws Exception {
        server.store.company().getAsJsonObject("mCloudParams").addProperty("newStatusSetting", 1);
        HomeLauncher.getInstance().launch(Robolectric.buildActivity(Activity.class).setup().get());
        Calls.awaitAdvancing(TeamSettings::isNewStatusSetting);
        HomeMainFragmentActivity home = launch();
        TextView status = home.findViewById(R.id.mefragment_status_tv_content);
        assertEquals(home.getString(R.string.contact_status_add_hints), status.getText().toString());

        PersonalWorkStatusActivity page = statusPage(home);
        ((ViewGroup) page.findViewById(R.id.work_status_ll_emoji)).findViewWithTag("[Busy]").performClick();
        ((EditText) page.findViewById(R.id.work_status_et_text)).setText("In a meeting");
        page.findViewById(R.id.work_status_btn_save).performClick();
        assertEquals("In a meeting", status.getText().toString());
        ImageView icon = home.findViewById(R.id.mefragment_status_iv_icon);
        assertEquals(R.drawable.framework_emoji_7, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("[Busy]", new StatusInfo(UserPreferences.getInstance().getString("CurrentWorkStatusJson")).getEmoji());

        // the home opened again asks for Ada twice (her header, her status): both answers stored, the status stays
        int[] asked = {0};
        StubServer.Handler[] persons = new StubServer.Handler[1];
        persons[0] = server.route("/openaccess/person/getPersonInfos", call -> {
            asked[0]++;
            return persons[0].handle(call);
        });
        home.finish();
        HomeMainFragmentActivity again = launch();
        Calls.awaitAdvancing(() -> asked[0] >= 2);
        Calls.settle();
        assertEquals("In a meeting", ((TextView) again.findViewById(R.id.mefragment_status_tv_content)).getText().toString());
        assertEquals("In a meeting", ((EditText) statusPage(again).findViewById(R.id.work_status_et_text)).getText().toString());
    }

    /** The home with the drawer, without the screens its start opened (the battery settings). */
    private static HomeMainFragmentActivity launch() {
        TemplateCacheManager.markStartPrivacyShown();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drained
        }
        return home;
    }

    /** The work status page the drawer's status opens. */
    private static PersonalWorkStatusActivity statusPage(HomeMainFragmentActivity home) {
        home.findViewById(R.id.mefragment_status_tv_content).performClick();
        Intent page = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PersonalWorkStatusActivity.class, page).setup().get();
    }

    private static View entry(HomeMainFragmentActivity home, int title) {
        ViewGroup entries = home.findViewById(R.id.ll_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            TextView text = entries.getChildAt(i).findViewById(R.id.tv_title);
            if (home.getString(title).contentEquals(text.getText())) {
                return entries.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer entry " + home.getString(title));
    }

    private static String nextWebApp(HomeMainFragmentActivity home) {
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        WebParams params = (WebParams) page.getSerializableExtra("WebParams");
        return params.getAppId() + " " + params.getUrlParams();
    }
}
