package com.melvenix.test.meeting;

import static com.melvenix.test.features.WorkbenchPageTest.webView;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.PushMessage;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.melvenix.android.util.ObjectHolder;
import com.melvenix.client.R;
import com.melvenix.test.im.AtMentionTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.telnomex.phone_meeting.PhoneMeetingHelper;
import com.telnomex.phone_meeting.ui.ChoosePersonPhoneMeetingActivity;
import com.telnomex.phone_meeting.ui.InputPhoneNumberActivity;
import com.telnomex.phone_meeting.ui.PhoneMeetingEndActivity;
import com.telnomex.phone_meeting.ui.PhoneMeetingSelectMemberActivity;
import com.telnomex.phone_meeting.ui.PhoneMeetingWebViewActivity;
import com.telnomex.phone_meeting.ui.VoiceFloatBallManager;
import androidx.test.core.app.ApplicationProvider;
import com.galvonex.telnomex_263_meeting.MeetingHelper;
import com.galvonex.web.ui.WebParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Phone meetings through the phone conference service: the people chosen start a
 * conference whose control page opens; a meeting's push opens its waiting page, which rejoins
 * the running meeting's control page; that page adds colleagues to the call.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        Calls.settle();
    }

    @Test
    public void theChosenPeopleStartAConferenceAndItsControlPageOpens() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Dee Moss", "13900000004");
        // a colleague from the company's contacts, called on the number the server has for him
        choose.findViewById(R.id.ll_telnomex).performClick();
        Intent contacts = started(choose);
        assertTrue(contacts.getBooleanExtra("phone_meeting_choose_person", false));
        shadowOf(choose).receiveResult(contacts, Activity.RESULT_OK, bensPicked(contacts));

        choose.getTitleBar().getTopRightBtn().performClick();

        Intent page = started(choose);
        assertEquals(PhoneMeetingWebViewActivity.class.getName(), page.getComponent().getClassName());
        JsonObject conference = server.store.find("phoneConferences", "meetingId", page.getStringExtra("meetingId"));
        JsonArray parties = conference.getAsJsonArray("partyList");
        assertEquals(3, parties.size());
        assertEquals("13900000004", parties.get(0).getAsJsonObject().get("phoneNumber").getAsString());
        assertTrue(parties.toString(), parties.toString().contains("\"phoneNumber\":\"13800000002\""));
        assertEquals(1, parties.toString().split("\"isCreator\":1").length - 1);
        assertEquals(conference.get("hostShortUrl").getAsString(), page.getStringExtra("meetingUrl"));
        // the meeting is reported to the app's server, the record kept
        assertNotNull(awaitValue(() -> server.store.find("voiceMeetings", "meetingId", page.getStringExtra("meetingId"))));
        // and the conference's own record is planned for the 12 hours (43200 s) it states
        JsonObject record = awaitValue(() -> server.store.find("phoneMeetingRecords", "meetingId", page.getStringExtra("meetingId")));
        assertEquals(43200_000L, record.get("planEndTime").getAsLong() - record.get("planBeginTime").getAsLong());
    }

    /** The app's server refuses the report of a conference just started: the conference goes on (its control page opens), with a network notice. */
    @Test
    public void aConferenceWhoseReportIsRefusedStillOpensWithANetworkNotice() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        server.route("/meeting-proxy/ecLite/convers/voiceMeeting/start.action", call -> {
            throw new com.melvenix.server.StubServer.Refused(503, "the meeting records are down");
        });
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Dee Moss", "13900000004");

        choose.getTitleBar().getTopRightBtn().performClick();

        assertEquals(PhoneMeetingWebViewActivity.class.getName(), started(choose).getComponent().getClassName());
        String notice = choose.getString(R.string.network_error);
        assertTrue(awaitValue(() -> ShadowToast.showedToast(notice) ? true : null));
        assertTrue(server.store.list("voiceMeetings").isEmpty());
    }

    /** A number picked from the phone's contacts, written "+86 139-0000-0006", is called on its digits. */
    @Test
    public void aNumberPickedFromThePhonesContactsIsCalledOnItsDigits() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phone).performClick();
        Intent pick = started(choose);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "6");
        RoboCursor fay = new RoboCursor(); // the contacts app's row for the number picked
        fay.setColumnNames(Arrays.asList(ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER));
        fay.setResults(new Object[][]{{"Fay Ng", "+86 139-0000-0006"}});
        shadowOf(choose.getContentResolver()).setCursor(picked, fay);
        shadowOf(choose).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        choose.getTitleBar().getTopRightBtn().performClick();
        JsonArray parties = server.store.find("phoneConferences", "meetingId", started(choose).getStringExtra("meetingId")).getAsJsonArray("partyList");
        assertEquals("13900000006", parties.get(0).getAsJsonObject().get("phoneNumber").getAsString());
    }

    /** The company's phone meetings have fewer seats than the people chosen with Ada: the budget check refuses, and so does the chooser. */
    @Test
    public void aConferenceForMorePeopleThanTheCompanysSeatsIsRefused() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 1);
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Dee Moss", "13900000004");

        choose.getTitleBar().getTopRightBtn().performClick();

        String refused = choose.getString(R.string.alm_lack_of_budget);
        assertTrue(awaitValue(() -> ShadowToast.showedToast(refused)));
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertTrue(server.store.list("phoneConferences").isEmpty());
    }

    /** The server can't give the chosen people's numbers: the chooser says so, and no conference is made. */
    @Test
    public void aConferenceWhoseNumbersCannotBeLookedUpIsNotMade() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        server.route("/openaccess/person/getPersonInfos", call -> {
            throw new com.melvenix.server.StubServer.Refused(500, "the directory is down");
        });
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Dee Moss", "13900000004");

        choose.getTitleBar().getTopRightBtn().performClick();

        assertTrue(awaitValue(() -> ShadowToast.showedToast("获取手机号失败")));
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertTrue(server.store.list("phoneConferences").isEmpty());
    }

    /** The phone conference service fails at the budget check: the chooser says the meeting could not be made, and none is. */
    @Test
    public void aConferenceWhoseBudgetCheckFailsIsNotMade() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        server.route("/meeting-proxy/check_budge", call -> {
            throw new com.melvenix.server.StubServer.Refused(503, "the conference service is down");
        });
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Dee Moss", "13900000004");

        choose.getTitleBar().getTopRightBtn().performClick();

        String failed = choose.getString(R.string.create_meeting_fail);
        assertTrue(awaitValue(() -> ShadowToast.showedToast(failed)));
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertTrue(server.store.list("phoneConferences").isEmpty());
    }

    /** The page of a name and number that the chooser opened: typed, and its answer handed back. */
    private static void typePerson(ChoosePersonPhoneMeetingActivity choose, String name, String phone) throws InterruptedException {
        Intent input = started(choose);
        InputPhoneNumberActivity typed = Robolectric.buildActivity(InputPhoneNumberActivity.class, input).setup().get();
        if (input.getBooleanExtra("is_input_number", false)) { // a new number's inputs start empty
            assertEquals("", ((EditText) typed.findViewById(R.id.et_contact_name)).getText().toString());
        }
        ((EditText) typed.findViewById(R.id.et_contact_name)).setText(name);
        ((EditText) typed.findViewById(R.id.et_contact_phone)).setText(phone);
        typed.findViewById(R.id.tv_sure).performClick();
        shadowOf(choose).receiveResult(input, shadowOf(typed).getResultCode(), shadowOf(typed).getResultIntent());
    }

    @Test
    public void aChosenNumberIsCorrectedByATapAndAnotherRemovedByAPressBeforeTheConference() throws Exception {
        server.store.company().addProperty("phoneMeetingSeats", 10);
        ChoosePersonPhoneMeetingActivity choose = Robolectric.buildActivity(ChoosePersonPhoneMeetingActivity.class).setup().get();
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Dee Moss", "13900000004");
        choose.findViewById(R.id.ll_phoneNumber).performClick();
        typePerson(choose, "Eve Lund", "13900000005");
        RecyclerView rows = choose.findViewById(R.id.recyclerView);

        // a tap on Dee's row opens her name and number to correct
        AtMentionTest.rowShowing(rows, "Dee Moss").performClick();
        assertEquals("13900000004", shadowOf(choose).peekNextStartedActivity().getStringExtra("phone"));
        typePerson(choose, "Dee Moss", "13900000044");
        // a long press on Eve's row offers to delete her
        AtMentionTest.rowShowing(rows, "Eve Lund").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);

        // the conference calls Dee on her corrected number, and Ada
        choose.getTitleBar().getTopRightBtn().performClick();
        Intent page = started(choose);
        JsonArray parties = server.store.find("phoneConferences", "meetingId", page.getStringExtra("meetingId")).getAsJsonArray("partyList");
        assertEquals(2, parties.size());
        assertEquals("13900000044", parties.get(0).getAsJsonObject().get("phoneNumber").getAsString());
    }

    /** The waiting page that the push of a phone meeting, reported to the app's server as started, opens. */
    private PhoneMeetingEndActivity waitingPage(String title, String host, String invitees, String meetingId, String pwd)
            throws InterruptedException {
        MeetingHelper.reportMeetingStarted(title, host, invitees, meetingId, "phone-meeting/" + meetingId, pwd, "new");
        assertNotNull(awaitValue(() -> server.store.find("voiceMeetings", "meetingId", meetingId)));
        PushMessage push = new PushMessage();
        push.meetingId = meetingId;
        push.meetingUrl = "phone-meeting/" + meetingId;
        push.meetingPwd = pwd;
        push.manageId = host;
        PhoneMeetingHelper.openMeetingEnd(home, false, push);
        return Robolectric.buildActivity(PhoneMeetingEndActivity.class, started(home)).setup().get();
    }

    @Test
    public void theWaitingPagesLinkOpensTheDialInAppAndTheControlPageClosedByItsCrossLeavesNoBall() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ada's phone meeting", "p1", "", "m-8", "100008");
        waiting.findViewById(R.id.tv_link).performClick();
        Intent download = started(waiting);
        assertEquals(PhoneMeetingWebViewActivity.class.getName(), download.getComponent().getClassName());
        assertTrue(waiting.getString(R.string.add_meeting_tips4, ((WebParams) download.getSerializableExtra("WebParams")).getUrlParams())
                .contentEquals(((TextView) waiting.findViewById(R.id.tv_link)).getText()));

        ShadowSettings.setCanDrawOverlays(true);
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        PhoneMeetingWebViewActivity control = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, started(waiting)).setup().get();
        Calls.assertShowsWord(control.getTitleBar().getTopLeftBtn(), R.string.nav_back);
        Calls.assertShowsWord(control.getTitleBar().getBtn_close(), R.string.close);
        control.getTitleBar().getBtn_close().performClick();
        assertTrue(control.isFinishing());
        assertFalse(VoiceFloatBallManager.getInstance().isShowing()); // leaving by back would float it
    }

    /** The conference's page, once loaded, is asked to show its add button; the page ending the meeting closes the control page, leaving no ball, and a tap on its close then is harmless. */
    @Test
    public void theConferencePageShowsItsAddButtonOnceLoadedAndItsEndClosesTheControlPage() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ada's phone meeting", "p1", "", "m-6", "100006");
        ShadowSettings.setCanDrawOverlays(true);
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        PhoneMeetingWebViewActivity control = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, started(waiting)).setup().get();
        WebView web = webView(control.getWindow().getDecorView());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals("javascript:showAddContacts(true)", shadowOf(web).getLastLoadedUrl());

        ((PhoneMeetingWebViewActivity) shadowOf(web).getJavascriptInterface("meeting")).closeMeetingRoom(); // as the page calls it
        control.getTitleBar().getBtn_close().performClick();

        assertTrue(control.isFinishing());
        assertFalse(VoiceFloatBallManager.getInstance().isShowing());
    }

    /** The home key over the control page floats a ball; the meeting ends meanwhile, and a tap on the ball opens the meeting's end page. */
    @Test
    public void theBallOfAPhoneMeetingThatEndedMeanwhileOpensItsEndPage() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ada's phone meeting", "p1", "", "m-9", "100009");
        ShadowSettings.setCanDrawOverlays(true);
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        PhoneMeetingWebViewActivity control = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, started(waiting)).setup().get();
        control.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(awaitValue(() -> VoiceFloatBallManager.getInstance().isShowing()));
        synchronized (server.store) {
            server.store.find("voiceMeetings", "meetingId", "m-9").addProperty("state", "2"); // ended
        }
        try {
            Application app = ApplicationProvider.getApplicationContext();
            View ball = null;
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                ball = view;
            }
            ball.performClick();
            Intent back = awaitValue(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(PhoneMeetingWebViewActivity.class.getName(), back.getComponent().getClassName());
            PhoneMeetingWebViewActivity again = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, back).setup().get();

            Intent end = started(again);
            assertEquals(PhoneMeetingEndActivity.class.getName(), end.getComponent().getClassName());
            assertTrue(end.getBooleanExtra("meetingStatus", false));
            // the ended page shows the meeting's theme, none of the waiting page's
            PhoneMeetingEndActivity ended = Robolectric.buildActivity(PhoneMeetingEndActivity.class, end).setup().get();
            assertTrue(ended.findViewById(R.id.reservation_status_title_tv).isShown());
            assertFalse(ended.findViewById(R.id.tv_add_meeting).isShown());
            assertTrue(again.isFinishing());
        } finally {
            VoiceFloatBallManager.getInstance().setShowFloatBall(false);
        }
    }

    /** Ben, found by the search of the colleague picker opened, is picked there and confirmed: what the picker answers. */
    private static Intent bensPicked(Intent opened) throws InterruptedException {
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, opened).setup().get();
        picker.findViewById(R.id.search_header).performClick();
        EditText search = picker.findViewById(R.id.idSelectInput);
        search.setText("Ben");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = picker.findViewById(R.id.person_select_list_view);
        Calls.await(() -> found.getAdapter().getCount() == 1);
        found.measure(0, 0);
        found.layout(0, 0, 480, 800);
        found.getChildAt(0).findViewById(R.id.widget41).performClick();
        picker.findViewById(R.id.confirm_btn).performClick();
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void theWaitingPageRejoinsTheRunningMeetingAndItsPageAddsColleagues() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ada's phone meeting", "p1", "", "m-7", "100007");

        assertEquals(View.VISIBLE, waiting.findViewById(R.id.wait_meeting_layout).getVisibility());
        // the way to join, with the meeting's password, is copied for others
        waiting.findViewById(R.id.tv_copy_meeting_info).performClick();
        ClipboardManager clipboard = (ClipboardManager) waiting.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("100007"));
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        Intent page = started(waiting);
        assertEquals(PhoneMeetingWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("m-7", page.getStringExtra("meetingId"));

        PhoneMeetingWebViewActivity control = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, page).setup().get();
        control.chooseContacts();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = started(control);
        shadowOf(control).receiveResult(pick, Activity.RESULT_OK, bensPicked(pick));

        WebView web = webView(control.getWindow().getDecorView());
        String call = awaitValue(() -> {
            String url = shadowOf(web).getLastLoadedUrl();
            return url != null && url.startsWith("javascript:callParticipantContacts") ? url : null;
        });
        assertTrue(call, call.contains("\"partyNumber\":\"13800000002\""));
    }

    /** The colleague picker opened from the conference page is left without picking anyone: the page stays, no one added. */
    @Test
    public void leavingTheColleaguePickerOfTheConferencePageAddsNoOne() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ada's phone meeting", "p1", "", "m-3", "100003");
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        PhoneMeetingWebViewActivity control = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, started(waiting)).setup().get();
        control.chooseContacts();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = started(control);
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
        picker.getTitleBar().getTopLeftBtn().performClick();

        shadowOf(control).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Calls.drain(); // no one picked earlier elsewhere is added either

        assertFalse(control.isFinishing());
        String url = shadowOf(webView(control.getWindow().getDecorView())).getLastLoadedUrl();
        assertFalse(url, url != null && url.startsWith("javascript:callParticipantContacts"));
    }

    /** The conference page asks for the contact chooser from its bridge's own thread: the chooser opens. */
    @Test
    public void thePagesContactChooserOpensWhenAskedFromTheBridgeThread() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ada's phone meeting", "p1", "", "m-4", "100004");
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        PhoneMeetingWebViewActivity control = Robolectric.buildActivity(PhoneMeetingWebViewActivity.class, started(waiting)).setup().get();
        PhoneMeetingWebViewActivity page = (PhoneMeetingWebViewActivity) shadowOf(webView(control.getWindow().getDecorView())).getJavascriptInterface("meeting");
        Thread bridge = new Thread(page::chooseContacts); // as the page's bridge calls it
        bridge.start();
        bridge.join();

        android.app.AlertDialog chooser = awaitValue(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertTrue(chooser.isShowing());
        assertEquals(control.getResources().getStringArray(R.array.menu_muti_choose_contact).length, chooser.getListView().getCount());
    }

    @Test
    public void aMemberJoiningFromTheWaitingPageIsDialledIntoTheConference() throws Exception {
        JsonObject running = new JsonObject();
        running.addProperty("meetingId", "m-8");
        running.add("partyList", new JsonArray());
        server.store.add("phoneConferences", running);
        PhoneMeetingEndActivity waiting = waitingPage("Ben's phone meeting", "p2", "p1", "m-8", "100008");
        waiting.findViewById(R.id.tv_add_meeting).performClick();

        // not the host: the page dials the member's own phone into the conference
        String joined = waiting.getString(R.string.add_meeting_success);
        awaitValue(() -> ShadowToast.showedToast(joined)); // another request's late toast may come after it
        JsonArray parties = server.store.find("phoneConferences", "meetingId", "m-8").getAsJsonArray("partyList");
        assertEquals(1, parties.size());
        assertEquals("13800000001", parties.get(0).getAsJsonObject().get("phoneNumber").getAsString());
    }

    /**
     * Joining fails with a notice, the waiting page kept: the conference is gone at the phone service, then that
     * service is down, then the meeting is gone at the app's server.
     */
    @Test
    public void joiningFromTheWaitingPageTellsOfAConferenceOrMeetingThatIsGone() throws Exception {
        PhoneMeetingEndActivity waiting = waitingPage("Ben's phone meeting", "p2", "p1", "m-5", "100005");
        String failed = waiting.getString(R.string.add_in_meeting_fail);
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        assertTrue(awaitValue(() -> ShadowToast.showedToast(failed))); // the dial-in (addMemberCallback.fail)

        ShadowToast.reset();
        server.route("/rest/confManage/addPartiesInMeeting", call -> new com.melvenix.server.StubServer.Raw(
                "Service Unavailable".getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain"));
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        assertTrue(awaitValue(() -> ShadowToast.showedToast(failed))); // the dial-in's request failed, no answer read (its error subscriber)

        ShadowToast.reset();
        synchronized (server.store) {
            server.store.list("voiceMeetings").remove(server.store.find("voiceMeetings", "meetingId", "m-5"));
        }
        waiting.findViewById(R.id.tv_add_meeting).performClick();
        assertTrue(awaitValue(() -> ShadowToast.showedToast(failed))); // the state query (queryStatusCallback.fail)
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.wait_meeting_layout).getVisibility());
    }

    @Test
    public void theGroupMembersPickedForAPhoneMeetingAreReturned() throws Exception {
        MeetingStartTest.opsGroup(server);
        Intent pick = new Intent(home, PhoneMeetingSelectMemberActivity.class)
                .putExtra("intent_from_phone_meeting", true).putExtra("groupId", "g7");

        PhoneMeetingSelectMemberActivity select = Robolectric.buildActivity(PhoneMeetingSelectMemberActivity.class, pick).setup().get();
        RecyclerView members = select.findViewById(R.id.act_group_member_rv);
        assertNotNull(awaitValue(() -> members.getAdapter() != null && members.getAdapter().getItemCount() >= 2));
        members.measure(0, 0);
        members.layout(0, 0, 480, 1600);
        members.findViewById(R.id.ll_select_all).performClick();
        ((BottomSelectedLayout) select.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        @SuppressWarnings("unchecked")
        List<PersonDetail> chosen = (List<PersonDetail>) ObjectHolder.getInstance().getObject();
        assertEquals(2, chosen.size());
    }
}
