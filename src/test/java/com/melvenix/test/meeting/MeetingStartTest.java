package com.melvenix.test.meeting;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.ui.widget.BottomSelectedLayout;
import com.telnomex.phone_meeting.ui.PhoneMeetingSelectMemberActivity;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.xuntong.lightapp.runtime.AppRouter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.meeting.audio.baceui.file.RecordFolderActivity;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.call.CallDialogFragment;
import com.galvonex.meeting.dispatch.MeetingActionDispatcher;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;
import com.galvonex.meeting.live.request.LiveRequestCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.meeting.reservation.request.ReservationApi;
import com.galvonex.meeting.reservation.request.XVideoGroup;
import com.galvonex.meeting.reservation.ui.ReservateLiveActivity;
import com.galvonex.meeting.live.busi.end.LiveEndActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.contact.ThirstIntentToPersonContactActivity;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.web.core.DefaultJsBridge;
import com.galvonex.web.ui.WebParams;
import com.galvonex.web.sys.SysWebView;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.data.team.UserPrefs;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.client.R;
import com.melvenix.test.eas.PersonPickerSearchTest;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.melvenix.server.StubServer;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingModelCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.nio.file.Files;
import java.util.function.Supplier;

/**
 * The ways a user starts a meeting (a cloudhub:// link, the chat's call button, a
 * bridge action, a page's JS call) each end in the meeting screen for a room the server made with
 * the chosen invitees.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingStartTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        // Enough meeting minutes that no allowance notice stops the start.
        server.store.company().addProperty("meetingMinutes", 600);
        Calls.onWifi();
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Lets the requests still going (person loads, the meeting's own calls) be answered and handed
     * on while the server runs: an answer that lands after the test would be handed on in the next
     * one, before its application exists.
     */
    @After
    public void tearDown() throws InterruptedException {
        Calls.settle();
        MeetingLifeCycleHelper.getInstance().destroy();
        Calls.settle();
    }

    /** The meeting the meeting screen was opened for, checked against the room the server keeps. */
    private MeetingCtoModel meetingOpened(int type, String... invitees) throws InterruptedException {
        return meetingOpened(home, type, invitees);
    }

    private MeetingCtoModel meetingOpened(Activity from, int type, String... invitees) throws InterruptedException {
        Intent intent = started(from);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        MeetingCtoModel model = (MeetingCtoModel) intent.getSerializableExtra("Model");
        assertEquals(type, model.getMeetingType());
        assertTrue(intent.getBooleanExtra("Create", false));
        JsonObject room = server.store.find("rooms", "roomId", model.getRoomId());
        assertEquals("p1", room.get("creatorUserId").getAsString());
        assertEquals(invitees.length, room.getAsJsonArray("invitees").size());
        for (int i = 0; i < invitees.length; i++) {
            assertEquals(invitees[i], room.getAsJsonArray("invitees").get(i).getAsString());
            assertEquals(invitees[i], model.getInviteeUserIds().get(i));
        }
        return model;
    }

    @Test
    public void aVoiceMeetingLinkOpensTheMeetingWithItsInvitees() throws Exception {
        AppLinkUtils.openLink(home, "cloudhub://createvoicemeeting?auto=1&userIds=p2,p3", null);

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    /** A voice meeting link naming nobody opens the person picker; the meeting is made with the colleague picked there. */
    @Test
    public void aVoiceMeetingLinkNamingNobodyMakesTheMeetingWithTheColleaguePicked() throws Exception {
        AppLinkUtils.openLink(home, "cloudhub://createvoicemeeting?auto=1", null);

        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started(home)).setup().get();
        PersonPickerSearchTest.search(picker, "Ben");
        PersonPickerSearchTest.pickTheOneFound(picker);
        picker.findViewById(R.id.confirm_btn).performClick();

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2");
    }

    /** Ben's reminder reached the admin (the server keeps it), and no screen opened. */
    private void benRemindedTheAdmin() throws InterruptedException {
        assertEquals("p2", awaitValue(() -> server.store.list("allowanceTips").size() == 1
                ? server.store.list("allowanceTips").get(0).getAsJsonObject() : null).get("from").getAsString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The notice the voice meeting link brought up before the meeting is made, with the company's minutes left. */
    private View noticeBeforeTheMeeting(int minutes) throws InterruptedException {
        server.store.company().addProperty("meetingMinutes", minutes);
        AppLinkUtils.openLink(home, "cloudhub://createvoicemeeting?auto=1&userIds=p2,p3", null);
        DialogFragment notice = awaitValue(() -> (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MeetingDialogFragment.TAG));
        return notice.getDialog().getWindow().getDecorView();
    }

    @Test
    public void aMemberLowOnMinutesGoesOnToTheMeeting() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");

        noticeBeforeTheMeeting(30).findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();

        Intent intent = started(home);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void aMemberLowOnMinutesRemindsTheAdminInstead() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");

        noticeBeforeTheMeeting(30).findViewWithTag(MeetingDialogFragment.TAG_LEFT).performClick();

        benRemindedTheAdmin();
    }

    @Test
    public void aMemberOutOfMinutesCannotStartTheMeeting() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");

        noticeBeforeTheMeeting(0).findViewWithTag(MeetingDialogFragment.TAG_LEFT).performClick();

        Calls.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(server.store.find("rooms", "creatorUserId", "p2"));
        assertTrue(server.store.list("allowanceTips").isEmpty());
    }

    /** A member out of minutes reminds the admin from the notice's right button: no meeting is made. */
    @Test
    public void aMemberOutOfMinutesRemindsTheAdmin() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");

        noticeBeforeTheMeeting(0).findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();

        benRemindedTheAdmin();
        assertNull(server.store.find("rooms", "creatorUserId", "p2"));
    }

    /** An admin low on minutes who could go on takes the recharge page instead: it opens, and no meeting is made. */
    @Test
    public void anAdminLowOnMinutesMayRechargeInstead() throws Exception {
        noticeBeforeTheMeeting(30).findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();

        Intent page = started(home);
        assertEquals(server.url() + "/recharge", ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
        Calls.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(server.store.find("rooms", "creatorUserId", "p1"));
    }

    /** An admin low on minutes is offered the recharge page but goes on (the admin's notice has it on its left). */
    @Test
    public void anAdminLowOnMinutesGoesOnToTheMeeting() throws Exception {
        noticeBeforeTheMeeting(30).findViewWithTag(MeetingDialogFragment.TAG_LEFT).performClick();

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    /** The server offers an admin low on minutes no recharge page: the notice's one button goes on to the meeting. */
    @Test
    public void anAdminLowOnMinutesWithoutARechargePageGoesOnFromTheOnlyButton() throws Exception {
        server.route("/openapi/client/v1/livestream/api/user/checkAllowance", call -> {
            JsonObject allowance = new JsonObject();
            allowance.addProperty("popup", true);
            allowance.addProperty("allowStart", true);
            allowance.addProperty("admin", true);
            allowance.addProperty("text", "Your company has 30 meeting minutes left.");
            return allowance;
        });

        noticeBeforeTheMeeting(30).findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    /** The server fails the minutes check: the meeting is made all the same. */
    @Test
    public void aFailedMinutesCheckStillStartsTheMeeting() throws Exception {
        server.route("/openapi/client/v1/livestream/api/user/checkAllowance", call -> {
            throw new StubServer.Refused(500, "the minutes can't be counted now");
        });

        AppLinkUtils.openLink(home, "cloudhub://createvoicemeeting?auto=1&userIds=p2,p3", null);

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    @Test
    public void anAdminOutOfMinutesIsSentToRecharge() throws Exception {
        noticeBeforeTheMeeting(0).findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();

        Intent page = started(home);
        assertEquals(server.url() + "/recharge", ((WebParams) page.getSerializableExtra("WebParams")).getUrlParams());
    }

    @Test
    public void onMobileDataTheUserMayStopTheMeetingBeforeItIsMade() throws Exception {
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        noticeBeforeTheMeeting(600).findViewWithTag(MeetingDialogFragment.TAG_LEFT).performClick();

        Calls.settle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(server.store.find("rooms", "creatorUserId", "p1"));
    }

    /** A company whose cloud parameters keep the older voice meeting ("audioMeeting": 1) starts that one. */
    @Test
    public void aCompanyOnTheOlderVoiceMeetingStartsItFromTheLink() throws Exception {
        server.store.company().getAsJsonObject("mCloudParams").addProperty("audioMeeting", 1);
        ActivityNavigator.syncMCloudParam(home, "2026-12-02 09:00:00");
        Calls.await(() -> !UserPrefs.getMCloudParamLastUpdateTime().isEmpty());

        AppLinkUtils.openLink(home, "cloudhub://createvoicemeeting?auto=1&userIds=p2,p3", null);

        assertEquals(AgoraVoiceActivity.class.getName(), started(home).getComponent().getClassName());
    }

    /** A live reserved an hour ahead by the signed-in person: its id. */
    private static String liveReserved(String title) throws InterruptedException {
        return liveReserved(title, System.currentTimeMillis() + 3_600_000L);
    }

    private static String liveReserved(String title, long startTime) throws InterruptedException {
        Boolean[] done = new Boolean[1];
        String[] id = new String[1];
        new ReservationApi().create(title, "agenda", startTime,
                (success, data, msg) -> {
                    id[0] = data;
                    done[0] = success;
                });
        assertTrue(awaitValue(() -> done[0]));
        return id[0];
    }

    /** A live "Town hall" reserved by Ben to start at that time (Ada signed in again after): its id. */
    private static String liveReservedByBen(long startTime) throws InterruptedException {
        Calls.keepSession("13800000002", "ben-pass-2");
        String id = liveReserved("Town hall", startTime);
        Calls.keepSession("13800000001", "ada-pass-1");
        return id;
    }

    /** What the reservation's shared link, opened from the home, starts. */
    private Intent reservationLinkOpened(String id) throws InterruptedException {
        AppLinkUtils.openLink(home, "cloudhub://liveReservation?reservationId=" + id, null);
        return started(home);
    }

    /** The reservation's page as its shared link opens it. */
    private ReservateLiveActivity reservationPage(String id) throws InterruptedException {
        Intent intent = reservationLinkOpened(id);
        assertEquals(ReservateLiveActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ReservateLiveActivity.class, intent).setup().get();
    }

    @Test
    public void aLiveReservationLinkShowsTheReservation() throws Exception {
        ReservateLiveActivity screen = reservationPage(liveReserved("All hands"));

        assertEquals("All hands", ((TextView) screen.findViewById(R.id.reservation_check_title_tv)).getText().toString());
    }

    @Test
    public void aColleagueSignsUpForAReservedLiveFromItsPage() throws Exception {
        String id = liveReservedByBen(System.currentTimeMillis() + 3_600_000L);
        ReservateLiveActivity screen = reservationPage(id);
        TextView signUp = screen.findViewById(R.id.reservation_check_bottom_tv1);
        assertEquals(screen.getString(R.string.reservation_signup), signUp.getText().toString());

        signUp.performClick();

        Calls.await(() -> !signUp.isEnabled());
        assertEquals(screen.getString(R.string.reservation_has_signup), signUp.getText().toString());
        assertTrue(server.store.find("reservations", "reservationId", id).getAsJsonArray("signups")
                .contains(new JsonPrimitive("p1")));
    }

    @Test
    public void aGuestOfAReservedLivePastItsTimeChatsWithItsHost() throws Exception {
        String id = liveReservedByBen(System.currentTimeMillis() - 60_000L);
        ReservateLiveActivity screen = reservationPage(id);
        assertEquals(screen.getString(R.string.reservation_master_is_coming),
                ((TextView) screen.findViewById(R.id.reservation_status_live_status_tv)).getText().toString());
        TextView host = screen.findViewById(R.id.reservation_status_creator_name_tv);
        assertNotNull(awaitValue(() -> "Ben Ito".contentEquals(host.getText())));

        screen.findViewById(R.id.reservation_status_bottom_tv).performClick();

        Intent withBen = started(screen);
        assertEquals(ChatActivity.class.getName(), withBen.getComponent().getClassName());
        assertEquals("p2", withBen.getStringExtra("userId"));
    }

    @Test
    public void theCreatorCancelsTheReservationFromItsMoreMenu() throws Exception {
        String id = liveReserved("All hands");
        ReservateLiveActivity screen = reservationPage(id);

        screen.getTitleBar().getTopRightBtn().performClick();
        ListView menu = screen.getTitleBar().getPopUpWindow().getListView();
        assertEquals(1, menu.getAdapter().getCount());
        shadowOf(menu).performItemClick(0);
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.mydialog_normal_btn_right).performClick();

        Calls.await(screen::isFinishing);
        assertEquals(3, server.store.find("reservations", "reservationId", id).get("state").getAsInt());
    }

    /** The creator shares the reservation again from its page: the forward picker gets its card with the link; once sent, the page says so. */
    @Test
    public void theCreatorSharesTheReservationAgainFromItsPage() throws Exception {
        String id = liveReserved("All hands");
        ReservateLiveActivity screen = reservationPage(id);
        TextView share = screen.findViewById(R.id.reservation_check_bottom_tv1);
        assertEquals(screen.getString(R.string.reservation_continue_share), share.getText().toString());

        share.performClick();

        Intent forward = started(screen);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        JSONObject card = new JSONObject(((SendMessageItem) forward.getSerializableExtra("ShareMsg")).param);
        assertEquals("cloudhub://liveReservation?reservationId=" + id, card.getString("webpageUrl"));
        assertTrue(card.getString("content").startsWith("All hands\n"));
        shadowOf(screen).receiveResult(forward, Activity.RESULT_OK, null);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.live_share_succ)));
    }

    @Test
    public void theCreatorStartsTheReservedLiveEarly() throws Exception {
        String id = liveReserved("All hands");
        ReservateLiveActivity screen = reservationPage(id);
        TextView startEarly = screen.findViewById(R.id.reservation_check_bottom_tv2);
        assertEquals(screen.getString(R.string.reservation_start_early), startEarly.getText().toString());

        startEarly.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        Intent intent = started(screen);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        JsonObject reservation = server.store.find("reservations", "reservationId", id);
        assertEquals(1, reservation.get("state").getAsInt());
        assertEquals(reservation.get("liveYzjId").getAsString(), LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId());
    }

    /** The creator, in the reserved live she started, opens the reservation's link again: it takes her back to the live's screen, joining nothing anew. */
    @Test
    public void theReservationsLinkTakesTheCreatorBackToTheLiveSheIsIn() throws Exception {
        String id = liveReserved("All hands");
        ReservateLiveActivity page = reservationPage(id);
        page.findViewById(R.id.reservation_check_bottom_tv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, started(page)).setup().get();
        try {
            Intent back = reservationLinkOpened(id);

            assertEquals(LiveActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(back.getBooleanExtra("IS_FROM_SUSPENDED", false));
        } finally {
            // she ends the live, as its close button does
            com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl.get(live).close();
        }
    }

    /** Ben reserves a live and starts it, as the reservation's start does: the reservation's id and the live's. */
    private static String[] liveReservationStartedByBen() throws InterruptedException {
        Calls.keepSession("13800000002", "ben-pass-2");
        String id = liveReserved("Town hall");
        XVideoGroup[] live = new XVideoGroup[1];
        new ReservationApi().fetchGroup(id, (success, data, msg) -> live[0] = data);
        Calls.await(() -> live[0] != null);
        Calls.keepSession("13800000001", "ada-pass-1");
        return new String[]{id, live[0].yzjRoomId};
    }

    /** The server keeps the live (by its id) as ended, 90 s after it was made. */
    private void bensLiveEndedAfter90Seconds(String yzjRoomId) {
        JsonObject live = server.store.find("liveRooms", "yzjRoomId", yzjRoomId);
        synchronized (server.store) {
            live.addProperty("status", "closed");
            live.addProperty("destroyTime", live.get("createTime").getAsLong() + 90_000L);
        }
    }

    /** A link to a reservation that still says its live goes on, whose live has ended: the live's end screen opens, with how long it ran. */
    @Test
    public void aLinkToAStartedReservationWhoseLiveHasEndedOpensTheLivesEndScreen() throws Exception {
        String[] reserved = liveReservationStartedByBen();
        bensLiveEndedAfter90Seconds(reserved[1]);

        Intent end = reservationLinkOpened(reserved[0]);
        assertEquals(LiveEndActivity.class.getName(), end.getComponent().getClassName());
        LiveEndActivity screen = Robolectric.buildActivity(LiveEndActivity.class, end).setup().get();
        assertEquals(screen.getString(R.string.meeting_end_format_minute, 2),
                ((TextView) screen.findViewById(R.id.meeting_vs_audio_end_time)).getText().toString());
    }

    /** A link to a reservation whose live has ended shows what the live came to: how long it ran and how many watched. */
    @Test
    public void aLinkToAnEndedLiveReservationShowsItsFigures() throws Exception {
        String[] reserved = liveReservationStartedByBen();
        // Ben's live ran 90 s and has ended, and with it the reservation
        bensLiveEndedAfter90Seconds(reserved[1]);
        synchronized (server.store) {
            server.store.find("reservations", "reservationId", reserved[0]).addProperty("state", 2);
        }

        ReservateLiveActivity screen = reservationPage(reserved[0]);

        TextView watched = screen.findViewById(R.id.reservation_status_num_tv);
        String one = screen.getString(R.string.live_see_num_xx, 1);
        assertNotNull(awaitValue(() -> one.contentEquals(watched.getText())));
        assertEquals(screen.getString(R.string.live_duration_xx, 2L),
                ((TextView) screen.findViewById(R.id.reservation_status_duration_tv)).getText().toString());
    }

    @Test
    public void aLinkToAStartedLiveReservationJoinsItsLive() throws Exception {
        String[] reserved = liveReservationStartedByBen();

        Intent intent = reservationLinkOpened(reserved[0]);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(server.store.find("liveRooms", "yzjRoomId", reserved[1]).getAsJsonArray("members")
                .contains(new JsonPrimitive("p1")));
    }

    @Test
    public void aHostClosesTheirOwnLiveToJoinAStartedOne() throws Exception {
        String[] reserved = liveReservationStartedByBen();
        LiveCtoModel mine = ownLive();

        AppLinkUtils.openLink(home, "cloudhub://liveReservation?reservationId=" + reserved[0], null);
        // the server refuses while Ada's own live goes on: she is asked to close it
        closesHerOwnLiveAndTheLiveOpens(mine);

        assertTrue(server.store.find("liveRooms", "yzjRoomId", reserved[1]).getAsJsonArray("members")
                .contains(new JsonPrimitive("p1")));
    }

    /** A host whose own live goes on starts another from a link: asked, she closes the first, and the new live opens. */
    @Test
    public void aHostClosesTheirOwnLiveToStartAnother() throws Exception {
        LiveCtoModel mine = ownLive();

        AppLinkUtils.openLink(home, "cloudhub://createLive?userIds=p2", null);
        closesHerOwnLiveAndTheLiveOpens(mine);

        assertEquals("[\"p2\"]", server.store.find("liveRooms", "status", "live").getAsJsonArray("invitees").toString());
    }

    /** Ada, asked to close her own live that goes on, agrees: the live screen opens, and her own live is closed. */
    private void closesHerOwnLiveAndTheLiveOpens(LiveCtoModel mine) throws InterruptedException {
        DialogFragment ask = awaitValue(() -> (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MeetingDialogFragment.TAG));
        ask.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();

        Intent intent = started(home);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("closed", server.store.find("liveRooms", "yzjRoomId", mine.getYzjRoomId()).get("status").getAsString());
    }

    /** A live of Ada's own, going on (with Cleo asked). */
    private static LiveCtoModel ownLive() throws InterruptedException {
        LiveCtoModel[] mine = new LiveCtoModel[1];
        LiveRoomApi.createRoom(Collections.singletonList("p3"), null, false, 0, new LiveRequestCallback() {
            @Override
            protected void onLiveModel(LiveCtoModel liveCtoModel) {
                mine[0] = liveCtoModel;
            }
        });
        return awaitValue(() -> mine[0]);
    }

    /** The meeting kinds that the call button of the chat with Ben offers, laid out. */
    private RecyclerView callKinds() {
        Group chat = new Group();
        chat.groupId = "g-p2";
        chat.groupType = 1;

        assertTrue(MeetingActionDispatcher.dispatchGroupAction("callmeetingapp", home, chat, "p2"));
        ShadowLooper.idleMainLooper();
        CallDialogFragment sheet = (CallDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(CallDialogFragment.TAG);
        assertShowsWord(sheet.getDialog().findViewById(R.id.meeting_dialog_call_cancel), R.string.meeting_cancel);
        RecyclerView kinds = sheet.getDialog().findViewById(R.id.meeting_dialog_call_rv);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 480, 800);
        return kinds;
    }

    /** A tap on the live row (the second) of the call button's meeting kinds. */
    private void tapTheLiveRow() {
        RecyclerView kinds = callKinds();
        kinds.scrollToPosition(1);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 480, 800);
        kinds.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void theChatCallButtonOffersMeetingKindsAndCallsTheOtherPerson() throws Exception {
        RecyclerView kinds = callKinds();
        assertEquals(3, kinds.getAdapter().getItemCount());
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2");
    }

    /** The call button's sheet, shown again after a rotation, still calls the other person. */
    @Test
    public void theCallSheetShownAgainAfterARotationStillCallsTheOtherPerson() throws Exception {
        ActivityController<FragmentActivity> rotated = Robolectric.buildActivity(FragmentActivity.class).setup();
        home = rotated.get();
        callKinds();
        home = rotated.recreate().get();
        ShadowLooper.idleMainLooper();
        RecyclerView kinds = ((CallDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(CallDialogFragment.TAG)).getDialog().findViewById(R.id.meeting_dialog_call_rv);
        kinds.measure(0, 0);
        kinds.layout(0, 0, 480, 800);
        kinds.findViewHolderForAdapterPosition(0).itemView.performClick();

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2");
    }

    /** A company on the older live (the default) starts it from the call button's live row (LiveCreateMeeting). */
    @Test
    public void theChatCallButtonsLiveRowStartsALiveWithTheOtherPerson() throws Exception {
        tapTheLiveRow();

        liveOpened("[\"p2\"]");
    }

    /** A company on the unified live ("liveMeeting": 2) starts it from the same row: a live meeting with the other person. */
    @Test
    public void aCompanyOnTheUnifiedLiveStartsALiveMeetingFromTheLiveRow() throws Exception {
        server.store.company().getAsJsonObject("mCloudParams").addProperty("liveMeeting", 2);
        ActivityNavigator.syncMCloudParam(home, "2026-12-02 09:00:00");
        Calls.await(() -> !UserPrefs.getMCloudParamLastUpdateTime().isEmpty());

        tapTheLiveRow();

        meetingOpened(MeetingCtoModel.MEETING_TYPE_LIVE, "p2");
    }

    /** The older live screen was opened for a live the server made with these invitees (a JSON array). */
    private void liveOpened(String invitees) throws InterruptedException {
        Intent intent = started(home);
        assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_FROM_CREATE", false));
        JsonObject live = server.store.find("liveRooms", "hostId", "p1");
        assertEquals(invitees, live.getAsJsonArray("invitees").toString());
    }

    @Test
    public void aLiveLinkStartsALiveWithItsInvitees() throws Exception {
        AppLinkUtils.openLink(home, "cloudhub://createLive?userIds=p2,p3", null);

        liveOpened("[\"p2\",\"p3\"]");
    }

    @Test
    public void theGroupChatsVoiceMeetingAppStartsAMeetingWithTheOtherPerson() throws Exception {
        Group chat = new Group();
        chat.groupId = "g-p2";
        chat.groupType = 1;

        assertTrue(MeetingActionDispatcher.dispatchGroupAction("voicemeetingapp", home, chat, "p2"));

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2");
    }

    @Test
    public void theGroupChatsLiveAppStartsALiveWithTheOtherPerson() throws Exception {
        Group chat = new Group();
        chat.groupId = "g-p2";
        chat.groupType = 1;

        assertTrue(MeetingActionDispatcher.dispatchGroupAction("liveapp", home, chat, "p2"));

        liveOpened("[\"p2\"]");
    }

    @Test
    public void aColleaguesVoiceCallStartsACallMeetingWithThem() throws Exception {
        PersonDetail ben = new PersonDetail();
        ben.id = "p2";
        ben.name = "Ben Ito";
        ben.status = 1;
        ActivityNavigator.openUserInfoWithHeader(home, ben.id, ben);
        FragmentActivity page = Robolectric.buildActivity(XTUserInfoFragmentActivity.class, started(home)).setup().get();

        page.findViewById(R.id.voip_btn).performClick();
        ShadowLooper.idleMainLooper();
        UserCallDialog kinds = (UserCallDialog) page.getSupportFragmentManager()
                .findFragmentByTag(UserCallDialog.class.getCanonicalName());
        ListView rows = ((AlertDialog) kinds.getDialog()).getListView();
        assertEquals(page.getString(R.string.contact_xtuserinfo_bottom_voice_call), rows.getAdapter().getItem(0));
        shadowOf(rows).performItemClick(0);

        meetingOpened(page, MeetingCtoModel.MEETING_TYPE_PHONE, "p2");
    }

    @Test
    public void theBridgeActionStartsAnAudioMeeting() throws Exception {
        assertFalse(AppRouter.handleBridgeAction(home, "createvoicemeeting", new JSONObject().put("userIds", "p2,p3")));

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    private static String call(String action, JSONObject params) {
        return "xuntong:" + action + ":7:" + Uri.encode(params.toString());
    }

    @Test
    public void aPageCreatesAVoiceMeeting() throws Exception {
        SysWebView page = new SysWebView(home);
        home.setContentView(page);
        DefaultJsBridge bridge = new DefaultJsBridge(home, page);

        assertTrue(bridge.parse(call("createVoiceMeeting", new JSONObject().put("userIds", "p3"))));

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p3");
        String answer = awaitValue(() -> shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(answer, answer.startsWith("XuntongJSBridge.handleMessageFromXT(\"7\","));
    }

    /** A page creates a voice meeting for persons it names by their open ids: the app asks their user ids and invites those. */
    @Test
    public void aPageCreatesAVoiceMeetingForOpenIds() throws Exception {
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createVoiceMeeting", new JSONObject().put("openIds", "p2,p3"))));

        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    /** A page's voice meeting whose user ids come to nobody ("," only): the app says it has no meeting id, and no meeting is made. */
    @Test
    public void aPagesVoiceMeetingNamingNoIdIsNotMade() throws Exception {
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createVoiceMeeting", new JSONObject().put("userIds", ","))));

        DialogFragment notice = awaitValue(() -> (DialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MeetingDialogFragment.TAG));
        View shown = notice.getDialog().getWindow().getDecorView();
        assertNotNull(shown.findViewWithTag(MeetingDialogFragment.TAG_SURE));
        ArrayList<View> title = new ArrayList<>();
        shown.findViewsWithText(title, home.getString(R.string.meeting_create_no_id), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        shown.findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();
        Calls.settle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertNull(server.store.find("rooms", "creatorUserId", "p1"));
    }

    /** The voice meeting a link made opens with the invitees it calls on its member grid, beside the creator. */
    @Test
    public void theMeetingALinkMadeShowsTheInviteesItCalls() throws Exception {
        AppLinkUtils.openLink(home, "cloudhub://createvoicemeeting?auto=1&userIds=p2,p3", null);
        MeetingActivity screen = openedByItsCreator(meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3"));
        try {
            RecyclerView grid = awaitValue(() -> (RecyclerView) screen.findViewById(R.id.meeting_fra_portrait_normal_rv));

            // the creator and the two called, besides the grid's placeholder rows
            assertNotNull(awaitValue(() -> grid.getAdapter() != null && ((com.zennoria.meeting.app.ui.main.audio.AudioAdapter) grid.getAdapter())
                    .getItems().stream().filter(m -> !(m instanceof com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel)).count() == 3));
        } finally {
            meetingEnded();
        }
    }

    /** The meeting screen opened for the meeting made, as its creator's app opens it. */
    private MeetingActivity openedByItsCreator(MeetingCtoModel model) throws InterruptedException {
        // as after the last meeting's screen closed (earlier tests leave theirs open, and with it
        // the meeting's state: the people it cached, which the new screen would find at once)
        com.zennoria.meeting.app.ui.main.MeetingState.release();
        shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA);
        MeetingActivity.startMeeting(home, true, model);
        return Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
    }

    /** The meeting opened ends with the test, and so do its signalling login and call tasks (as in MeetingRoomTest). */
    private static void meetingEnded() throws InterruptedException {
        Calls.settle();
        MeetingLifeCycleHelper.getInstance().destroy();
        com.galvonex.meeting.audio.agora.AgoraManager2.logoutIfActive();
        com.galvonex.meeting.common.helper.MeetingRoomManager.getInstance().destroy();
    }

    /** A page creates a voice meeting for a group chat: its members are picked from the group, and those picked are invited. */
    @Test
    public void aPageCreatesAVoiceMeetingWithMembersPickedFromAGroup() throws Exception {
        opsGroup(server);
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createVoiceMeeting", new JSONObject().put("groupId", "g7"))));

        pickAllOfOps();
        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    /** The group chat Ops of Ada, Ben and Cleo on the server, as the app's sync keeps it. */
    static Group opsGroup(ServerRule server) throws InterruptedException {
        server.store.add("groups", com.google.gson.JsonParser.parseString(
                "{\"id\": \"g7\", \"name\": \"Ops\", \"memberIds\": [\"p1\", \"p2\", \"p3\"], \"managerIds\": []}").getAsJsonObject());
        com.melvenix.test.im.GroupManagersTest.cachePeople(server);
        return awaitValue(() -> GroupCacheItem.loadGroup("g7"));
    }

    /** Everyone of Ops is picked in the group's member picker that the app opened. */
    private void pickAllOfOps() throws InterruptedException {
        Intent pick = started(home);
        // the group's member picker, by its address (PhoneMeetingSelectMemberActivity serves it)
        assertEquals("cloudhub://group_person/select/data/back", pick.getDataString());
        assertEquals("g7", pick.getStringExtra("groupId"));
        PhoneMeetingSelectMemberActivity select = Robolectric.buildActivity(PhoneMeetingSelectMemberActivity.class, pick).setup().get();
        RecyclerView members = select.findViewById(R.id.act_group_member_rv);
        Calls.await(() -> members.getAdapter() != null && members.getAdapter().getItemCount() >= 2);
        members.measure(0, 0);
        members.layout(0, 0, 480, 1600);
        members.findViewById(R.id.ll_select_all).performClick();
        ((BottomSelectedLayout) select.findViewById(R.id.act_group_member_bsl)).getTvConfirm().performClick();
    }

    /** The voice meeting app of a group chat of several starts a meeting with the members picked in the group. */
    @Test
    public void theGroupChatsVoiceMeetingAppStartsAMeetingWithTheMembersPicked() throws Exception {
        Group chat = opsGroup(server);

        assertTrue(MeetingActionDispatcher.dispatchGroupAction("voicemeetingapp", home, chat, null));

        pickAllOfOps();
        meetingOpened(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3");
    }

    @Test
    public void aPageCreatesAVideoMeeting() throws Exception {
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createVideoMeeting", new JSONObject().put("userIds", "p2"))));

        meetingOpened(MeetingCtoModel.MEETING_TYPE_VIDEO, "p2");
    }

    /** A page creates a call meeting of its kind; its screen, the caller's, shows the card of the one called. */
    @Test
    public void aPageCreatesACallMeetingOfItsKind() throws Exception {
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createCallMeeting", new JSONObject()
                .put("type", MeetingCtoModel.MEETING_TYPE_PHONE).put("userIds", "p2").put("isShowSelector", false))));

        MeetingActivity screen = openedByItsCreator(meetingOpened(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
        try {
            TextView name = awaitValue(() -> screen.findViewById(R.id.meeting_fra_phone_name));
            Calls.await(() -> "Ben Ito".contentEquals(name.getText()));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.meeting_fra_phone_group_normal).getVisibility());
        } finally {
            meetingEnded();
        }
    }

    /**
     * The caller of a page's call meeting waits, ringing, with a cancel button; the one called
     * joins: the ring stops, the call's time shows and the button hangs up.
     */
    @Test
    public void theCallerOfAPagesCallMeetingSeesTheCallAnswered() throws Exception {
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));
        assertTrue(bridge.parse(call("createCallMeeting", new JSONObject()
                .put("type", MeetingCtoModel.MEETING_TYPE_PHONE).put("userIds", "p2").put("isShowSelector", false))));
        MeetingCtoModel model = meetingOpened(MeetingCtoModel.MEETING_TYPE_PHONE, "p2");
        MeetingActivity screen = openedByItsCreator(model);
        try {
            TextView time = awaitValue(() -> screen.findViewById(R.id.meeting_fra_phone_time));
            TextView button = screen.findViewById(R.id.meeting_fra_phone_hand_off).findViewById(R.id.meeting_ly_phone_text);
            Calls.await(MeetingLifeCycleHelper.getInstance()::isCallRinging);
            // Ada's establish answered (Ben is rung only then): the button changes when Ben's join
            // ends the ring, and only if Ada's phone is through by then
            Calls.await(MeetingViewModel.obtain(screen)::isPhoneConnected);
            assertEquals(screen.getString(R.string.meeting_phone_waiting_join), time.getText().toString());
            assertEquals(screen.getString(R.string.meeting_cancel), button.getText().toString());

            // Ben's phone answers: it joins the room, and the room's command of it reaches Ada's
            // phone over her IM link
            MeetingRoomTest.adasLinkOpen();
            Calls.keepSession("13800000002", "ben-pass-2");
            MeetingCtoModel[] room = new MeetingCtoModel[1];
            MeetingRequests.preJoin(model.getRoomId(), new MeetingModelCallback(true, null) {
                @Override
                public void onMeetingModel(MeetingCtoModel joined) {
                    room[0] = joined;
                }
            });
            awaitValue(() -> room[0]);
            Boolean[] joined = new Boolean[1];
            MeetingRequests.join(model.getRoomId(), false, new MeetingResponseCallback<JoinCtoModel>() {
                @Override
                protected void onSuccess(JoinCtoModel result) {
                    joined[0] = true;
                }
            });
            awaitValue(() -> joined[0]);
            Calls.keepSession("13800000001", "ada-pass-1");

            Calls.await(() -> !MeetingLifeCycleHelper.getInstance().isCallRinging());
            Calls.await(() -> screen.getString(R.string.meeting_function_hand_off).contentEquals(button.getText()));
            assertNotEquals(screen.getString(R.string.meeting_phone_waiting_join), time.getText().toString());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
            meetingEnded();
        }
    }

    /** The server refuses a page's call meeting: its reason is shown and no meeting screen opens. */
    @Test
    public void aPagesCallMeetingThatTheServerRefusesSaysWhy() throws Exception {
        server.route("/gateway/livestream/api/newroom/preEstablish", call -> {
            throw new StubServer.Refused(500, "no call meetings now");
        });
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createCallMeeting", new JSONObject()
                .put("type", MeetingCtoModel.MEETING_TYPE_PHONE).put("userIds", "p2").put("isShowSelector", false))));

        assertNotNull(awaitValue(() -> ShadowToast.showedToast("no call meetings now") ? true : null));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPageCreatesALive() throws Exception {
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse(call("createLive", new JSONObject().put("userIds", "p3"))));

        liveOpened("[\"p3\"]");
    }

    @Test
    public void aPageOpensTheVoiceRecordings() throws Exception {
        SysWebView page = new SysWebView(home);
        home.setContentView(page);
        DefaultJsBridge bridge = new DefaultJsBridge(home, page);

        assertTrue(bridge.parse(call("voiceMeetingRecordFile", new JSONObject().put("type", 0))));

        Intent intent = started(home);
        assertEquals("com.galvonex.meeting.audio.baceui.file.RecordFolderActivity", intent.getComponent().getClassName());
        String answer = awaitValue(() -> shadowOf(page).getLastEvaluatedJavascript());
        assertTrue(answer, answer.contains("\"open\":true"));

        // With no recording yet, the page shows its empty state instead of the list.
        RecordFolderActivity none = Robolectric.buildActivity(RecordFolderActivity.class, intent).setup().get();
        View noList = none.findViewById(R.id.meeting_audio_act_record_folder_rv);
        Calls.await(() -> noList.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.meeting_audio_act_record_empty).getVisibility());

        // A recording on the list: its "more" offers forward, delete, cancel; forward uploads it and
        // opens the forward picker with it, delete takes it away.
        File dir = new File(MeetingAudioRegistry.getInstance().getFileActions().getActionLabel(), Me.get().getUserId());
        dir.mkdirs();
        File recording = new File(dir, "room2612131000__ada.aac");
        Files.write(recording.toPath(), new byte[]{1, 2, 3});
        RecordFolderActivity folder = Robolectric.buildActivity(RecordFolderActivity.class, intent).setup().get();
        RecyclerView list = folder.findViewById(R.id.meeting_audio_act_record_folder_rv);
        Calls.await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(row.getChildAt(1).getHeight(), row.getHeight()); // as high as its name, details and "more"
        View more = row.findViewById(R.id.meeting_audio_item_record_down);
        assertShowsWord(more, R.string.more);
        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent send = started(folder);
        assertEquals(ThirstIntentToPersonContactActivity.class.getName(), send.getComponent().getClassName());
        Activity upload = Robolectric.buildActivity(ThirstIntentToPersonContactActivity.class, send).setup().get();
        Intent forward = started(upload);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        JSONObject file = new JSONObject(((SendMessageItem) forward.getSerializableExtra("ShareMsg")).param);
        assertEquals("room2612131000__ada.aac", file.getString("name"));
        assertEquals("3", file.getString("size"));

        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Calls.await(() -> !recording.exists() && list.getAdapter().getItemCount() == 1);
    }
}
