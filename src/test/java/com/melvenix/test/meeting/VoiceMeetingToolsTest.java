package com.melvenix.test.meeting;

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
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.galvonex.meeting.audio.agora.AgoraManager;
import com.galvonex.meeting.audio.agora.AgoraManager2;
import com.galvonex.meeting.audio.request.AudioJoinCallback;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;
import com.galvonex.meeting.audio.ui.sharePPT.SharePPTActivity;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.web.ui.WebParams;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.android.data.team.FeatureSwitchUtil;
import com.melvenix.android.data.team.TeamSettings;
import com.melvenix.android.util.ActivityNavigator;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.meeting.audio.config.MeetingAudioRegistry;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.client.R;
import com.melvenix.test.eas.PersonPickerSearchTest;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import io.agora.AgoraAPIOnlySignal;
import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

/**
 * Voice meetings: the members who have not come are reminded; the slides a member
 * shares fill the screen until the sharer ends the sharing, and turn from their thumbnails; a
 * convert is cancelled from its label; leaving Wi-Fi asks whether to stop.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMeetingToolsTest {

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

    /** A voice meeting that the signed-in person starts with the invitees, as the server made it. */
    static XVoiceGroup startVoiceMeeting(List<String> invitees) throws InterruptedException {
        return joinAnswer(callback -> AudioRequestApi.startMeeting(invitees, null, true, 0, callback));
    }

    /** The voice meeting that the request's answer hands its join callback, once the callback has handled it (as the meeting's joiner does). */
    private static XVoiceGroup joinAnswer(Consumer<AudioJoinCallback> request) throws InterruptedException {
        XVoiceGroup[] made = new XVoiceGroup[1];
        request.accept(new AudioJoinCallback() {
            @Override
            protected void handleGroup(XVoiceGroup group) {
                super.handleGroup(group); // the channel's app id handed on (a new signal client)
                made[0] = group;
            }
        });
        return awaitValue(() -> made[0]);
    }

    @Test
    public void theMembersNotInTheMeetingAreListedAndReminded() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Arrays.asList("p2", "p3"));

        VoiceRemindActivity.start(home, group, new ArrayList<>(Collections.singletonList("p1")), null);

        VoiceRemindActivity remind = Robolectric.buildActivity(VoiceRemindActivity.class, started(home)).setup().get();
        RecyclerView people = remind.findViewById(R.id.person_rv);
        assertNotNull(awaitValue(() -> people.getAdapter().getItemCount() == 2));
        remind.findViewById(R.id.tv_msg_invite).performClick();
        JsonObject channel = server.store.find("voiceChannels", "channelId", group.channelId);
        JsonArray reminded = awaitValue(() -> channel.has("remindedIds") ? channel.getAsJsonArray("remindedIds") : null);
        assertEquals(2, reminded.size());
    }

    /** The members not in the meeting are called by phone once that is confirmed; a second tap calls nobody again. */
    @Test
    public void theMembersNotInTheMeetingAreCalledByPhoneOnce() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Arrays.asList("p2", "p3"));
        VoiceRemindActivity.start(home, group, new ArrayList<>(Collections.singletonList("p1")), null);
        VoiceRemindActivity remind = Robolectric.buildActivity(VoiceRemindActivity.class, started(home)).setup().get();
        RecyclerView people = remind.findViewById(R.id.person_rv);
        assertNotNull(awaitValue(() -> people.getAdapter().getItemCount() == 2));

        remind.findViewById(R.id.tv_phone_invite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        JsonObject channel = server.store.find("voiceChannels", "channelId", group.channelId);
        JsonArray called = awaitValue(() -> channel.has("phoneRemindedIds") ? channel.getAsJsonArray("phoneRemindedIds") : null);
        assertEquals(2, called.size());
        String sent = remind.getString(R.string.voicemeeting_has_send_phone);
        assertNotNull(awaitValue(() -> ShadowToast.showedToast(sent) ? true : null));

        remind.findViewById(R.id.tv_phone_invite).performClick();
        assertTrue(ShadowToast.showedToast(remind.getString(R.string.voicemeeting_cannot_repeat_notify_phone)));
    }

    /** Slides of a file the signed-in person shares in the voice meeting, as the server converted them. */
    private PPTInfoBean sharedSlides(XVoiceGroup group) throws InterruptedException {
        return sharedSlides(group, 1);
    }

    /** The sharer's screen of the slides of a file of that many pages shared in the voice meeting, opened as the meeting opens it. */
    private SharePPTActivity sharersSlides(XVoiceGroup group, int pages) throws InterruptedException {
        SharePPTActivity.start(home, group.channelId, sharedSlides(group, pages), true, true);
        return Robolectric.buildActivity(SharePPTActivity.class, started(home)).setup().get();
    }

    /** A file kept on the server, as the file picker hands back its id. */
    private String keptFile() {
        JsonObject file = new JsonObject();
        file.addProperty("name", "plan.pptx");
        return server.store.add("files", file).get("id").getAsString();
    }

    /** As sharedSlides, of a file that the server converted to that many pages. */
    private PPTInfoBean sharedSlides(XVoiceGroup group, int pages) throws InterruptedException {
        String fileId = keptFile();
        Boolean[] converted = new Boolean[1];
        AudioRequestApi.shareConvert(group.channelId, fileId, "ppt", new MeetingResponseCallback<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
                converted[0] = true;
            }
        });
        assertTrue(awaitValue(() -> converted[0]));
        for (int i = 1; i < pages; i++) {
            JsonObject conversion = server.store.find("shareConversions", "shareFileId", fileId);
            synchronized (server.store) {
                conversion.getAsJsonArray("pageList").add(conversion.getAsJsonArray("pageList").get(0).getAsString() + "?page=" + i);
            }
        }
        PPTInfoBean[] info = new PPTInfoBean[1];
        AudioRequestApi.startShare(group.channelId, fileId, new MeetingResponseCallback<PPTInfoBean>() {
            @Override
            protected void onSuccess(PPTInfoBean result) {
                info[0] = result;
            }
        });
        return awaitValue(() -> info[0]);
    }

    @Test
    public void sharedSlidesFillTheScreenUntilTheSharerEndsTheSharing() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity slides = sharersSlides(group, 1);
        RecyclerView pages = slides.findViewById(R.id.picture_rv);
        assertEquals(1, pages.getAdapter().getItemCount());
        slides.findViewById(R.id.ppt_end).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();
        assertTrue(awaitValue(slides::isFinishing));
        assertNull(server.store.find("shares", "channelId", group.channelId));
    }

    @Test
    public void theSharersLabelInTheVoiceMeetingOpensTheSlides() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        sharedSlides(group);
        AgoraVoiceActivity room = openVoiceMeeting(group);

        TextView label = room.findViewById(R.id.tv_ppt_share);
        // the label tells of the sharing (as the sharer's own, or as the channel's news of it)
        Calls.await(() -> label.getText().toString().endsWith(room.getString(R.string.ppt_sharing)));
        label.performClick();

        assertEquals(SharePPTActivity.class.getName(), started(room).getComponent().getClassName());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** The sharer ends the sharing of slides from the voice meeting's share button, once confirmed. */
    @Test
    public void theSharerEndsTheSlidesFromTheVoiceMeetingsShareButton() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        sharedSlides(group);
        endSlidesFromTheShareButton(group);
    }

    /** Ben shares slides in Ada's voice meeting: Ada, its creator, ends his sharing from the share button once confirmed. */
    @Test
    public void theCreatorEndsAMembersSlidesFromTheShareButton() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        Calls.keepSession("13800000002", "ben-pass-2");
        sharedSlides(group);
        Calls.keepSession("13800000001", "ada-pass-1");
        endSlidesFromTheShareButton(group);
    }

    /** Ben shares slides in Ada's voice meeting: back in its screen he, not its creator, ends his own sharing from the share button. */
    @Test
    public void aMemberEndsHisOwnSlidesFromTheShareButton() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        Calls.keepSession("13800000002", "ben-pass-2");
        sharedSlides(group);
        endSlidesFromTheShareButton(group);
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    /** The speaker button of the voice meeting puts the call on the hands-free speaker, its label lit; a second tap puts it back on the earpiece. */
    @Test
    public void theSpeakerButtonTurnsTheHandsFreeSpeakerOnAndOff() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity room = openVoiceMeeting(group);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        RtcEngine engine = AgoraManager.getInstance().getRtcEngine();
        TextView label = room.findViewById(R.id.agora_speakTv);

        room.findViewById(R.id.agora_speakIm).performClick();
        Calls.await(engine::isSpeakerphoneEnabled);
        assertEquals(room.getResources().getColor(R.color.voice_color_normal), label.getCurrentTextColor());

        room.findViewById(R.id.agora_speakIm).performClick();
        Calls.await(() -> !engine.isSpeakerphoneEnabled());
        assertEquals(room.getResources().getColor(R.color.fc2), label.getCurrentTextColor());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Ada turns her voice meeting to host-speak from the more menu: the host's tip shows, and a tap on it opens the guide and counts the tip as seen. */
    @Test
    public void theCreatorTurnsOnHostSpeakAndItsTipOpensTheGuide() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity room = openVoiceMeeting(group);
        Calls.await(AgoraManager2::isChannelConnectedStatic);
        // Ada shows in the members with the creator's mark
        RecyclerView people = room.findViewById(R.id.agora_person_rv);
        View creator = awaitValue(() -> people.getChildCount() > 0 && people.getChildAt(0).getWidth() > 0
                ? people.getChildAt(0).findViewById(R.id.item_agora_person_grid_iv_creator) : null);
        assertTrue(creator.isShown() && creator.getWidth() > 0 && creator.getBackground() != null);

        room.findViewById(R.id.agora_moreIm).performClick();
        room.findViewById(R.id.agora_host_speakLl).performClick();

        SwitchCompat hostSpeak = room.findViewById(R.id.agora_host_speak_sw);
        Calls.await(hostSpeak::isChecked);
        PopupWindow tip = shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        Calls.assertShowsWord(tip.getContentView().findViewById(R.id.layout_host_close_tip), R.string.close);
        Calls.assertShowsWord(tip.getContentView().findViewById(R.id.layout_9sec_tip), R.string.voicemeeting_host_tip);
        tip.getContentView().findViewById(R.id.layout_9sec_tip).performClick();
        assertFalse(tip.isShowing());
        assertEquals(1, FeatureSwitchUtil.getHostTipCount());
        View guide = room.findViewById(R.id.agora_guide_view);
        assertEquals(View.VISIBLE, guide.getVisibility());
        ShadowLooper.idleMainLooper();
        Calls.assertShowsWord(guide.findViewById(R.id.im_close), R.string.close);
        // the guide's steps: a tap on the speaker, on the one muted, on the speaker again ends it; OK puts it away
        guide.findViewById(R.id.iv_avatar1).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.tv_tip2).getVisibility());
        guide.findViewById(R.id.iv_avatar2).performClick();
        guide.findViewById(R.id.iv_avatar1).performClick();
        guide.findViewById(R.id.tv_tip_ok).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.agora_guide_view_container).getVisibility());
        AgoraManager2.getInstance().leaveChannel();
    }

    /**
     * A company with the minutes service: Ada's voice meeting shows her, its creator, the recording
     * tip, which a tap puts away (counted: it shows three times at most); the top bar opens the
     * minutes guide.
     */
    @Test
    public void theMinutesServiceShowsTheCreatorTheRecordTipAndTheTopBarOpensItsGuide() throws Exception {
        server.store.company().addProperty("shortHandUrl", server.url() + "/shorthand/info");
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity room = openVoiceMeeting(group);

        Application app = ApplicationProvider.getApplicationContext();
        PopupWindow tip = awaitValue(() -> {
            // the tip opens a moment after the screen
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            return shadowOf(app).getLatestPopupWindow();
        });
        assertTrue(tip.isShowing());
        Calls.assertShowsWord(tip.getContentView().findViewById(R.id.layout_record_tip), R.string.voicemeeting_record_tip);
        tip.getContentView().findViewById(R.id.layout_record_tip).performClick();
        assertFalse(tip.isShowing());
        assertEquals(1, FeatureSwitchUtil.getRecordTipShownCount());

        room.findViewById(R.id.agora_top_tipbg_tv).performClick();
        String guide = ((WebParams) started(room).getSerializableExtra("WebParams")).getUrlParams();
        assertTrue(guide, guide.endsWith("/meeting-minutes/guide.html"));
        AgoraManager2.getInstance().leaveChannel();
    }

    /** Ada, in the meeting's screen, ends the slides shown from the share button, once confirmed; the server drops the sharing. */
    private void endSlidesFromTheShareButton(XVoiceGroup group) throws Exception {
        AgoraVoiceActivity room = openVoiceMeeting(group);
        TextView label = room.findViewById(R.id.tv_ppt_share);
        Calls.await(() -> label.getText().toString().endsWith(room.getString(R.string.ppt_sharing)));

        room.findViewById(R.id.agora_share_Im).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        View sharing = room.findViewById(R.id.rl_top_ppt);
        Calls.await(() -> sharing.getVisibility() == View.GONE);
        assertNull(server.store.find("shares", "channelId", group.channelId));
        AgoraManager2.getInstance().leaveChannel();
    }

    /** The voice meeting's screen for the meeting, with the microphone allowed. */
    private AgoraVoiceActivity openVoiceMeeting(XVoiceGroup group) throws InterruptedException {
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AgoraVoiceActivity.start(home, group);
        return Robolectric.buildActivity(AgoraVoiceActivity.class, started(home)).setup().get();
    }

    /** A user who refuses the microphone to the voice meeting is told it is needed; cancelling closes its screen. */
    @Test
    public void aUserWhoRefusesTheMicrophoneLeavesTheVoiceMeeting() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity.start(home, group);
        AgoraVoiceActivity room = Robolectric.buildActivity(AgoraVoiceActivity.class, started(home)).setup().get();
        ShadowActivity.PermissionsRequest asked = awaitValue(() -> shadowOf(room).getLastRequestedPermission());
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);

        room.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        ((android.app.AlertDialog) awaitValue(ShadowDialog::getLatestDialog))
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

        Calls.await(room::isFinishing);
    }

    /**
     * Ada leaves the voice meeting's screen while it still waits for her microphone, so her phone never joined its
     * channel: back on the screen she is told she has left the call, and her OK closes the screen.
     */
    @Test
    public void backOnAVoiceMeetingNeverJoinedTheUserIsToldSheHasLeft() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity.start(home, group);
        ActivityController<AgoraVoiceActivity> screen = Robolectric.buildActivity(AgoraVoiceActivity.class, started(home)).setup();
        AgoraVoiceActivity room = screen.get();
        awaitValue(() -> shadowOf(room).getLastRequestedPermission());

        screen.pause().stop().restart().start().resume();

        String left = room.getString(R.string.voicemeeting_already_leave_xx, room.getString(R.string.voicetype_call));
        java.util.ArrayList<View> told = new java.util.ArrayList<>();
        awaitValue(ShadowDialog::getLatestDialog).getWindow().getDecorView().findViewsWithText(told, left, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, told.size());
        java.util.ArrayList<View> ok = new java.util.ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(ok, room.getString(R.string.btn_dialog_ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        assertTrue(room.isFinishing());
        assertFalse(AgoraManager2.isChannelConnectedStatic());
    }

    /** The invite button of the voice meeting adds a colleague picked (found by the picker's search) to its invitees. */
    @Test
    public void theInviteButtonAddsAColleaguePickedToTheVoiceMeeting() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity room = openVoiceMeeting(group);

        room.findViewById(R.id.agora_inviteIm).performClick();
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, started(room)).setup().get();
        PersonPickerSearchTest.search(picker, "Cleo");
        PersonPickerSearchTest.pickTheOneFound(picker);
        picker.findViewById(R.id.confirm_btn).performClick();

        JsonObject channel = server.store.find("voiceChannels", "channelId", group.channelId);
        Calls.await(() -> channel.getAsJsonArray("invitees").contains(new com.google.gson.JsonPrimitive("p3")));
        AgoraManager2.getInstance().leaveChannel();
    }

    /** A file picked to share converts, its label telling so; a tap on the label cancels the convert. */
    @Test
    public void aTapOnTheConvertingLabelCancelsTheConvert() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity room = openVoiceMeeting(group);
        String fileId = keptFile();
        room.findViewById(R.id.agora_share_Im).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(room).getNextStartedActivityForResult();
        assertEquals(MyFileActivity.class.getName(), picker.intent.getComponent().getClassName());

        shadowOf(room).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("extra_share_file_id", fileId));

        TextView label = room.findViewById(R.id.tv_ppt_share);
        String converting = room.getString(R.string.ppt_converting, "");
        Calls.await(() -> label.getText().toString().startsWith(converting)
                && server.store.find("shareConversions", "shareFileId", fileId) != null);
        label.performClick();

        View sharing = room.findViewById(R.id.rl_top_ppt);
        Calls.await(() -> sharing.getVisibility() == View.GONE);
        assertNull(server.store.find("shareConversions", "shareFileId", fileId));
        AgoraManager2.getInstance().leaveChannel();
    }

    /** The creator's voice meeting goes off Wi-Fi: the tip's stop ends the meeting and closes its screen. */
    @Test
    public void theWifiTipsStopEndsTheVoiceMeeting() throws Exception {
        Calls.onWifi();
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraVoiceActivity room = openVoiceMeeting(group);

        ConnectivityManager connectivity = room.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DialogFragment tip = awaitValue(() -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("fragment_dialog_flow"));
        tip.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_LEFT).performClick();

        assertTrue(awaitValue(room::isFinishing));
        JsonObject channel = server.store.find("voiceChannels", "channelId", group.channelId);
        Calls.await(() -> channel.get("status").getAsInt() == 0);
    }

    /**
     * The voice meeting's Wi-Fi tip goes when Wi-Fi comes back, and shows again on the next change; once the member
     * goes on, the meeting stays and a later change asks no more.
     */
    @Test
    public void theWifiTipGoesWithWifiBackAndAsksNoMoreOnceGoneOn() throws Exception {
        Calls.onWifi();
        AgoraVoiceActivity room = openVoiceMeeting(startVoiceMeeting(Collections.singletonList("p2")));
        Supplier<DialogFragment> tip = () -> (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("fragment_dialog_flow");
        onNetwork(room, ConnectivityManager.TYPE_MOBILE);
        awaitValue(tip);
        onNetwork(room, ConnectivityManager.TYPE_WIFI);
        Calls.await(() -> tip.get() == null);

        onNetwork(room, ConnectivityManager.TYPE_MOBILE);
        awaitValue(tip).getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();
        Calls.await(() -> tip.get() == null);
        onNetwork(room, ConnectivityManager.TYPE_WIFI);
        onNetwork(room, ConnectivityManager.TYPE_MOBILE);

        Calls.settle();
        assertNull(tip.get());
        assertFalse(room.isFinishing());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** The phone's network becomes one of that type, as the system tells it. */
    private static void onNetwork(Activity room, int type) {
        shadowOf(room.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        room.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Ben leaves Ada's voice meeting, Ada in it on her phone, from its leave button, once confirmed: his screen closes,
     * the server takes him off its members, and the meeting goes on.
     */
    @Test
    public void aMemberLeavesTheVoiceMeetingWhichGoesOn() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        AgoraAPIOnlySignal adasPhone = MeetingRoomTest.phoneIn(home, "p1", group.channelId, new ArrayList<>());
        Calls.keepSession("13800000002", "ben-pass-2");
        JsonObject channel = server.store.find("voiceChannels", "channelId", group.channelId);
        JsonPrimitive ben = new JsonPrimitive("p2");
        // his join answer handled before the screen opens
        joinAnswer(callback -> AudioRequestApi.joinChannel(group.channelId, callback));
        assertTrue(channel.getAsJsonArray("members").contains(ben));
        AgoraVoiceActivity room = openVoiceMeeting(group);
        RecyclerView people = room.findViewById(R.id.agora_person_rv);
        // Ada listed beside him (a client an earlier test left in the stand-in's channel of this id may be too)
        Calls.await(() -> people.getAdapter().getItemCount() >= 2);

        room.findViewById(R.id.btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_right).performClick();

        assertTrue(awaitValue(room::isFinishing));
        Calls.await(() -> !channel.getAsJsonArray("members").contains(ben));
        assertEquals(1, channel.get("status").getAsInt());
        adasPhone.channelLeave(group.channelId);
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    /**
     * A company that records its voice meetings: the creator's meeting is recorded among her recordings as she joins;
     * joining it again records anew beside it, under a numbered name, and she is told of the new recording.
     */
    @Test
    public void theCreatorsVoiceMeetingIsRecordedWhereTheCompanyAsksIt() throws Exception {
        server.store.company().getAsJsonObject("mCloudParams").addProperty("autoRecordVoiceMeeting", 1);
        ActivityNavigator.syncMCloudParam(home, "2026-12-02 09:00:00");
        Calls.await(TeamSettings::isAutoRecordVoiceMeeting);
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        File mine = new File(MeetingAudioRegistry.getInstance().getFileActions().getActionLabel(), Me.get().getUserId());
        IntSupplier recordings = () -> mine.exists() ? mine.list((d, name) -> name.endsWith("__" + group.channelId + ".aac")).length : 0;
        openVoiceMeeting(group);
        Calls.await(() -> recordings.getAsInt() == 1);
        AgoraManager2.getInstance().leaveChannel();

        AgoraVoiceActivity again = openVoiceMeeting(group);

        Calls.await(() -> recordings.getAsInt() == 2);
        TextView told = awaitValue(() -> ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_normal_btn_middle));
        assertEquals(again.getString(R.string.meeting_audio_record_new_submit), told.getText().toString());
        AgoraManager2.getInstance().leaveChannel();
    }

    /** The sharer taps the second slide's thumbnail: the slides turn to it and the server is told the page. */
    @Test
    public void theSharerTurnsToASlideFromItsThumbnail() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity slides = sharersSlides(group, 2);

        thumbnail(slides, 1).findViewById(R.id.ll_ppt_pic_bg).performClick();

        assertEquals("2/2", ((TextView) slides.findViewById(R.id.picture_index)).getText().toString());
        JsonObject sharing = server.store.find("shares", "channelId", group.channelId);
        Calls.await(() -> sharing.get("currentPageIndex").getAsInt() == 1);
    }

    /** A member watches the shared slides: when the sharer turns the page, the member's slides follow at the next poll. */
    @Test
    public void aMembersSlidesFollowTheSharersPage() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity.start(home, group.channelId, sharedSlides(group, 2), false, false);
        SharePPTActivity slides = Robolectric.buildActivity(SharePPTActivity.class, started(home)).setup().get();
        TextView index = slides.findViewById(R.id.picture_index);
        assertEquals("1/2", index.getText().toString());
        // the sharer turns to the second page, as his slides tell the server
        Calls.Outcome<Void> turned = new Calls.Outcome<>();
        AudioRequestApi.setPptPage(group.channelId, 1, turned);
        Calls.await(turned);

        // the member's slides ask the server every 10 s
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Calls.await(() -> "2/2".contentEquals(index.getText()));
    }

    /** A member closes the shared slides by their back arrow: they ask the server for the sharer's page no more. */
    @Test
    public void aMemberWhoClosesTheSlidesNoLongerAsksForTheSharersPage() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity.start(home, group.channelId, sharedSlides(group, 2), false, false);
        ActivityController<SharePPTActivity> slides = Robolectric.buildActivity(SharePPTActivity.class, started(home)).setup();
        AtomicInteger asked = new AtomicInteger();
        String page = "/openapi/client/v1/meeting/api/shareFile/getFilePageAndIndex.json";
        StubServer.Handler[] answer = new StubServer.Handler[1];
        answer[0] = server.route(page, call -> {
            asked.incrementAndGet();
            return answer[0].handle(call);
        });
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Calls.await(() -> asked.get() == 1);

        slides.get().findViewById(R.id.ppt_back).performClick();
        assertTrue(slides.get().isFinishing());
        slides.pause().stop().destroy();

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Calls.settle();
        assertEquals(1, asked.get());
    }

    /** A slide whose picture failed to come (the file not yet there) is loaded again by a tap, once the file is there. */
    @Test
    public void aTapOnASlideThatFailedToLoadLoadsItAgain() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity slides = sharersSlides(group, 1);
        ViewPager pages = slides.findViewById(R.id.picture_vp);
        ImageView slide = awaitValue(() -> pages.getChildCount() > 0 ? (ImageView) pages.getChildAt(0) : null);
        // the kept file has no content yet: its page's picture fails
        Calls.awaitAdvancing(() -> "onLoadingFailed".equals(slide.getTag()));
        assertFalse(slide.getDrawable() instanceof BitmapDrawable);

        fileComes();
        slide.performClick();

        // the picture, not the reload mark
        Calls.awaitAdvancing(() -> slide.getDrawable() instanceof BitmapDrawable);
    }

    /** The thumbnail of that page in the slides' list, laid out. */
    private static View thumbnail(SharePPTActivity slides, int page) {
        RecyclerView thumbnails = slides.findViewById(R.id.picture_rv);
        thumbnails.scrollToPosition(page);
        thumbnails.measure(0, 0);
        thumbnails.layout(0, 0, 480, 800);
        return thumbnails.findViewHolderForAdapterPosition(page).itemView;
    }

    /** The shared file's content comes to the server (a picture), which its pages show. */
    private void fileComes() {
        Bitmap picture = Bitmap.createBitmap(37, 21, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (server.store) {
            server.store.find("files", "name", "plan.pptx").addProperty("data", Base64.getEncoder().encodeToString(png.toByteArray()));
        }
    }

    /** A thumbnail whose picture failed to come (the file not yet there) is loaded again by a tap, once the file is there. */
    @Test
    public void aTapOnAThumbnailThatFailedToLoadLoadsItAgain() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity slides = sharersSlides(group, 1);
        View item = thumbnail(slides, 0);
        ImageView picture = item.findViewById(R.id.iv_ppt_pic);
        Calls.awaitAdvancing(() -> "onLoadingFailed".equals(picture.getTag()));

        fileComes();
        item.findViewById(R.id.ll_ppt_pic_bg).performClick();

        // the picture, not the reload mark
        Calls.awaitAdvancing(() -> picture.getDrawable() instanceof BitmapDrawable);
    }

    /** A tap on the slide puts its bars away and shows the page number; the next tap brings the bars back instead. */
    @Test
    public void aTapOnTheSlideHidesItsBarsAndTheNextBringsThemBack() throws Exception {
        XVoiceGroup group = startVoiceMeeting(Collections.singletonList("p2"));
        SharePPTActivity slides = sharersSlides(group, 1);
        View bar = slides.findViewById(R.id.rl_top);
        View number = slides.findViewById(R.id.picture_index);
        ViewPager pages = slides.findViewById(R.id.picture_vp);
        View slide = awaitValue(() -> pages.getChildCount() > 0 ? pages.getChildAt(0) : null);
        assertEquals(View.VISIBLE, bar.getVisibility());

        slide.performClick();
        Calls.awaitAdvancing(() -> bar.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, number.getVisibility());

        slide.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        Calls.awaitAdvancing(() -> number.getVisibility() == View.GONE);
    }
}
