package com.melvenix.test.meeting;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.os.Process;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowToast;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.CenterImageSpan;
import android.widget.TextSwitcher;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.account.manager.AccountManager;
import com.galvonex.meeting.audio.agora.AgoraManager2;
import io.agora.AgoraAPIOnlySignal;
import com.galvonex.meeting.audio.baceui.end.AudioEndActivity;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.audio.request.model.AudioEndCtoModel;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.helper.MeetingBannerManager;
import com.galvonex.meeting.common.helper.MeetingRoomManager;
import com.galvonex.meeting.common.list.MeetingListActivity;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.meeting.common.list.RoomAdapter;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.meeting.common.widget.MeetingBannerView;
import com.galvonex.meeting.common.widget.PhoneIconView;
import com.galvonex.meeting.push.handler.MeetingPushHandler;
import com.galvonex.web.core.DefaultJsBridge;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.utils.SoundPlayer;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.util.AppLinkUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.client.R;
import com.melvenix.android.data.e.prefs.TemplateCacheManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.account.manager.HomeLauncher;
import com.galvonex.im.client.IMClient;
import com.galvonex.networksdk.NetworkTime;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.test.server.ServerRule;
import com.melvenix.test.server.Calls;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingLiveData;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.main.audio.AudioNormalFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitContainerFragment;
import com.zennoria.meeting.app.ui.main.live.LivePortraitSurfaceFragment;
import com.zennoria.meeting.app.ui.main.phone.PhoneNormalFragment;
import com.zennoria.meeting.app.ui.main.video.ConMikeHeader;
import com.zennoria.meeting.app.ui.main.video.VideoNormalFragment;
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A meeting once made, as its people see it: its screen for the meeting's kind, the
 * incoming call of an invitee, the banner and list of the meetings that run, and the end page of
 * a voice meeting that is over.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    private ActivityController<FragmentActivity> homeScreen;
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server.store.company().addProperty("meetingMinutes", 600);
        Calls.onWifi();
        homeScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        home = homeScreen.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The meeting a test opened ends with it (the helper outlives the test's screens).
        Calls.settle();
        MeetingLifeCycleHelper.getInstance().destroy();
        // and so does a voice meeting's signalling login, which the process keeps
        AgoraManager2.logoutIfActive();
        // and an unanswered call's timeout task, which the app's next return to the foreground would open
        MeetingRoomManager.getInstance().destroy();
        // what leaving sends is answered while the server runs, and what it posts to the main
        // looper runs before Robolectric clears the looper for the next test
        Calls.settle();
    }

    /** A meeting made by the signed-in person, as the server answers it. */
    private static MeetingCtoModel newMeeting(int type, String... invitees) throws InterruptedException {
        return MeetingToolsTest.made(type, invitees);
    }

    /** Opens the meeting screen as the meeting's creator does and waits until it has joined. */
    private FragmentActivity openMeeting(MeetingCtoModel model) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity.startMeeting(home, true, model);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
        if (model.isLiveMeeting()) {
            submitLive(screen);
        }
        assertNotNull(awaitValue(() -> server.store.find("rooms", "roomId", model.getRoomId()).get("status").getAsInt() == 1));
        return screen;
    }

    @Test
    public void aUserWhoRefusesTheMicrophoneAndDeclinesTheSettingsLeavesTheMeeting() throws Exception {
        MeetingCtoModel model = newMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, "p2");
        MeetingActivity.startMeeting(home, true, model);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
        ShadowActivity.PermissionsRequest asked = awaitValue(() -> shadowOf(screen).getLastRequestedPermission());
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);

        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        ((androidx.appcompat.app.AlertDialog) awaitValue(ShadowDialog::getLatestDialog))
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

        Calls.awaitAdvancing(screen::isFinishing);
    }

    static final String LIVE_TOPIC = "Weekly live";

    /**
     * The live's creator, its camera up, types the topic on the live's establish screen and
     * submits it; the live's own screen follows.
     */
    static void submitLive(FragmentActivity screen) throws InterruptedException {
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());
        EditText topic = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_establish_title));
        topic.setText(LIVE_TOPIC);
        screen.findViewById(R.id.meeting_fra_live_portrait_establish_submit).performClick();
        awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_control_top));
    }

    private static Fragment shown(FragmentActivity screen) throws InterruptedException {
        return awaitValue(() -> screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG"));
    }

    @Test
    public void anAudioMeetingOpensOnItsMemberGrid() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2"));

        assertTrue(shown(screen) instanceof AudioNormalFragment);
        assertEquals("p1", server.store.list("rooms").get(0).getAsJsonObject().getAsJsonArray("members").get(0).getAsString());
        // the host's mode bar stands between the top bar and the row of the bottom bar
        View mode = screen.findViewById(R.id.meeting_ly_bottom_control_host_mode);
        Calls.await(() -> mode.isShown() && mode.getHeight() > 0);
        assertEquals(screen.getString(R.string.meeting_audio_auto_mode), Calls.wordOn(mode));
        View top = screen.findViewById(R.id.meeting_fra_portrait_normal_top_control);
        assertTrue(onScreen(mode)[1] >= onScreen(top)[1] + top.getHeight());
        assertTrue(onScreen(mode)[1] + mode.getHeight() <= bottomRow(screen, R.string.meeting_function_file, 0,
                R.string.meeting_function_mike, R.string.voicemeeting_speaker, R.string.meeting_function_attendee));
    }

    private static int[] onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at;
    }

    /**
     * The meeting's bottom bar stands at the foot of the screen, its buttons in one row, each with
     * its word (file, camera (0: the meeting has none), mike, speaker, members): the row's top.
     */
    private static int bottomRow(FragmentActivity screen, int... words) {
        View bar = screen.findViewById(R.id.meeting_fra_portrait_normal_bottom_control);
        assertEquals(screen.getWindow().getDecorView().getHeight(), onScreen(bar)[1] + bar.getHeight());
        int[] ids = {R.id.meeting_ly_bottom_mcf_file, R.id.meeting_ly_bottom_mcf_camera, R.id.meeting_ly_bottom_mcf_mike,
                R.id.meeting_ly_bottom_mcf_speaker, R.id.meeting_ly_bottom_mcf_user};
        int row = onScreen(screen.findViewById(ids[0]))[1];
        for (int i = 0; i < ids.length; i++) {
            if (words[i] != 0) {
                MeetingBottomFunctionView button = screen.findViewById(ids[i]);
                assertShowsWord(button.getClickView(), words[i]);
                assertEquals(row, onScreen(button)[1]);
            }
        }
        return row;
    }

    @Test
    public void theShorthandIconOfAnAudioMeetingOpensItsMinutesPage() throws Exception {
        server.store.company().addProperty("shortHandUrl", server.url() + "/shorthand/info");
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2"));
        shown(screen);
        View minutes = awaitValue(() -> screen.findViewById(R.id.meeting_top_audio_recording));
        assertShowsWord(minutes, R.string.meeting_top_word_shorthand);

        minutes.performClick();

        Application app = ApplicationProvider.getApplicationContext();
        Intent page = awaitValue(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(WebActivity.class.getName(), page.resolveActivity(app.getPackageManager()).getClassName());
        String roomId = server.store.list("rooms").get(0).getAsJsonObject().get("roomId").getAsString();
        assertEquals(server.url() + "/shorthand/info?roomId=" + roomId, page.getStringExtra("webviewUrl"));
    }

    @Test
    public void aVideoMeetingOpensOnTheVideoView() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, "p2"));

        assertTrue(shown(screen) instanceof VideoNormalFragment);
        // the top bar's buttons each carry their word
        assertShowsWord(screen.findViewById(R.id.meeting_ly_top_control_sus), R.string.meeting_top_word_float);
        assertShowsWord(screen.findViewById(R.id.meeting_ly_top_control_switch), R.string.meeting_live_switch_camera);
        assertShowsWord(screen.findViewById(R.id.meeting_ly_top_control_exit), R.string.meeting_top_word_exit);
        // the bottom bar's row at the foot: the host's file button offers more
        bottomRow(screen, R.string.meeting_function_more, R.string.meeting_function_camera,
                R.string.meeting_function_mike, R.string.voicemeeting_speaker, R.string.meeting_function_attendee);
    }

    /** The video view's fragment, its view taken down and made again (as on a return from a back stack): its new grid shows the header again. */
    @Test
    public void theVideoViewMadeAgainShowsItsHeaderInItsNewGrid() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, "p2"));
        Fragment video = shown(screen);

        screen.getSupportFragmentManager().beginTransaction().detach(video).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(video).commitNow();

        assertNotNull(video.requireView().findViewById(R.id.meeting_vs_video_full_fvv));
        RecyclerView grid = video.requireView().findViewById(R.id.meeting_fra_portrait_normal_rv);
        Calls.await(() -> grid.getChildCount() > 0 && grid.getChildAt(0) instanceof ConMikeHeader);
    }

    /**
     * p2 makes a meeting with the invitees, p1 signs in again, and p2 opens it (with his tokens, as
     * his phone does: Ada's stays signed in, and the push of his opening reaches her there).
     */
    private String runningMeetingOfBen(int type, String... invitees) throws InterruptedException {
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingCtoModel model = newMeeting(type, invitees);
        adasPhoneWithBensTokens();
        Boolean[] opened = new Boolean[1];
        MeetingRequests.establish(model.getRoomId(), false, new MeetingResponseCallback<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel result) {
                opened[0] = true;
            }
        });
        assertTrue(awaitValue(() -> opened[0]));
        Calls.keepSession("13800000001", "ada-pass-1");
        return model.getRoomId();
    }

    /** Ben's running meeting (of the kind, inviting p1), whose push reaches Ada's phone through its push channel. */
    private void callOfBenPushed(int type) throws InterruptedException {
        adaReachable(server.store);
        runningMeetingOfBen(type, "p1");
    }

    /**
     * Ada's phone as her home leaves it (then goes away from it): her IM link open and her device's
     * token of the app's own push channel kept at the server.
     */
    static void adaReachable(com.melvenix.server.Store store) throws InterruptedException {
        TemplateCacheManager.markStartPrivacyShown();
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().pause().stop();
        adasLinkOpen();
        Calls.await(() -> store.find("deviceTokens", "personId", "p1") != null);
        // what the home opened on its way
        while (shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity() != null) {
            Calls.settle();
        }
    }

    /** Ada's IM link, as her home's launch connects it (the launching screen then left), once open. */
    static void adasLinkOpen() throws InterruptedException {
        IMClient.getInstance().release();
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        HomeLauncher.getInstance().launch(host.get());
        host.pause().stop();
        Calls.await(() -> MarsServiceProxy.getInstance().isLongLinkConnected());
    }

    /** The screen the meeting push of Ben's running meeting (of the kind, inviting p1) starts. */
    private Intent callOfBen(int type) throws InterruptedException {
        callOfBenPushed(type);

        Application app = ApplicationProvider.getApplicationContext();
        return awaitValue(() -> shadowOf(app).getNextStartedActivity());
    }

    /** The meeting screen that Ben's voice call opens, ringing. */
    private ActivityController<MeetingActivity> voiceCallRinging() throws InterruptedException {
        Intent calling = callOfBen(MeetingCtoModel.MEETING_TYPE_PHONE);
        assertEquals(MeetingActivity.class.getName(), calling.getComponent().getClassName());
        return Robolectric.buildActivity(MeetingActivity.class, calling).setup();
    }

    /** The ringing screen that Ben's video call opens. */
    private ActivityController<MeetingCallingActivity> videoCallRinging() throws InterruptedException {
        Intent calling = callOfBen(MeetingCtoModel.MEETING_TYPE_VIDEO);
        assertEquals(MeetingCallingActivity.class.getName(), calling.getComponent().getClassName());
        return Robolectric.buildActivity(MeetingCallingActivity.class, calling).setup();
    }

    /** Ada's phone set to vibrate for calls: its vibrator. */
    private static ShadowVibrator phoneSetToVibrate() {
        Application app = ApplicationProvider.getApplicationContext();
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        return shadowOf(app.getSystemService(Vibrator.class));
    }

    @Test
    public void aVoiceCallRingsOnTheMeetingScreenAndAnsweringJoinsIt() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<MeetingActivity> screen = voiceCallRinging();
        try {
            MeetingActivity ringing = screen.get();
            assertTrue(shown(ringing) instanceof PhoneNormalFragment);
            assertEquals("Ben Ito", ((TextView) ringing.findViewById(R.id.meeting_fra_phone_name)).getText().toString());
            PhoneIconView accept = ringing.findViewById(R.id.meeting_fra_phone_accept);
            assertShowsWord(accept.getIconView(), R.string.meeting_function_accept);
            assertShowsWord(((PhoneIconView) ringing.findViewById(R.id.meeting_fra_phone_reject)).getIconView(), R.string.meeting_action_deny_it);
            accept.performClick();

            assertNotNull(awaitValue(() -> server.store.list("rooms").get(0).getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive("p1"))));
            assertNotNull(awaitValue(() -> ringing.findViewById(R.id.meeting_fra_phone_group_normal).getVisibility() == View.VISIBLE));
            // answered: the call's hang up shows with its word, answer and refuse are gone
            View hangUp = ((PhoneIconView) ringing.findViewById(R.id.meeting_fra_phone_hand_off)).getIconView();
            Calls.await(() -> hangUp.getWidth() > 0);
            assertShowsWord(hangUp, R.string.meeting_function_hand_off);
            assertFalse(accept.isShown());
        } finally {
            // the call's screen holds its room as pending until it closes
            screen.pause().stop().destroy();
        }
    }

    /** The ringing call's screen made again by the system (as after a change of its settings or a restore): its call still offers answer and refuse. */
    @Test
    public void aRingingVoiceCallMadeAgainStillOffersAnswerAndRefuse() throws Exception {
        ActivityController<MeetingActivity> screen = voiceCallRinging();
        try {
            screen.recreate();

            MeetingActivity ringing = screen.get();
            assertTrue(shown(ringing) instanceof PhoneNormalFragment);
            assertEquals(View.VISIBLE, ringing.findViewById(R.id.meeting_fra_phone_group_calling).getVisibility());
            assertEquals(View.GONE, ringing.findViewById(R.id.meeting_fra_phone_group_normal).getVisibility());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** A voice call that has run for over an hour when Ada answers it: her call's time counts on from the server's, in hours. */
    @Test
    public void aCallRunningOverAnHourShowsItsTimeInHours() throws Exception {
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ActivityController<MeetingActivity> screen = voiceCallRinging();
        try {
            JsonObject room = server.store.list("rooms").get(0).getAsJsonObject();
            room.addProperty("createTime", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(61));
            MeetingActivity ringing = screen.get();
            ringing.findViewById(R.id.meeting_fra_phone_accept).performClick();

            TextView time = ringing.findViewById(R.id.meeting_fra_phone_time);
            Calls.await(() -> time.getText().toString().matches("1:01:\\d\\d"));
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aVoiceCallDeclinedOnTheMeetingScreenTellsTheServer() throws Exception {
        ActivityController<MeetingActivity> screen = voiceCallRinging();
        try {
            screen.get().findViewById(R.id.meeting_fra_phone_reject).performClick();

            JsonObject room = server.store.list("rooms").get(0).getAsJsonObject();
            assertNotNull(awaitValue(() -> room.has("rejected") && room.getAsJsonArray("rejected").contains(new JsonPrimitive("p1"))));
            assertTrue(room.getAsJsonArray("invitees").isEmpty());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void anInviteeIsCalledWhenTheMeetingPushArrives() throws Exception {
        ActivityController<MeetingCallingActivity> screen = videoCallRinging();
        String roomId = server.store.list("rooms").get(0).getAsJsonObject().get("roomId").getAsString();
        MeetingCallingActivity ringing = screen.get();
        assertEquals("Ben Ito", ((TextView) ringing.findViewById(R.id.meeting_fra_phone_name)).getText().toString());
        // the caller above, accept and refuse with their words in the screen's lower half
        PhoneIconView accept = ringing.findViewById(R.id.meeting_vs_calling_accept);
        assertShowsWord(accept.getIconView(), R.string.meeting_join);
        assertShowsWord(((PhoneIconView) ringing.findViewById(R.id.meeting_vs_calling_refuse)).getIconView(), R.string.meeting_calling_ignore);
        assertTrue(onScreen(accept)[1] > onScreen(ringing.findViewById(R.id.meeting_fra_phone_time))[1]
                && onScreen(accept)[1] > ringing.getWindow().getDecorView().getHeight() / 2);
        accept.performClick();
        Intent joined = started(ringing);
        assertEquals(MeetingActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(roomId, ((MeetingCtoModel) joined.getSerializableExtra("Model")).getRoomId());
        // the answered call's screen has finished: its room is no longer pending
        screen.pause().stop().destroy();
    }

    /**
     * Ben starts a voice meeting inviting Ada and its push comes: Ada's phone rings on the calling screen of Ben's
     * voice meeting; once he has ended it, its push rings nothing.
     */
    @Test
    public void theVoiceMeetingPushOfARunningChannelRingsItsCallingScreenAndOfAnEndedOneNothing() throws Exception {
        adaReachable(server.store);
        String channelId = voiceMeetingOfBen();

        Intent calling = awaitValue(() -> shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
        assertEquals(MeetingCallingActivity.class.getName(), calling.getComponent().getClassName());
        ActivityController<MeetingCallingActivity> screen = Robolectric.buildActivity(MeetingCallingActivity.class, calling).setup();
        MeetingCallingActivity ringing = screen.get();
        assertEquals("Ben Ito", ((TextView) ringing.findViewById(R.id.meeting_fra_phone_name)).getText().toString());
        assertEquals(ringing.getString(R.string.meeting_calling_format_from, ringing.getString(R.string.meeting_banner_content_single_audio_unit)),
                ((TextView) ringing.findViewById(R.id.meeting_fra_phone_time)).getText().toString());
        screen.pause().stop().destroy();

        Calls.keepSession("13800000002", "ben-pass-2");
        Calls.Outcome<AudioEndCtoModel> ended = new Calls.Outcome<>();
        AudioRequestApi.endMeeting(channelId, ended);
        Calls.await(ended);
        Calls.keepSession("13800000001", "ada-pass-1");

        // its push come late, after the end (as only the server itself would send it)
        PushMessage late = new PushMessage();
        late.mode = "voicecall";
        late.yzjRoomId = channelId;
        assertTrue(MeetingPushHandler.handle(late));

        Calls.drain();
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());
    }

    /** Ben's video call is over before Ada answers it: her answer shows the server's reason and opens no meeting. */
    @Test
    public void aVideoCallOverBeforeItIsAnsweredSaysSoAndOpensNoMeeting() throws Exception {
        ActivityController<MeetingCallingActivity> screen = videoCallRinging();
        benCallsOff();
        MeetingCallingActivity ringing = screen.get();

        ringing.findViewById(R.id.meeting_vs_calling_accept).performClick();

        assertNotNull(awaitValue(() -> ShadowToast.showedToast("the meeting is over") ? true : null));
        assertNull(shadowOf(ringing).getNextStartedActivity());
        screen.pause().stop().destroy();
    }

    /** Ben ends his meeting (the call) before Ada answers: the server's push mutes its ring on her phone. */
    private void benCallsOff() throws InterruptedException {
        Calls.keepSession("13800000002", "ben-pass-2");
        Boolean[] ended = new Boolean[1];
        MeetingRequests.destroy(server.store.list("rooms").get(0).getAsJsonObject().get("roomId").getAsString(),
                new MeetingResponseCallback<com.zennoria.meeting.app.request.MeetingDestroyCtoModel>() {
            @Override
            protected void onSuccess(com.zennoria.meeting.app.request.MeetingDestroyCtoModel result) {
                ended[0] = true;
            }
        });
        assertTrue(awaitValue(() -> ended[0]));
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    @Test
    public void aMutedPushOfTheRingingCallClosesItsScreen() throws Exception {
        ActivityController<MeetingActivity> screen = voiceCallRinging();
        try {
            MeetingActivity ringing = screen.get();
            assertTrue(shown(ringing) instanceof PhoneNormalFragment);
            assertFalse(ringing.isFinishing());

            benCallsOff();

            Calls.await(ringing::isFinishing);
        } finally {
            // the call's screen holds its room as pending until it closes
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void aMutedPushOfAMeetingRingingInANotificationTakesTheNotificationAway() throws Exception {
        homeScreen.pause().stop();
        callOfBenPushed(MeetingCtoModel.MEETING_TYPE_VIDEO);
        theNotification();

        benCallsOff();

        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        Calls.await(() -> shadowOf(notifications).getAllNotifications().isEmpty());
        // and no timeout notice follows a minute on
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** The one notification shown, once there is one. */
    private Notification theNotification() throws InterruptedException {
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        return awaitValue(() -> shadowOf(notifications).getAllNotifications().size() == 1
                ? shadowOf(notifications).getAllNotifications().get(0) : null);
    }

    @Test
    public void aCallWhileTheAppIsAwayRingsInANotificationThatTimesOutAfterAMinute() throws Exception {
        homeScreen.pause().stop();

        callOfBenPushed(MeetingCtoModel.MEETING_TYPE_VIDEO);

        Notification ring = theNotification();
        assertEquals(home.getString(R.string.meeting_notification_call_content),
                ring.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((ring.flags & Notification.FLAG_INSISTENT) != 0);
        assertNull(shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);

        Notification notice = theNotification();
        assertEquals(home.getString(R.string.meeting_notification_timeout_content),
                notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, notice.flags & Notification.FLAG_INSISTENT);
    }

    /** A voice call (which never closes by itself) while the app is away: its ringing notification goes after 70 s, with no timeout notice. */
    @Test
    public void aVoiceCallWhileTheAppIsAwayRingsInANotificationThatGoesAfterSeventySeconds() throws Exception {
        homeScreen.pause().stop();

        callOfBenPushed(MeetingCtoModel.MEETING_TYPE_PHONE);

        theNotification();
        ShadowLooper.idleMainLooper(69, TimeUnit.SECONDS);
        assertEquals(home.getString(R.string.meeting_notification_call_content),
                theNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Ben's call left ringing on its screen (the phone set to vibrate): after 30 s the ringing stops and the screen closes. */
    @Test
    public void aCallLeftRingingOnItsScreenClosesItAfterThirtySeconds() throws Exception {
        ShadowVibrator phone = phoneSetToVibrate();
        ActivityController<MeetingCallingActivity> screen = videoCallRinging();
        try {
            ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
            assertTrue(phone.isVibrating());
            assertFalse(screen.get().isFinishing());

            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            assertTrue(phone.isCancelled());
            assertTrue(screen.get().isFinishing());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /**
     * The ringing screen of Ben's call, the phone set to vibrate: half a second on, the call's ring
     * sound loops once loaded and the phone vibrates in its pattern; leaving the screen stops it.
     */
    @Test
    public void theCallsRingingScreenRingsAndVibratesUntilItIsLeft() throws Exception {
        ShadowVibrator phone = phoneSetToVibrate();
        ActivityController<MeetingCallingActivity> screen = videoCallRinging();
        assertFalse(phone.isVibrating());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(phone.isVibrating());
        assertEquals(1, phone.getRepeat());
        Field ring = SoundPlayer.class.getDeclaredField("callPool");
        ring.setAccessible(true);
        ShadowSoundPool sound = shadowOf((SoundPool) ring.get(SoundPlayer.getInstance()));
        sound.notifyResourceLoaded(R.raw.notification_call, true);
        assertEquals(-1, sound.getResourcePlaybacks(R.raw.notification_call).get(0).loop);

        screen.pause();
        assertTrue(phone.isCancelled());
        screen.stop().destroy();
    }

    @Test
    public void aVideoCallDeclinedOnItsRingingScreenClosesItWithoutJoining() throws Exception {
        ActivityController<MeetingCallingActivity> screen = videoCallRinging();
        MeetingCallingActivity ringing = screen.get();

        ringing.findViewById(R.id.meeting_vs_calling_refuse).performClick();

        assertTrue(ringing.isFinishing());
        assertNull(shadowOf(ringing).getNextStartedActivity());
        assertFalse(server.store.list("rooms").get(0).getAsJsonObject().getAsJsonArray("members").contains(new JsonPrimitive("p1")));
        screen.pause().stop().destroy();
    }

    @Test
    public void theBannerCountsTheRunningMeetingsAndListsThem() throws Exception {
        runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_VIDEO, "p1");
        runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_AUDIO, "p1", "p3");
        // and a voice meeting of the older kind that Ada started (channelList.json)
        voiceMeeting("p2");
        MeetingBannerView banner = banner();

        assertTrue(((TextView) banner.getChildAt(1)).getText().toString().contains("3"));
        RecyclerView rooms = listedFrom(banner);
        assertEquals(3, rooms.getAdapter().getItemCount());
    }

    /** One running meeting, Ben's: the banner says who started it, and a tap on the banner joins it. */
    @Test
    public void theBannerOfOneRunningMeetingNamesItsCreatorAndATapJoinsIt() throws Exception {
        String video = runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_VIDEO, "p1");
        MeetingBannerView banner = banner();

        String said = ((TextView) banner.getChildAt(1)).getText().toString();
        assertTrue(said, said.startsWith("Ben Ito "));
        banner.performClick();

        Intent joined = started(home);
        assertEquals(MeetingActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(video, ((MeetingCtoModel) joined.getSerializableExtra("Model")).getRoomId());
    }

    /** The banner over the home, refreshed: once it shows, the running meetings have come. */
    private MeetingBannerView banner() throws Exception {
        // The manager's refresh stream runs on the main looper, which Robolectric clears between
        // tests: a refresh an earlier test left queued there would hold the stream for good.
        java.lang.reflect.Field manager = MeetingBannerManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        MeetingBannerView banner = new MeetingBannerView(home);
        home.setContentView(banner);
        banner.register();
        MeetingBannerManager.getInstance().refresh();
        assertNotNull(awaitValue(() -> banner.getVisibility() == View.VISIBLE));
        return banner;
    }

    /** The list of running meetings that a tap on the banner opens. */
    private RecyclerView listedFrom(MeetingBannerView banner) throws InterruptedException {
        banner.performClick();
        Intent list = started(home);
        assertEquals(MeetingListActivity.class.getName(), list.getComponent().getClassName());
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class, list).setup().get();
        return awaitValue(() -> findRecycler(screen.getWindow().getDecorView()));
    }

    @Test
    public void aMeetingTappedInTheListOfRunningMeetingsIsJoined() throws Exception {
        String video = runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_VIDEO, "p1");
        runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_AUDIO, "p1");
        RecyclerView rooms = listedFrom(banner());
        // the video meeting's row, once the list has loaded, scrolled to and laid out
        View row = awaitValue(() -> {
            List<AbsMeetingItem> items = ((RoomAdapter) rooms.getAdapter()).getDatas();
            for (int i = 0; i < items.size(); i++) {
                if (video.equals(items.get(i).getRoomId())) {
                    rooms.scrollToPosition(i);
                    rooms.measure(0, 0);
                    rooms.layout(0, 0, 480, 800);
                    RecyclerView.ViewHolder holder = rooms.findViewHolderForAdapterPosition(i);
                    return holder == null ? null : holder.itemView;
                }
            }
            return null;
        });

        row.performClick();

        Intent joined = started((Activity) rooms.getContext());
        assertEquals(MeetingActivity.class.getName(), joined.getComponent().getClassName());
        assertEquals(video, ((MeetingCtoModel) joined.getSerializableExtra("Model")).getRoomId());
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aLinkToAnEndedVoiceMeetingShowsItsEndPageAndChatsWithItsCreator() throws Exception {
        // Ben's meeting, that he ends; the end page looks its creator up by the meeting's creator account
        Calls.keepSession("13800000002", "ben-pass-2");
        XVoiceGroup made = voiceMeeting("p1");
        String channelId = made.channelId;
        Boolean[] ended = new Boolean[1];
        AudioRequestApi.endMeeting(channelId, new MeetingResponseCallback() {
            @Override
            protected void onSuccess(Object result) {
                ended[0] = true;
            }
        });
        assertTrue(awaitValue(() -> ended[0]));
        Calls.keepSession("13800000001", "ada-pass-1");

        AppLinkUtils.openLink(home, "cloudhub://voiceMeeting?channelId=" + channelId, null);

        Intent intent = started(home);
        assertEquals(AudioEndActivity.class.getName(), intent.getComponent().getClassName());
        AudioEndActivity end = Robolectric.buildActivity(AudioEndActivity.class, intent).setup().get();
        TextView title = end.findViewById(R.id.meeting_act_end_title);
        assertEquals(made.title, title.getText().toString());
        // its creator, once loaded, is a tap away: the chat with him opens
        TextView creator = end.findViewById(R.id.meeting_act_end_name);
        assertNotNull(awaitValue(() -> "Ben Ito".contentEquals(creator.getText())));
        end.findViewById(R.id.meeting_act_end_chat).performClick();
        Intent withBen = started(end);
        assertEquals(ChatActivity.class.getName(), withBen.getComponent().getClassName());
        assertEquals("p2", withBen.getStringExtra("userId"));
    }

    @Test
    public void aLiveMeetingOpensOnThePortraitLiveView() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE));

        assertTrue(shown(screen) instanceof LivePortraitContainerFragment);
    }

    /** The live's creator closes its establish screen instead of submitting it: the screen goes and the server ends the room. */
    @Test
    public void theCreatorClosesTheLivesEstablishScreenAndTheLiveIsCalledOff() throws Exception {
        MeetingCtoModel model = newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity.startMeeting(home, true, model);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());

        awaitValue(() -> (View) screen.findViewById(R.id.meeting_fra_live_portrait_establish_close)).performClick();

        Calls.await(screen::isFinishing);
        assertTrue(MeetingLifeCycleHelper.getInstance().isNotReady());
        assertNotNull(awaitValue(() -> server.store.find("rooms", "roomId", model.getRoomId()).get("status").getAsInt() == 2));
    }

    /** The topic typed on the live's establish screen is the live's title, kept by the server and atop the live. */
    @Test
    public void theLiveRunsUnderTheTopicSubmittedOnItsEstablishScreen() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE));

        assertEquals(LIVE_TOPIC, server.store.list("rooms").get(0).getAsJsonObject().get("title").getAsString());
        assertEquals(LIVE_TOPIC, ((TextView) screen.findViewById(R.id.meeting_ly_top_control_title)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCommentInTheLiveShowsItsAuthorWhoseNameOpensTheirActions() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE));
        EditText input = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_input_et));
        input.setText("hello all");
        screen.findViewById(R.id.meeting_fra_live_portrait_input_send).performClick();

        RecyclerView comments = screen.findViewById(R.id.meeting_fra_live_portrait_control_rv_comment);
        // the list's last row, bound as the list shows it (the list has no height here)
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) comments.getAdapter();
        Spanned row = awaitValue(() -> {
            int last = adapter.getItemCount() - 1;
            RecyclerView.ViewHolder holder = adapter.createViewHolder(comments, adapter.getItemViewType(last));
            adapter.bindViewHolder(holder, last);
            CharSequence text = ((TextView) holder.itemView.findViewById(R.id.meeting_item_comment_tv)).getText();
            return text.toString().endsWith("hello all") ? (Spanned) text : null;
        });
        ClickableSpan name = row.getSpans(0, row.length(), ClickableSpan.class)[0];
        assertEquals("Ada Stone", row.subSequence(row.getSpanStart(name), row.getSpanEnd(name)).toString());
        name.onClick(comments);
        // the author's sheet of actions opens
        TextView person = awaitValue(() -> ShadowDialog.getLatestDialog() == null ? null
                : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.meeting_dialog_action_attendee_name));
        assertEquals("Ada Stone", person.getText().toString());
    }

    @Test
    public void aPhoneMeetingOpensOnThePhoneView() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));

        assertTrue(shown(screen) instanceof PhoneNormalFragment);
    }

    /** The caller of a voice call gives it up from its hang-up button: the server ends the meeting. */
    @Test
    public void theCallerGivesUpAVoiceCallFromItsHangUpButton() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
        shown(screen);

        ((PhoneIconView) screen.findViewById(R.id.meeting_fra_phone_hand_off)).getIconView().performClick();

        assertNotNull(awaitValue(() -> server.store.list("rooms").get(0).getAsJsonObject().get("status").getAsInt() == 2));
    }

    /** A voice call that nobody answers stops ringing after 50 seconds: the call ends and its screen closes. */
    @Test
    public void aVoiceCallThatNobodyAnswersEndsWhenItsRingTimesOut() throws Exception {
        // the ring's timeout runs on RxJava's computation clock, which the test moves on
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
            shown(screen);
            Calls.await(MeetingLifeCycleHelper.getInstance()::isCallRinging);

            clock.advanceTimeBy(50, TimeUnit.SECONDS);
            clock.advanceTimeBy(1500, TimeUnit.MILLISECONDS);

            Calls.awaitAdvancing(screen::isFinishing);
            assertNotNull(awaitValue(() -> server.store.list("rooms").get(0).getAsJsonObject().get("status").getAsInt() == 2));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    /** The speaker button of a voice call moves the sound between the speaker and the earpiece. */
    @Test
    public void theSpeakerButtonOfAVoiceCallSwitchesTheSoundsWay() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
        shown(screen);
        boolean speaker = MeetingLifeCycleHelper.getInstance().getDeviceHelper().isSpeakerphoneEnabled();

        ((PhoneIconView) screen.findViewById(R.id.meeting_fra_phone_speaker)).getIconView().performClick();

        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isSpeakerphoneEnabled() != speaker);
    }

    /** A headset plugged in during a voice call takes the sound: the speaker button shows it and is off until the headset is out again. */
    @Test
    public void aHeadsetPluggedInDuringAVoiceCallTurnsItsSpeakerButtonOffUntilItIsOut() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
        shown(screen);
        View speaker = ((PhoneIconView) screen.findViewById(R.id.meeting_fra_phone_speaker)).getIconView();
        assertTrue(speaker.isEnabled());

        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Calls.await(() -> !speaker.isEnabled());

        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        Calls.await(speaker::isEnabled);
    }

    /** The server leaves the host's mike request unanswered: after the request's timeout the app gives it up and the mike stays closed. */
    @Test
    public void aMikeRequestLeftUnansweredIsGivenUpClosed() throws Exception {
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        server.route("/gateway/livestream/api/newroom/preConMike", call -> {
            try {
                answer.await(20, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return "";
        });
        try {
            FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, "p2"));
            shown(screen);
            LocalDeviceHelper device = MeetingLifeCycleHelper.getInstance().getDeviceHelper();
            Calls.await(() -> device.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENING_SHOW);

            Calls.await(() -> device.getMikeStatus() == LocalDeviceHelper.DeviceStatus.CLOSED);
            assertFalse(server.store.list("rooms").get(0).getAsJsonObject().getAsJsonObject("linked").has("p1"));
        } finally {
            answer.countDown();
        }
    }

    /** The mike button of a voice call mutes the caller once the call's mike is open: the server hears it off. */
    @Test
    public void theMikeButtonOfAVoiceCallMutesTheCaller() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
        shown(screen);
        LocalDeviceHelper device = MeetingLifeCycleHelper.getInstance().getDeviceHelper();
        Calls.await(() -> device.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENED);
        // the server has heard the mike open before the tap (else the two reports may cross)
        JsonObject linked = server.store.list("rooms").get(0).getAsJsonObject().getAsJsonObject("linked");
        Calls.await(() -> linked.has("p1") && linked.getAsJsonObject("p1").get("mikeStatus").getAsInt() == 1);

        ((PhoneIconView) screen.findViewById(R.id.meeting_fra_phone_mike)).getIconView().performClick();

        Calls.await(() -> !device.isMikeOpen());
        Calls.await(() -> linked.getAsJsonObject("p1").get("mikeStatus").getAsInt() == 0);
    }

    /** A phone call comes in during Ada's voice call: her voice no longer goes out until the phone call ends. */
    @Test
    public void aPhoneCallHoldsTheVoiceCallsSoundUntilItEnds() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, "p2"));
        shown(screen);
        LocalDeviceHelper device = MeetingLifeCycleHelper.getInstance().getDeviceHelper();
        Calls.await(() -> device.getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENED);
        // the level of her own voice, as the engine hears it
        MeetingLiveData heard = MeetingViewModel.obtain(screen).getUiHelper();
        TelephonyManager phone = (TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE);
        microphoneHearsHalfTheLoudest();
        try {
            Calls.awaitAdvancing(() -> heard.getMyVolumeData().getValue() != null && heard.getMyVolumeData().getValue() > 0);

            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            Calls.awaitAdvancing(() -> heard.getMyVolumeData().getValue() == 0);

            shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
            Calls.awaitAdvancing(() -> heard.getMyVolumeData().getValue() > 0);
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    /** The like button of the live's input bar adds a like to the live's comments. */
    @Test
    public void theLikeButtonOfTheLiveAddsALikeToItsComments() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE));
        View like = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_input_like));
        RecyclerView comments = screen.findViewById(R.id.meeting_fra_live_portrait_control_rv_comment);
        int before = comments.getAdapter().getItemCount();

        like.performClick();

        Calls.await(() -> comments.getAdapter().getItemCount() == before + 1);
        // her like reads as the like's words (it has none of its own) with the like icon after them
        comments.measure(0, 0);
        comments.layout(0, 0, 480, 800);
        Spanned shown = (Spanned) ((TextView) comments.findViewHolderForAdapterPosition(before).itemView
                .findViewById(R.id.meeting_item_comment_tv)).getText();
        assertTrue(shown.toString().endsWith(screen.getString(R.string.meeting_live_msg_like) + " 0"));
        assertEquals(1, shown.getSpans(shown.length() - 1, shown.length(), CenterImageSpan.class).length);
    }

    /** A tap on the live's video hides its controls; a tap on the row of those on the mike shows them again. */
    @Test
    public void aTapOnTheLivesVideoHidesItsControls() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE));
        Fragment live = shown(screen);
        Fragment video = awaitValue(() -> {
            for (Fragment f : live.getChildFragmentManager().getFragments()) {
                if (f instanceof LivePortraitSurfaceFragment && f.getView() != null) {
                    return f;
                }
            }
            return null;
        });
        View controls = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_control_top));

        video.requireView().performClick();

        Calls.awaitAdvancing(() -> controls.getAlpha() == 0f);
        // a swipe over the row of those on the mike leaves them hidden; a tap there shows them again
        View onTheMike = screen.findViewById(R.id.meeting_fra_live_portrait_control_rv_con);
        touch(onTheMike, 10, 10, 60, 10);
        assertFalse(MeetingViewModel.obtain(screen).isControlShow());
        touch(onTheMike, 10, 10, 12, 12);
        Calls.awaitAdvancing(() -> controls.getAlpha() == 1f);
    }

    /** A finger down at (x0, y0) and up at (x1, y1) on the view. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void aLinkToARunningVoiceMeetingJoinsItsChannel() throws Exception {
        String channelId = voiceMeetingOfBen();

        AppLinkUtils.openLink(home, "cloudhub://joinvoicemeeting?channelId=" + channelId, null);

        Intent intent = started(home);
        assertEquals(AgoraVoiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, server.store.find("voiceChannels", "channelId", channelId).getAsJsonArray("members").size());
    }

    /** A link to a voice meeting the server does not know: the joining notice goes with the server's word, and nothing opens. */
    @Test
    public void aLinkToAnUnknownVoiceMeetingOpensNothing() throws Exception {
        AppLinkUtils.openLink(home, "cloudhub://joinvoicemeeting?channelId=no-such-channel", null);
        assertTrue(LoadingDialogManager.getInstance().isShowing());

        assertTrue(awaitValue(() -> ShadowToast.showedToast("no such meeting") ? true : null));
        Calls.await(() -> !LoadingDialogManager.getInstance().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backFromTheVoiceMeetingLeavesAFloatingBallThatReturnsToIt() throws Exception {
        View ball = voiceMeetingBall();
        // the meeting runs on in the ball for a minute and more
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        long ran = ((TimerTextView) ball.findViewById(R.id.voice_meeting_tv)).getDurationSec();
        assertTrue(String.valueOf(ran), ran >= 65);
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = started(home);
        assertEquals(AgoraVoiceActivity.class.getName(), back.getComponent().getClassName());
        // the meeting's screen, open again, counts its running time on from the ball's
        AgoraVoiceActivity room = Robolectric.buildActivity(AgoraVoiceActivity.class, back).setup().get();
        TextSwitcher time = room.findViewById(R.id.agora_textSwitcher);
        assertEquals(ran, ((TimerTextView) time.getChildAt(0)).getDurationSec());
        // the meeting left, as its leave button does: the channel and the ball go
        AgoraManager2.getInstance().leaveChannel();
    }

    /** The voice meeting's floating ball (at the right edge), dragged to the left half, goes to the left edge and is kept there. */
    @Test
    public void theVoiceMeetingsFloatingBallDraggedLeftGoesToTheLeftEdge() throws Exception {
        View ball = voiceMeetingBall();

        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 100, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 100, 0));

        // 8 px from the edge once the slide ends, the place the next ball opens at
        Calls.awaitAdvancing(() -> FeatureSwitchUtil.getInstance().getIntValue("VOICE_TIP_INIT_POSX", -1) == 8);
        assertEquals(8, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Back from the voice meeting (drawing over other apps allowed): the floating ball it leaves. */
    private View voiceMeetingBall() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AgoraVoiceActivity room = voiceRoom(voiceMeetingOfBen());

        room.onBackPressed();

        Calls.awaitAdvancing(room::isFinishing);
        return floatingBall();
    }

    /**
     * The home key on the voice meeting (drawing over other apps allowed) leaves it running in its
     * floating ball; the closed screen no longer hears the key.
     */
    @Test
    public void theHomeKeyLeavesTheVoiceMeetingInItsFloatingBall() throws Exception {
        ActivityController<AgoraVoiceActivity> room = voiceMeetingLeftByTheHomeKey();

        floatingBall();
        room.destroy(); // as the system does with the finished screen
        Application app = ApplicationProvider.getApplicationContext();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Ben's voice meeting joined (drawing over other apps allowed), then the home key pressed: the screen, finishing. */
    private ActivityController<AgoraVoiceActivity> voiceMeetingLeftByTheHomeKey() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AppLinkUtils.openLink(home, "cloudhub://joinvoicemeeting?channelId=" + voiceMeetingOfBen(), null);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<AgoraVoiceActivity> room = Robolectric.buildActivity(AgoraVoiceActivity.class, started(home)).setup();
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        Calls.awaitAdvancing(room.get()::isFinishing);
        return room;
    }

    /**
     * The app away (the home key pressed, none of its screens shown), a tap on the voice meeting's floating ball
     * opens the meeting only where the phone lets the app open screens from the background (operation 10021);
     * where the phone refuses it, the ball says so and nothing opens.
     */
    @Test
    public void theFloatingBallOfTheAppAwayOpensTheMeetingOnlyWhereThePhoneAllowsIt() throws Exception {
        ActivityController<AgoraVoiceActivity> room = voiceMeetingLeftByTheHomeKey();
        Application app = ApplicationProvider.getApplicationContext();
        room.pause().stop().destroy();
        homeScreen.pause().stop();
        View ball = floatingBall();
        ShadowAppOpsManager ops = Shadow.extract(app.getSystemService(AppOpsManager.class));

        ops.setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        tapAt(ball, 10, 10);
        assertEquals(app.getString(R.string.meeting_permission_background_open), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        ops.setMode(10021, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // (the ball takes no tap within 3 s of the last, by the wall clock)
        Thread.sleep(3100);
        tapAt(ball, 10, 10);
        assertEquals(AgoraVoiceActivity.class.getName(), started(home).getComponent().getClassName());
        AgoraManager2.getInstance().leaveChannel();
    }

    private static void tapAt(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The voice meeting's floating ball over the other apps. */
    private static View floatingBall() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View ball = null;
        for (View v : windows.getViews()) {
            if (v.findViewById(R.id.voice_meeting_tv) != null) {
                ball = v;
            }
        }
        assertNotNull("no floating ball", ball);
        return ball;
    }

    @Test
    public void aMemberLeavesTheVoiceMeetingOnTheHeartbeatAfterItsCreatorEndedIt() throws Exception {
        String channelId = voiceMeetingOfBen();
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);

        // Ben ends the meeting from his phone
        Calls.keepSession("13800000002", "ben-pass-2");
        Calls.Outcome<AudioEndCtoModel> ended = new Calls.Outcome<>();
        AudioRequestApi.endMeeting(channelId, ended);
        Calls.await(ended);
        Calls.keepSession("13800000001", "ada-pass-1");

        // the channel's heartbeat (every 5 s) hears that the meeting is over: Ada leaves it and is told
        Calls.await(() -> !AgoraManager2.isChannelConnectedStatic());
        java.util.ArrayList<View> ok = new java.util.ArrayList<>();
        awaitValue(ShadowDialog::getLatestDialog).getWindow().getDecorView()
                .findViewsWithText(ok, room.getString(R.string.btn_dialog_ok), View.FIND_VIEWS_WITH_TEXT);
        // her OK closes the meeting's screen, telling its opener that the call is over
        ok.get(0).performClick();
        assertTrue(room.isFinishing());
        assertEquals(0, shadowOf(room).getResultIntent().getIntExtra("mCallStatus", -1));
    }

    /** Ben's phone tells the channel he, its creator, quits: Ada's meeting leaves the channel at once and says he ended it. */
    @Test
    public void aMemberLeavesTheVoiceMeetingWhenItsCreatorsPhoneSaysHeQuits() throws Exception {
        String channelId = voiceMeetingOfBen();
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        AgoraAPIOnlySignal ben = bensPhoneIn(room, channelId, new java.util.ArrayList<>());
        try {
            ben.messageChannelSend(channelId, new org.json.JSONObject().put("type", "0").put("content", "quit")
                    .put("createtime", System.currentTimeMillis()).put("createby", Me.getExtId("p2")).toString(), "ben-quit");

            Calls.await(() -> !AgoraManager2.isChannelConnectedStatic());
            java.util.ArrayList<View> told = new java.util.ArrayList<>();
            String ended = room.getString(R.string.voicemeeting_creator_xx_close_xx, "", "");
            Calls.await(() -> {
                if (ShadowDialog.getLatestDialog() != null) {
                    ShadowDialog.getLatestDialog().getWindow().getDecorView()
                            .findViewsWithText(told, ended.trim(), View.FIND_VIEWS_WITH_TEXT);
                }
                return !told.isEmpty();
            });
        } finally {
            ben.destroy();
        }
    }

    @Test
    public void aVoiceMeetingShowsItsMembersOnTheGrid() throws Exception {
        AgoraVoiceActivity room = voiceRoom(voiceMeetingOfBen());

        // the signalling channel lists Ada alone: her cell is labelled as her own
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        assertNotNull(awaitValue(() -> grid.getAdapter().getItemCount() == 1));
        TextView name = awaitValue(() -> grid.getChildCount() > 0 ? grid.getChildAt(0).findViewById(R.id.person_grid_item_name) : null);
        assertEquals(room.getString(R.string.meeting_me), name.getText().toString());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Ben's phone comes into the voice meeting's signalling channel: he joins Ada's grid, and goes from it as he leaves. */
    @Test
    public void aMemberComingIntoTheVoiceMeetingsChannelShowsOnTheGridUntilHeLeaves() throws Exception {
        String channelId = voiceMeetingOfBen();
        AgoraVoiceActivity room = voiceRoom(channelId);
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        assertNotNull(awaitValue(() -> grid.getAdapter().getItemCount() == 1));

        // his voice meeting signs in to the signalling service with his account and joins the channel
        AgoraAPIOnlySignal ben = bensPhoneIn(room, channelId, new java.util.ArrayList<>());
        try {
            assertNotNull(awaitValue(() -> grid.getAdapter().getItemCount() == 2));
            Calls.await(() -> {
                grid.measure(0, 0);
                grid.layout(0, 0, 480, 800);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView name = grid.getChildAt(i).findViewById(R.id.person_grid_item_name);
                    if ("Ben Ito".equals(name.getText().toString())) {
                        return true;
                    }
                }
                return false;
            });

            ben.channelLeave(channelId);

            assertNotNull(awaitValue(() -> grid.getAdapter().getItemCount() == 1));
        } finally {
            ben.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /** Cleo, who has left the company, comes into the voice meeting's channel: her cell on the grid bears the "left" badge. */
    @Test
    public void aMemberWhoHasLeftTheCompanyBearsTheLeftBadgeOnTheVoiceMeetingsGrid() throws Exception {
        // her account is no longer active (status bit 0), though she had opened the app (bit 1)
        server.store.find("persons", "id", "p3").addProperty("status", "2");
        String channelId = voiceMeetingOfBen();
        AgoraVoiceActivity room = voiceRoom(channelId);
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        assertNotNull(awaitValue(() -> grid.getAdapter().getItemCount() == 1));

        AgoraAPIOnlySignal cleo = phoneIn(room, "p3", channelId, new java.util.ArrayList<>());
        try {
            TextView badge = awaitValue(() -> {
                grid.measure(0, 0);
                grid.layout(0, 0, 480, 800);
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView name = grid.getChildAt(i).findViewById(R.id.person_grid_item_name);
                    if ("Cleo Park".equals(name.getText().toString())) {
                        return grid.getChildAt(i).findViewById(R.id.item_agora_person_grid_bv);
                    }
                }
                return null;
            });
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(room.getString(R.string.user_is_leave), badge.getText().toString());
        } finally {
            cleo.channelLeave(channelId);
            cleo.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /**
     * Someone the company's directory doesn't know comes into the channel: Ada's phone asks the server for him
     * while he is in it (each empty answer asks again), never shows him, and stops asking once he has left.
     */
    @Test
    public void aMemberTheDirectoryDoesNotKnowIsAskedForWhileInTheChannelAndNeverShown() throws Exception {
        String channelId = voiceMeetingOfBen();
        AgoraVoiceActivity room = voiceRoom(channelId);
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        assertNotNull(awaitValue(() -> grid.getAdapter().getItemCount() == 1));
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        com.melvenix.server.StubServer.Handler[] persons = new com.melvenix.server.StubServer.Handler[1];
        persons[0] = server.route("/openaccess/person/query", call -> {
            if (call.require("extids").contains(Me.getExtId("p99"))) {
                asked.incrementAndGet();
            }
            return persons[0].handle(call);
        });

        AgoraAPIOnlySignal stranger = phoneIn(room, "p99", channelId, new java.util.ArrayList<>());
        try {
            Calls.await(() -> asked.get() > 2);
            assertEquals(1, grid.getAdapter().getItemCount());

            stranger.channelLeave(channelId);
            Calls.settle();
            int gone = asked.get();
            Calls.settle();
            assertEquals(gone, asked.get());
            assertEquals(1, grid.getAdapter().getItemCount());
        } finally {
            stranger.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    @Test
    public void aTapOnOnesOwnCellOfTheVoiceMeetingTurnsOnesMikeOnAndOff() throws Exception {
        AgoraVoiceActivity room = voiceRoom(voiceMeetingOfBen());
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        View avatar = awaitValue(() -> grid.getChildCount() > 0 ? grid.getChildAt(0).findViewById(R.id.person_grid_item_avatar) : null);
        boolean muted = AgoraManager2.getInstance().isMuted();

        avatar.performClick();
        assertNotNull(awaitValue(() -> AgoraManager2.getInstance().isMuted() != muted));
        avatar.performClick();
        assertNotNull(awaitValue(() -> AgoraManager2.getInstance().isMuted() == muted));
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Ada's own voice meeting: her cell on the grid bears the creator's mark. */
    @Test
    public void theCreatorsCellOnTheVoiceMeetingsGridBearsTheCreatorsMark() throws Exception {
        AgoraVoiceActivity room = voiceRoom(voiceMeeting("p2").channelId);

        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        View cell = awaitValue(() -> grid.getChildCount() > 0 ? grid.getChildAt(0) : null);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.item_agora_person_grid_iv_creator).getVisibility());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Ada speaks in her voice meeting, her mike on: the ring around the picture of her cell grows to her voice's level. */
    @Test
    public void theRingAroundTheSpeakersCellShowsHerVoicesLevel() throws Exception {
        AgoraVoiceActivity room = voiceRoom(voiceMeeting("p2").channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        assertNotNull(awaitValue(() -> grid.getChildCount() > 0));
        // her microphone hears samples of half the loudest: volume 127 of 255, a ring of 50% (180 degrees)
        microphoneHearsHalfTheLoudest();
        try {
            Calls.awaitAdvancing(() -> {
                grid.measure(0, 0);
                grid.layout(0, 0, 480, 800);
                View ring = grid.getChildAt(0).findViewById(R.id.person_grid_item_avatar_volume_bg);
                android.graphics.Canvas canvas = new android.graphics.Canvas();
                ring.draw(canvas);
                return ring.getVisibility() == View.VISIBLE && shadowOf(canvas).getArcPaintHistoryCount() == 1
                        && shadowOf(canvas).getDrawnArc(0).sweepAngle == 180;
            });
        } finally {
            ShadowAudioRecord.clearSource();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /** Ada hosts her voice meeting: a tap on Ben's cell takes the word from him, and his phone's signalling channel hears it from her. */
    @Test
    public void theHostTakesTheWordFromAMemberByHisCell() throws Exception {
        String channelId = voiceMeeting("p2").channelId;
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        AgoraAPIOnlySignal ben = bensPhoneIn(room, channelId, heard);
        try {
            hostSpeakOn(room);

            awaitValue(() -> bensCell(room)).findViewById(R.id.person_grid_item_avatar).performClick();

            String forbidden = "person_p2_ext {\"sendBy\":\"p1_ext\",\"personStatus\":1}";
            Calls.await(() -> heard.contains(forbidden));
        } finally {
            ben.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /** Ada's voice meeting in host-speak: Ben raises his hand from his phone, and his cell in her member list shows it. */
    @Test
    public void aMembersRaisedHandShowsOnHisCell() throws Exception {
        String channelId = voiceMeeting("p2").channelId;
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        AgoraAPIOnlySignal ben = bensPhoneIn(room, channelId, new java.util.ArrayList<>());
        try {
            hostSpeakOn(room);
            awaitValue(() -> bensCell(room));

            ben.channelSetAttr(channelId, "person_p2_ext", "{\"sendBy\":\"p2_ext\",\"personStatus\":2}");

            Calls.await(() -> {
                ImageView mark = bensCell(room).findViewById(R.id.person_grid_item_avatar_foreground);
                return mark.getVisibility() == View.VISIBLE
                        && shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.agora_handup_small;
            });
        } finally {
            ben.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /** The creator turns her voice meeting to host-speak from the more menu. */
    private static void hostSpeakOn(AgoraVoiceActivity room) throws InterruptedException {
        room.findViewById(R.id.agora_moreIm).performClick();
        room.findViewById(R.id.agora_host_speakLl).performClick();
        androidx.appcompat.widget.SwitchCompat hostSpeak = room.findViewById(R.id.agora_host_speak_sw);
        Calls.await(hostSpeak::isChecked);
    }

    /** Ben's cell in the voice meeting's member grid, laid out; null while it is not there. */
    private static View bensCell(AgoraVoiceActivity room) {
        return cellOf(room, "Ben Ito");
    }

    /** The named person's cell in the voice meeting's member grid, laid out; null while it is not there. */
    private static View cellOf(AgoraVoiceActivity room, String person) {
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        int at = cellNames(room).indexOf(person);
        return at < 0 ? null : grid.getChildAt(at);
    }

    /** The names on the cells of the voice meeting's member grid, laid out, in their order. */
    private static List<String> cellNames(AgoraVoiceActivity room) {
        RecyclerView grid = room.findViewById(R.id.agora_person_rv);
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.person_grid_item_name)).getText().toString());
        }
        return names;
    }

    /**
     * Ada's voice meeting in host-speak, Ben and Cleo in it: Ben mutes his mike and goes behind Cleo, who speaks;
     * Cleo mutes hers; Ben raises his hand and moves ahead of her, muted without a raised hand.
     */
    @Test
    public void aMemberRaisingHisHandMovesAheadOfTheMutedMembers() throws Exception {
        String channelId = voiceMeeting("p2").channelId;
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        String me = room.getString(R.string.meeting_me);
        AgoraAPIOnlySignal ben = bensPhoneIn(room, channelId, new java.util.ArrayList<>());
        AgoraAPIOnlySignal cleo = null;
        try {
            hostSpeakOn(room);
            Calls.await(() -> cellNames(room).equals(Arrays.asList(me, "Ben Ito")));
            cleo = phoneIn(room, "p3", channelId, new java.util.ArrayList<>());
            Calls.await(() -> cellNames(room).equals(Arrays.asList(me, "Ben Ito", "Cleo Park")));

            ben.channelSetAttr(channelId, "person_p2_ext", "{\"sendBy\":\"p2_ext\",\"personStatus\":3}");
            Calls.await(() -> cellNames(room).equals(Arrays.asList(me, "Cleo Park", "Ben Ito")));
            cleo.channelSetAttr(channelId, "person_p3_ext", "{\"sendBy\":\"p3_ext\",\"personStatus\":3}");
            Calls.await(() -> cellOf(room, "Cleo Park").findViewById(R.id.person_grid_item_avatar_foreground).getVisibility() == View.VISIBLE);

            ben.channelSetAttr(channelId, "person_p2_ext", "{\"sendBy\":\"p2_ext\",\"personStatus\":2}");
            Calls.await(() -> cellNames(room).equals(Arrays.asList(me, "Ben Ito", "Cleo Park")));
        } finally {
            ben.destroy();
            if (cleo != null) {
                cleo.destroy();
            }
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /**
     * Ben turns host-speak on in his voice meeting: Ada, a member in it, is shown the hand-up tip, which a tap puts away
     * (counted: it shows three times at most); she then asks to speak from her mike button: her raised hand reaches
     * the channel, and her mike stays off.
     */
    @Test
    public void aMemberUnderHostSpeakIsShownTheHandUpTipAndRaisesTheHandFromTheMikeButton() throws Exception {
        String channelId = voiceMeetingOfBen();
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        AgoraAPIOnlySignal ben = bensPhoneTurnsOnHostSpeak(room, channelId, heard);
        try {
            Application app = ApplicationProvider.getApplicationContext();
            PopupWindow tip = awaitValue(() -> shadowOf(app).getLatestPopupWindow());
            assertTrue(tip.isShowing());
            tip.getContentView().findViewById(R.id.layout_handup_tip).performClick();
            assertFalse(tip.isShowing());
            assertEquals(1, FeatureSwitchUtil.getHandUpTipCount());

            // host-speak takes the members' word
            Calls.await(() -> AgoraManager2.getInstance().isMuted());
            room.findViewById(R.id.agora_muteIm).performClick();

            String raised = "person_" + Me.getExtId("p1") + " {\"sendBy\":\"" + Me.getExtId("p1") + "\",\"personStatus\":2}";
            Calls.await(() -> heard.contains(raised));
            assertTrue(AgoraManager2.getInstance().isMuted());
        } finally {
            ben.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /** Ben's phone, in his voice meeting's channel, sets it to host-speak; the channel attributes it hears go to heard. */
    private static AgoraAPIOnlySignal bensPhoneTurnsOnHostSpeak(Context context, String channelId, List<String> heard) {
        AgoraAPIOnlySignal ben = bensPhoneIn(context, channelId, heard);
        ben.channelSetAttr(channelId, "meeting_" + channelId, "{\"sendBy\":\"" + Me.getExtId("p2") + "\",\"meetingType\":2}");
        return ben;
    }

    /** Ben's phone signs in to the signalling service with his account and joins the channel; the channel attributes it hears go to heard. */
    private static AgoraAPIOnlySignal bensPhoneIn(Context context, String channelId, List<String> heard) {
        return phoneIn(context, "p2", channelId, heard);
    }

    /** As bensPhoneIn, the phone of that person. */
    static AgoraAPIOnlySignal phoneIn(Context context, String person, String channelId, List<String> heard) {
        AgoraAPIOnlySignal phone = AgoraAPIOnlySignal.getInstance(context, "stand-in");
        phone.callbackSet(new io.agora.NativeAgoraAPI.CallBack() {
            @Override
            public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
                heard.add(name + " " + value);
            }
        });
        phone.start();
        phone.login("stand-in", Me.getExtId(person), null, 0, person + "-phone");
        phone.channelJoin(channelId);
        return phone;
    }

    @Test
    public void theCreatorOfAVoiceMeetingInvitesTheAbsentByMessage() throws Exception {
        String channelId = voiceMeeting("p2").channelId;
        AgoraVoiceActivity room = voiceRoom(channelId);

        room.findViewById(R.id.agora_voice_member_tv).performClick();
        java.util.ArrayList<View> rows = new java.util.ArrayList<>();
        awaitValue(ShadowDialog::getLatestDialog).getWindow().getDecorView()
                .findViewsWithText(rows, room.getString(R.string.voicemeeting_msg_invite), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();

        JsonObject channel = server.store.find("voiceChannels", "channelId", channelId);
        assertNotNull(awaitValue(() -> channel.has("remindedIds")
                && channel.getAsJsonArray("remindedIds").contains(new JsonPrimitive("p2"))));
        AgoraManager2.getInstance().leaveChannel();
    }

    /**
     * Ada's voice meeting of three (Ben and Cleo invited) offers its creator to remind those not in it: with Ben come
     * in, her tap opens the reminder screen on Cleo alone.
     */
    @Test
    public void theCreatorOfAVoiceMeetingOfThreeRemindsThoseNotInIt() throws Exception {
        String channelId = voiceMeeting("p2", "p3").channelId;
        AgoraVoiceActivity room = voiceRoom(channelId);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        AgoraAPIOnlySignal ben = bensPhoneIn(room, channelId, new java.util.ArrayList<>());
        try {
            Calls.await(() -> cellNames(room).contains("Ben Ito"));
            TextView remind = room.findViewById(R.id.agora_voice_member_tv);
            assertEquals(room.getString(R.string.voicemeeting_checkin_notin_person), remind.getText().toString());

            remind.performClick();

            VoiceRemindActivity screen = Robolectric.buildActivity(VoiceRemindActivity.class, started(room)).setup().get();
            RecyclerView people = screen.findViewById(R.id.person_rv);
            assertNotNull(awaitValue(() -> people.getAdapter().getItemCount() == 1));
            java.util.ArrayList<View> cleo = new java.util.ArrayList<>();
            Calls.await(() -> {
                people.measure(0, 0);
                people.layout(0, 0, 480, 800);
                people.findViewsWithText(cleo, "Cleo Park", View.FIND_VIEWS_WITH_TEXT);
                return !cleo.isEmpty();
            });
        } finally {
            ben.destroy();
            AgoraManager2.getInstance().leaveChannel();
        }
    }

    /** A voice meeting (of the older kind) that the signed-in person starts with the invitees, as the server made it. */
    private static XVoiceGroup voiceMeeting(String... invitees) throws InterruptedException {
        return VoiceMeetingToolsTest.startVoiceMeeting(Arrays.asList(invitees));
    }

    /** Ada follows the link to the running voice meeting, and its screen opens. */
    private AgoraVoiceActivity voiceRoom(String channelId) throws InterruptedException {
        AppLinkUtils.openLink(home, "cloudhub://joinvoicemeeting?channelId=" + channelId, null);
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(AgoraVoiceActivity.class, started(home)).setup().get();
    }

    /** A voice meeting that Ben runs with Ada invited: its channel id. */
    private static String voiceMeetingOfBen() throws InterruptedException {
        Calls.keepSession("13800000002", "ben-pass-2");
        adasPhoneWithBensTokens();
        String channelId = voiceMeeting("p1").channelId;
        Calls.keepSession("13800000001", "ada-pass-1");
        return channelId;
    }

    /**
     * Ada signs in again while Ben's session is kept, and his tokens go on her phone: what is asked
     * then goes as Ben's, while what comes to her (a push) comes to her session, not taken for her own call.
     */
    private static void adasPhoneWithBensTokens() throws InterruptedException {
        String[] ben = {NetworkTime.getInstance().getOpenToken(), HttpRemoter.openToken};
        Calls.keepSession("13800000001", "ada-pass-1");
        NetworkTime.getInstance().setOpenToken(ben[0]);
        HttpRemoter.openToken = ben[1];
    }

    @Test
    public void aPageJoinsARunningMeetingById() throws Exception {
        String roomId = runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_VIDEO, "p3");
        DefaultJsBridge bridge = new DefaultJsBridge(home, new SysWebView(home));

        assertTrue(bridge.parse("xuntong:joinCallMeeting:9:" + Uri.encode("{\"id\":\"" + roomId + "\",\"type\":1}")));

        Intent intent = started(home);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        MeetingCtoModel model = (MeetingCtoModel) intent.getSerializableExtra("Model");
        assertEquals(roomId, model.getRoomId());
        assertEquals("p1", model.getUserInfo().getUserId());
    }

    @Test
    public void aCallMeetingLinkJoinsTheMeetingOfItsId() throws Exception {
        String roomId = runningMeetingOfBen(MeetingCtoModel.MEETING_TYPE_VIDEO, "p3");

        AppLinkUtils.openLink(home, "cloudhub://callMeeting?id=" + roomId + "&type=1", null);

        Intent intent = started(home);
        assertEquals(MeetingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(roomId, ((MeetingCtoModel) intent.getSerializableExtra("Model")).getRoomId());
    }

    @Test
    public void theAttendeesShowWhoJoinedAndWhoWasInvited() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, "p2", "p3"));
        shown(screen);

        NoLiveAttendeeActivity.Companion.start(screen);

        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();
        TabLayout tabs = attendees.findViewById(R.id.meeting_dialog_member_tab);
        assertNotNull(awaitValue(() -> tabs.getTabAt(1) != null && "未加入(2)".equals(String.valueOf(tabs.getTabAt(1).getText()))));
        assertEquals("已加入(1)", String.valueOf(tabs.getTabAt(0).getText()));
    }

    @Test
    public void theLiveHostOpensTheAttendeesFromTheTargetButton() throws Exception {
        FragmentActivity screen = openMeeting(newMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, "p2", "p3"));
        // the host is the person the home loaded
        Me.get().id = "p1";
        View target = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_target));
        assertNotNull(target);
        target.performClick();

        Intent opened = started(screen);
        assertEquals(LiveAttendeeActivity.class.getName(), opened.getComponent().getClassName());
        LiveAttendeeActivity attendees = Robolectric.buildActivity(LiveAttendeeActivity.class, opened).setup().get();
        RecyclerView online = attendees.findViewById(R.id.meeting_fra_attendee_rv);
        // the host, the one person in the live, is listed
        assertNotNull(awaitValue(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 1));
        Me.get().id = null;
    }

    /** The phone's microphone hears samples of half the loudest (16384), until ShadowAudioRecord.clearSource(). */
    static void microphoneHearsHalfTheLoudest() {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 16384);
                return sizeInShorts;
            }
        });
    }
}
