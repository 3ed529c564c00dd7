package com.melvenix.test.meeting;

import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.test.im.GroupManagersTest;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;
import com.zennoria.meeting.app.floatball.MeetingFloatBall;
import com.zennoria.meeting.app.helper.DebugEidHelper;
import com.zennoria.meeting.app.helper.LocalDeviceHelper;
import com.zennoria.meeting.app.helper.MeetingLifeCycleHelper;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingModelCallback;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.app.request.RequestCallback;
import com.zennoria.meeting.app.request.RelateGroupCtoModel;
import com.zennoria.meeting.app.ui.MeetingActivity;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.attendee.NoLiveAttendeeActivity;
import com.zennoria.meeting.app.ui.attendee.offline.SingleOfflineAttendeeFragment;
import com.zennoria.meeting.app.ui.main.live.LinkGroupErrorDialogFragment;
import com.zennoria.meeting.app.ui.main.live.mute.MuteUserActivity;
import com.zennoria.meeting.app.ui.attendee.LiveAttendeeActivity;
import com.zennoria.meeting.app.ui.apply.ApplyDialogFragment;
import com.zennoria.meeting.app.ui.widget.SlideApplyLayout;
import com.zennoria.meeting.app.ui.main.live.privacy.SetPrivacyActivity;
import com.zennoria.meeting.app.ui.widget.ModeLayout;
import com.zennoria.meeting.app.ui.widget.MeetingBottomFunctionView;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zennoria.meeting.app.ui.main.MeetingState;
import com.zennoria.meeting.app.ui.file.ShareFileListActivity;
import com.zennoria.meeting.app.ui.widget.MeetingControlImageView;
import com.zennoria.meeting.app.ui.main.live.setting.SettingActivity;
import com.zennoria.meeting.app.ui.share.file.ShareFileFragment;
import com.zennoria.meeting.app.ui.main.live.title.SetTitleActivity;
import com.zennoria.meeting.app.ui.transfer.TransferHostActivity;
import com.zennoria.meeting.sdk.basis.BeautyManager;

import org.json.JSONArray;
import org.json.JSONObject;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * What the people of a running meeting do from its screen: the host hands the
 * meeting over, files are added and shared, a live meeting is renamed; the screen left behind
 * leaves a floating ball, and the heartbeat ends a meeting that the server ended.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingToolsTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    private FragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server.store.company().addProperty("meetingMinutes", 600);
        Calls.onWifi();
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        Calls.settle();
        MeetingFloatBall.getInstance().dismiss();
        Me.get().open_eid = null;
        MeetingLifeCycleHelper.getInstance().destroy();
        // a file share that a test left going (no room command ended it) is not the next test's
        MeetingState.getInstance().shareState.reset();
        Calls.settle();
    }

    /** p1 makes a meeting with the invitees, and those named join it before p1 opens its screen. */
    private MeetingActivity openMeeting(int type, String[] invitees, String... joining) throws Exception {
        MeetingCtoModel model = made(type, invitees);
        if (joining.length > 0) {
            MeetingToolsTest.<JoinCtoModel>answer(opened -> MeetingRequests.establish(model.getRoomId(), false, opened));
            Calls.keepSession("13800000002", "ben-pass-2");
            // as a joiner's phone does: the room first (with Ben's uid in its channel), then the join
            preJoined(model.getRoomId());
            MeetingToolsTest.<JoinCtoModel>answer(joined -> MeetingRequests.join(model.getRoomId(), false, joined));
            Calls.keepSession("13800000001", "ada-pass-1");
        }
        return open(model, true);
    }

    /** A meeting that the signed-in person makes with the invitees, as the server answers it. */
    static MeetingCtoModel made(int type, String... invitees) throws InterruptedException {
        MeetingCtoModel[] made = new MeetingCtoModel[1];
        MeetingRequests.preEstablish(type, Arrays.asList(invitees), false, null, new MeetingModelCallback(true, null) {
            @Override
            public void onMeetingModel(MeetingCtoModel model) {
                made[0] = model;
            }
        });
        return awaitValue(() -> made[0]);
    }

    /** The meeting as the signed-in person, asking to join it, gets it. */
    private static MeetingCtoModel preJoined(String roomId) throws InterruptedException {
        MeetingCtoModel[] got = new MeetingCtoModel[1];
        MeetingRequests.preJoin(roomId, new MeetingModelCallback(true, null) {
            @Override
            public void onMeetingModel(MeetingCtoModel model) {
                got[0] = model;
            }
        });
        return awaitValue(() -> got[0]);
    }

    /**
     * Opens the meeting's screen, as its creator or as one who joins, once its own view shows and
     * its join is through (the loading spinner gone: the screen ignores a back while it joins).
     */
    private MeetingActivity open(MeetingCtoModel model, boolean create) throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity.startMeeting(home, create, model);
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
        assertNotNull(awaitValue(() -> screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG")));
        MeetingViewModel joining = MeetingViewModel.obtain(screen);
        Calls.await(() -> Boolean.FALSE.equals(joining.getUiHelper().getLoadingData().getValue()));
        if (create && model.isLiveMeeting()) {
            MeetingRoomTest.submitLive(screen);
        }
        return screen;
    }

    /** Sends a meeting request with the callback given and waits until it succeeded: what it brought. */
    private static <T> T answer(Consumer<MeetingResponseCallback<T>> request) throws InterruptedException {
        List<T> got = new ArrayList<>();
        request.accept(new MeetingResponseCallback<T>() {
            @Override
            protected void onSuccess(T result) {
                got.add(result);
            }
        });
        return awaitValue(() -> got.isEmpty() ? null : got).get(0);
    }

    private JsonObject room() {
        return server.store.list("rooms").get(0).getAsJsonObject();
    }

    private static void clickRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void confirm(FragmentActivity screen) throws InterruptedException {
        DialogFragment dialog = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
        dialog.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();
    }

    /**
     * A live made from a group that the server can't link (it holds no g9) asks to link it anyway;
     * the retry offers the group picker, and the group chosen, linked to the live already, comes
     * back in the linked-before dialog while the server keeps it linked once.
     */
    @Test
    public void aLiveItsGroupCouldNotLinkListsTheGroupChosenThatWasLinkedBefore() throws Exception {
        DialogFragment dialog = linkDialogOfARetriedLive("g1", "Engineering", true);
        RecyclerView rows = dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_rv);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(dialog.getString(R.string.meeting_link_success_same_title),
                ((TextView) dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_title)).getText().toString());
        Calls.assertShowsWord(dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_known), R.string.got_it);
        assertEquals("[\"g1\"]", room().get("linkedGroups").toString());
    }

    /** The same retry, the group chosen one the server can't link either: the dialog says the linking failed and lists the group. */
    @Test
    public void aLiveItsGroupCouldNotLinkListsTheGroupChosenThatCouldNotLinkEither() throws Exception {
        DialogFragment dialog = linkDialogOfARetriedLive("g2", "Design", false);
        assertEquals(1, ((RecyclerView) dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_rv)).getAdapter().getItemCount());
        assertEquals(dialog.getString(R.string.meeting_link_error_title),
                ((TextView) dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_title)).getText().toString());
    }

    /**
     * The dialog that answers a live made from g9, which the server can't link, when its retry picks
     * the group of the id and name given (linked to the live first when linkedBefore).
     */
    private DialogFragment linkDialogOfARetriedLive(String groupId, String groupName, boolean linkedBefore) throws Exception {
        Group group = new Group();
        group.groupId = groupId;
        group.groupName = groupName;
        group.groupType = 2;
        group.paticipant = new ArrayList<>();
        GroupCacheItem.insertOrUpdate(group);
        try {
            MeetingCtoModel[] made = new MeetingCtoModel[1];
            MeetingRequests.preEstablish(MeetingCtoModel.MEETING_TYPE_LIVE, new ArrayList<>(), false, "g9",
                    new MeetingModelCallback(true, null) {
                        @Override
                        public void onMeetingModel(MeetingCtoModel model) {
                            model.setRelateGroupId("g9");
                            made[0] = model;
                        }
                    });
            MeetingCtoModel model = awaitValue(() -> made[0]);
            if (linkedBefore) {
                RelateGroupCtoModel before = answer(linked -> MeetingRequests.relateGroups(model.getRoomId(), Arrays.asList(groupId), linked));
                assertEquals(1, before.getCount());
            }
            shadowOf((Application) ApplicationProvider.getApplicationContext())
                    .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            MeetingActivity.startMeeting(home, true, model);
            MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
            MeetingRoomTest.submitLive(screen);

            confirm(screen);
            GroupSelectListActivity picker = Robolectric.buildActivity(GroupSelectListActivity.class, started(screen)).setup().get();
            ListView groups = picker.findViewById(R.id.group_select_list);
            for (int i = 0; i < groups.getAdapter().getCount(); i++) {
                if (groupName.equals(groups.getAdapter().getItem(i))) {
                    shadowOf(groups).performItemClick(i);
                }
            }
            return awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag("LinkGroupErrorDialogFragment"));
        } finally {
            GroupCacheItem.deleteGroup(groupId);
        }
    }

    /** The link dialog given the count of groups that did link: it says the linking succeeded, and how many. */
    @Test
    public void theLinkDialogOfGroupsThatPartlyLinkedSaysHowManyDid() throws Exception {
        PersonDetail before = new PersonDetail();
        before.id = "g1";
        before.name = "Engineering";
        LinkGroupErrorDialogFragment dialog = new LinkGroupErrorDialogFragment();
        dialog.setSuccessCount(2);
        dialog.setPersonDetails(new ArrayList<>(Arrays.asList(before)));

        dialog.show(home.getSupportFragmentManager(), "LinkGroupErrorDialogFragment");

        TextView title = awaitValue(() -> dialog.getDialog() == null ? null : dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_title));
        assertEquals(home.getString(R.string.meeting_link_success_same_title), title.getText().toString());
        assertEquals(home.getString(R.string.meeting_link_success_same_tip, 2),
                ((TextView) dialog.getDialog().findViewById(R.id.meeting_dialog_link_group_tip)).getText().toString());
    }

    /** The same retry when the server cannot say how many groups are left to link: the group picker opens all the same, for up to ten. */
    @Test
    public void aLiveItsGroupCouldNotLinkOffersTenGroupsWhenTheLeftoverIsUnknown() throws Exception {
        server.route("/gateway/livestream/api/newroom/leftoverGroup", call -> {
            throw new com.melvenix.server.StubServer.Refused(500, "the groups can't be counted now");
        });
        MeetingCtoModel[] made = new MeetingCtoModel[1];
        MeetingRequests.preEstablish(MeetingCtoModel.MEETING_TYPE_LIVE, new ArrayList<>(), false, "g9",
                new MeetingModelCallback(true, null) {
                    @Override
                    public void onMeetingModel(MeetingCtoModel model) {
                        model.setRelateGroupId("g9");
                        made[0] = model;
                    }
                });
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MeetingActivity.startMeeting(home, true, awaitValue(() -> made[0]));
        MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, started(home)).setup().get();
        MeetingRoomTest.submitLive(screen);

        confirm(screen);

        Intent picker = started(screen);
        assertEquals(GroupSelectListActivity.class.getName(), picker.resolveActivity(screen.getPackageManager()).getClassName());
        assertEquals(10, picker.getIntExtra("intent_maxselect_person_count", -1));
    }

    @Test
    public void theHostHandsTheMeetingToAMemberWhoIsIn() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2", "p3"}, "p2");

        TransferHostActivity.Companion.start(screen, false);

        handOverToBen(screen);
        assertNotNull(awaitValue(() -> "p2".equals(MeetingLifeCycleHelper.getInstance().getHostUserId())));
    }

    /** The hand-over screen of a meeting of more than a page of members loads the next page when pulled up. */
    @Test
    public void theHandOverScreenLoadsTheNextPageOfALongMeeting() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        synchronized (server.store) {
            // thirty more members have come in from other phones
            for (int i = 1; i <= 30; i++) {
                room().getAsJsonArray("members").add("m" + i);
            }
        }
        TransferHostActivity.Companion.start(screen, false);
        TransferHostActivity transfer = Robolectric.buildActivity(TransferHostActivity.class, started(screen)).setup().get();
        RecyclerView people = transfer.findViewById(R.id.meeting_dialog_transfer_rv);
        // the first 30 in, but the host
        assertNotNull(awaitValue(() -> people.getAdapter().getItemCount() == 29));

        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) transfer.findViewById(R.id.meeting_dialog_transfer_twink)).startLoadMore();

        assertNotNull(awaitValue(() -> people.getAdapter().getItemCount() == 31));
    }

    /** The host picks Ben, the only other one in, on the hand-over screen opened, and confirms. */
    private void handOverToBen(FragmentActivity screen) throws InterruptedException {
        TransferHostActivity transfer = Robolectric.buildActivity(TransferHostActivity.class, started(screen)).setup().get();
        RecyclerView people = transfer.findViewById(R.id.meeting_dialog_transfer_rv);
        assertNotNull(awaitValue(() -> people.getAdapter().getItemCount() == 1));
        clickRow(people, 0);
        transfer.findViewById(R.id.meeting_abs_dialog_control_right).performClick();
        confirm(transfer);
        assertNotNull(awaitValue(() -> "p2".equals(room().get("hostUserId").getAsString())));
    }

    /** The host's exit button while Ben is in too: the host's choices (hand over and leave, or end the meeting). */
    private MeetingActivity hostLeavingWithBenIn() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        // the room's "join" command tells the host that two are in
        benJoins();
        assertNotNull(awaitValue(() -> MeetingState.getInstance().getColumnCount() == 2));
        screen.findViewById(R.id.meeting_ly_top_control_exit).performClick();
        return screen;
    }

    private static RecyclerView hostOutChoices(MeetingActivity screen) throws InterruptedException {
        DialogFragment choices = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("HostOutDialogFragment"));
        return choices.requireView().findViewById(R.id.meeting_dialog_action_rv);
    }

    @Test
    public void theHostLeavingWhileOthersAreInChoosesToEndTheMeeting() throws Exception {
        MeetingActivity screen = hostLeavingWithBenIn();

        // the second choice ends the meeting for everyone, once confirmed
        clickRow(hostOutChoices(screen), 1);
        confirm(screen);
        assertNotNull(awaitValue(() -> room().get("status").getAsInt() == 2));
        assertTrue(screen.isFinishing());
    }

    /** The host leaving while others are in hands the meeting over first, then is out of it. */
    @Test
    public void theHostLeavingWhileOthersAreInHandsTheMeetingOverAndLeaves() throws Exception {
        MeetingActivity screen = hostLeavingWithBenIn();

        // the first choice hands the meeting over, once confirmed
        clickRow(hostOutChoices(screen), 0);
        confirm(screen);

        handOverToBen(screen);
        assertTrue(awaitValue(() -> MeetingLifeCycleHelper.getInstance().isNotReady()));
    }

    /** The attendees' second page, the invitees who have not come, once it shows. */
    private static View offlinePage(NoLiveAttendeeActivity attendees) throws InterruptedException {
        ((androidx.viewpager.widget.ViewPager) attendees.findViewById(R.id.meeting_dialog_member_vp)).setCurrentItem(1);
        return awaitValue(() -> {
            for (androidx.fragment.app.Fragment f : attendees.getSupportFragmentManager().getFragments()) {
                if (f instanceof SingleOfflineAttendeeFragment && f.getView() != null) {
                    return f.getView();
                }
            }
            return null;
        });
    }

    @Test
    public void theHostCallsAnInviteeWhoHasNotComeAgainFromTheirRow() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2", "p3"}, "p2");
        RecyclerView absent = offlinePage(attendees(screen)).findViewById(R.id.meeting_fra_attendee_rv);
        assertNotNull(awaitValue(() -> absent.getAdapter().getItemCount() == 1));
        absent.measure(0, 0);
        absent.layout(0, 0, 480, 800);
        View row = absent.findViewHolderForAdapterPosition(0).itemView;
        Calls.assertShowsWord(row.findViewById(R.id.meeting_item_offline_invite), R.string.meeting_invite);

        row.findViewById(R.id.meeting_item_offline_invite).performClick();

        assertNotNull(awaitValue(() -> room().has("invitedAt") && room().getAsJsonObject("invitedAt").has("p3")));
        assertNotNull(awaitValue(() -> row.findViewById(R.id.meeting_item_offline_inviting).getVisibility() == View.VISIBLE));
        absent.measure(0, 0);
        absent.layout(0, 0, 480, 800);
        Calls.assertShowsWord(row.findViewById(R.id.meeting_item_offline_inviting), R.string.meeting_word_inviting);
    }

    /** A member leaves the meeting from its exit button, once confirmed: the server no longer has them in it. */
    @Test
    public void aMemberLeavesTheMeetingFromItsExitButton() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            assertNotNull(awaitValue(() -> room().getAsJsonArray("members").contains(new JsonPrimitive("p2"))));

            screen.findViewById(R.id.meeting_ly_top_control_exit).performClick();
            confirm(screen);

            assertNotNull(awaitValue(() -> !room().getAsJsonArray("members").contains(new JsonPrimitive("p2"))));
            assertTrue(screen.isFinishing());
            assertEquals(1, room().get("status").getAsInt());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A phone call comes in over the joined meeting's screen: the call's cover shows. */
    private static View callOver(MeetingActivity screen) throws InterruptedException {
        shadowOf((TelephonyManager) ApplicationProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        View cover = screen.findViewById(R.id.meeting_act_main_ly_calling);
        assertNotNull(awaitValue(() -> cover.getVisibility() == View.VISIBLE));
        return cover;
    }

    /** A phone call covers the meeting; once it ends, the cover's rejoin takes the person back in. */
    @Test
    public void aPhoneCallCoversTheMeetingUntilThePersonRejoinsAfterIt() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        View rejoin = screen.findViewById(R.id.meeting_act_main_calling_rejoin);
        assertFalse(rejoin.isShown());
        View cover = callOver(screen);
        assertFalse(rejoin.isEnabled());
        // the cover's rejoin and exit show with their words
        Calls.await(() -> rejoin.getWidth() > 0);
        Calls.assertShowsWord(rejoin, R.string.phone_meeting_join);
        Calls.assertShowsWord(screen.findViewById(R.id.meeting_act_main_calling_exit), R.string.meeting_top_word_exit);

        shadowOf((TelephonyManager) ApplicationProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(awaitValue(rejoin::isEnabled));
        rejoin.performClick();

        assertNotNull(awaitValue(() -> cover.getVisibility() == View.GONE));
    }

    /** A member in a phone call leaves the meeting from the call's cover. */
    @Test
    public void aMemberInAPhoneCallLeavesTheMeetingFromTheCallsCover() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            callOver(screen);

            screen.findViewById(R.id.meeting_act_main_calling_exit).performClick();

            assertNotNull(awaitValue(() -> !room().getAsJsonArray("members").contains(new JsonPrimitive("p2"))));
            assertTrue(screen.isFinishing());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    @Test
    public void theLiveHostEndsTheLiveFromItsExitButton() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);

        awaitValue(() -> (View) screen.findViewById(R.id.meeting_ly_top_control_exit)).performClick();
        confirm(screen);

        assertNotNull(awaitValue(() -> room().get("status").getAsInt() == 2));
        assertTrue(screen.isFinishing());
    }

    /** A long press on the live's title opens the debug view over its video, another closes it. */
    @Test
    public void aLongPressOnTheLivesTitleOpensAndClosesItsDebugView() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);
        View title = awaitValue(() -> screen.findViewById(R.id.meeting_ly_top_control_title));
        View debug = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_surface_debug));

        title.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, debug.getVisibility());
        title.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, debug.getVisibility());
        title.performLongClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, debug.getVisibility());
    }

    /** Opens the meeting's file list and adds a file of the server's to it through the upload button. */
    private ShareFileListActivity fileListWithUpload(MeetingActivity screen, String name) throws Exception {
        JsonObject kept = new JsonObject();
        kept.addProperty("name", name);
        String fileId = server.store.add("files", kept).get("id").getAsString();
        ShareFileListActivity.Companion.start(screen);
        ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, started(screen)).setup().get();
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);
        // the list's first answer (no file yet) comes before the upload's, which it would replace
        assertNotNull(awaitValue(() -> list.getVisibility() == View.INVISIBLE));
        files.findViewById(R.id.meeting_vs_file_list_upload).performClick();
        shadowOf(files).receiveResult(started(files), android.app.Activity.RESULT_OK, new Intent()
                .putExtra("extra_share_file_id", fileId).putExtra("extra_share_file_name", name));
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 1));
        return files;
    }

    @Test
    public void aFileAddedToTheMeetingIsSharedFromItsListAndShown() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        ShareFileListActivity files = fileListWithUpload(screen, "roadmap.pdf");
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);
        clickRow(list, 0);
        assertNotNull(awaitValue(() -> room().has("sharing")));
        assertEquals(room().getAsJsonArray("files").get(0).getAsJsonObject().get("id"),
                room().getAsJsonObject("sharing").get("bizId"));
        assertTrue(awaitValue(files::isFinishing));
        // the meeting screen shows the shared file
        assertNotNull(awaitValue(() -> screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG") instanceof ShareFileFragment));
    }

    /** The sharer turns the shared file to its second page: shown here, kept by the server and told to the others. */
    /** The file the meeting screen shows, once it shows one. */
    private static ShareFileFragment shownFile(MeetingActivity screen) {
        androidx.fragment.app.Fragment shown = screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG");
        return shown instanceof ShareFileFragment ? (ShareFileFragment) shown : null;
    }

    /** The sharer turns the shared file to landscape from its rotate button: the screen turns and shows it with the landscape controls. */
    @Test
    public void theSharerTurnsTheSharedFileToLandscape() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        shareAFile(screen);
        ShareFileFragment portrait = awaitValue(() -> shownFile(screen));

        portrait.requireView().findViewById(R.id.meeting_ly_top_control_land).performClick();

        ShareFileFragment landscape = awaitValue(() -> shownFile(screen) != portrait ? shownFile(screen) : null);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        TextView stop = landscape.requireView().findViewById(R.id.meeting_share_land_top_stop);
        assertEquals(screen.getString(R.string.meeting_share_stop_file), stop.getText().toString());
    }

    @Test
    public void theSharerTurnsThePageOfTheSharedFileAndTheOthersAreTold() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        fileListWithUpload(screen, "roadmap.pdf");
        JsonObject file = room().getAsJsonArray("files").get(0).getAsJsonObject();
        synchronized (server.store) {
            file.getAsJsonArray("urlList").add(server.url() + "/docrest/file/downloadfile/page-2");
        }
        // the list opened again has the file with both its pages
        ShareFileListActivity.Companion.start(screen);
        ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, started(screen)).setup().get();
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 1));
        clickRow(list, 0);
        ShareFileFragment shown = awaitValue(() -> screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG") instanceof ShareFileFragment
                ? (ShareFileFragment) screen.getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_TAG") : null);

        shown.requireView().findViewById(R.id.meeting_fra_share_file_next).performClick();

        assertNotNull(awaitValue(() -> room().getAsJsonObject("sharing").get("index").getAsInt() == 1));
        JsonObject told = awaitValue(() -> server.store.list("roomCommands").isEmpty() ? null : server.store.list("roomCommands").get(0).getAsJsonObject());
        assertEquals("p1", told.get("userId").getAsString());
        assertEquals(file.get("id"), told.get("bizId"));
        assertEquals(1, told.get("index").getAsInt());
        assertEquals("2/2", ((TextView) shown.requireView().findViewById(R.id.meeting_fra_share_file_index)).getText().toString());
    }

    @Test
    public void theHostRenamesALiveMeetingFromItsSettings() throws Exception {
        SetTitleActivity title = titlePage(openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]));
        ((EditText) title.findViewById(R.id.meeting_dialog_vs_title_et)).setText("Quarterly review");
        title.findViewById(R.id.meeting_abs_dialog_control_right).performClick();
        assertNotNull(awaitValue(() -> "Quarterly review".equals(room().get("title").getAsString())));
        assertTrue(awaitValue(title::isFinishing));
        assertEquals("Quarterly review", MeetingLifeCycleHelper.getInstance().getMeetingModel().getTitle());
    }

    /** The live's settings open its title page. */
    private static SetTitleActivity titlePage(MeetingActivity screen) throws InterruptedException {
        SettingActivity.Companion.start(screen);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started(screen)).setup().get();
        settings.findViewById(R.id.meeting_dialog_vs_setting_title).performClick();
        Intent rename = started(settings);
        assertEquals(SetTitleActivity.class.getName(), rename.getComponent().getClassName());
        return Robolectric.buildActivity(SetTitleActivity.class, rename).setup().get();
    }

    /** The title page's back arrow closes it and keeps the title as it was, though another was typed. */
    @Test
    public void theTitlePageLeftByItsBackArrowKeepsTheTitle() throws Exception {
        SetTitleActivity title = titlePage(openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]));
        String before = room().get("title").getAsString();
        ((EditText) title.findViewById(R.id.meeting_dialog_vs_title_et)).setText("Quarterly review");

        title.findViewById(R.id.meeting_abs_dialog_control_left).performClick();

        Calls.awaitAdvancing(title::isFinishing);
        assertEquals(before, room().get("title").getAsString());
        assertEquals(before, MeetingLifeCycleHelper.getInstance().getMeetingModel().getTitle());
    }

    /** The title page's clear button empties the title; saved empty, it is kept, and the page says why. */
    @Test
    public void anEmptiedTitleOfTheLiveIsNotSaved() throws Exception {
        SetTitleActivity title = titlePage(openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]));
        String before = MeetingLifeCycleHelper.getInstance().getMeetingModel().getTitle();

        title.findViewById(R.id.meeting_dialog_vs_title_clear).performClick();
        assertEquals("", ((EditText) title.findViewById(R.id.meeting_dialog_vs_title_et)).getText().toString());
        title.findViewById(R.id.meeting_abs_dialog_control_right).performClick();

        // the meeting's own toast, its text in its view
        Calls.await(() -> meetingToastSays(title.getString(R.string.meeting_toast_empty_title)));
        assertFalse(title.isFinishing());
        assertEquals(before, MeetingLifeCycleHelper.getInstance().getMeetingModel().getTitle());
        assertEquals(before, room().get("title").getAsString());
    }

    @Test
    public void leavingTheMeetingScreenLeavesABallThatReturnsToIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});

        screen.onBackPressed();

        assertTrue(awaitValue(() -> MeetingFloatBall.getInstance().isShowing()));
        assertTrue(screen.isFinishing());
        Intent back = tapOnTheBall();
        assertEquals(MeetingActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("Resume", false));
    }

    /** Ada ends the meeting while Ben is away from its screen: his ball goes, and the meeting is no longer his current one. */
    @Test
    public void aMeetingEndedWhileInItsBallTakesTheBallAway() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            open(preJoined(roomId), false).onBackPressed();
            assertTrue(awaitValue(() -> MeetingFloatBall.getInstance().isShowing()));

            as("p1", () -> MeetingRequests.destroy(roomId, new MeetingResponseCallback<>()), () -> room().get("status").getAsInt() == 2);

            Calls.await(() -> !MeetingFloatBall.getInstance().isShowing());
            assertFalse(com.galvonex.meeting.common.helper.MeetingRoomManager.getInstance().isCurrentRoom(roomId));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A tap on the meeting's floating ball: the screen it opens. */
    private static Intent tapOnTheBall() throws InterruptedException {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadows.shadowOf((WindowManager) app.getSystemService(WindowManager.class));
        View ball = null;
        for (View view : windows.getViews()) {
            if (view.findViewById(R.id.meeting_float_ball_iv_big) != null) {
                ball = view;
            }
        }
        // a tap: down and up where it was
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        return awaitValue(() -> shadowOf(app).getNextStartedActivity());
    }

    /** Ben joins while Ada is away from the meeting's screen (its ball floating): back on it, he is on her grid. */
    @Test
    public void theMeetingScreenReturnedToShowsWhoJoinedMeanwhile() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        String roomId = room().get("roomId").getAsString();
        screen.onBackPressed();
        assertTrue(awaitValue(() -> MeetingFloatBall.getInstance().isShowing()));

        Calls.keepSession("13800000002", "ben-pass-2");
        preJoined(roomId);
        MeetingToolsTest.<JoinCtoModel>answer(joined -> MeetingRequests.join(roomId, false, joined));
        Calls.keepSession("13800000001", "ada-pass-1");

        MeetingActivity back = Robolectric.buildActivity(MeetingActivity.class, tapOnTheBall()).setup().get();
        RecyclerView grid = awaitValue(() -> back.findViewById(R.id.meeting_fra_portrait_normal_rv));
        Calls.await(() -> says(grid, "Ben Ito"));
    }

    /**
     * The top bar's shrink button, the app not yet allowed over other apps, explains it and opens the
     * system's setting; allowed there, the meeting goes into its floating ball and the screen closes.
     */
    @Test
    public void theShrinkButtonAsksToDrawOverAppsAndThenLeavesABall() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});

        screen.findViewById(R.id.meeting_ly_top_control_sus).performClick();
        android.app.AlertDialog asked = awaitValue(org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog);
        asked.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent setting = started(screen);
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, setting.getAction());
        assertFalse(MeetingFloatBall.getInstance().isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(setting, Activity.RESULT_CANCELED, null);

        assertTrue(awaitValue(() -> MeetingFloatBall.getInstance().isShowing()));
        assertTrue(screen.isFinishing());
    }

    /** Back on the meeting, drawing over other apps declined: the screen still closes, with no ball. */
    @Test
    public void backWithDrawingOverAppsDeclinedClosesTheScreenWithoutABall() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});

        screen.onBackPressed();
        android.app.AlertDialog asked = awaitValue(org.robolectric.shadows.ShadowAlertDialog::getLatestAlertDialog);
        asked.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

        assertTrue(awaitValue(screen::isFinishing));
        assertFalse(MeetingFloatBall.getInstance().isShowing());
    }

    @Test
    public void theHeartbeatEndsAMeetingThatTheServerEnded() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        synchronized (server.store) {
            room().addProperty("status", 2);
        }

        Boolean ended = null;
        for (int i = 0; i < 3 && ended == null; i++) {
            // the first heartbeat goes two seconds after the meeting starts
            ended = awaitValue(() -> MeetingLifeCycleHelper.getInstance().isNotReady());
        }
        assertTrue(ended);
        // the screen says the meeting was ended and closes when that is read
        DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
        told.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();
        assertTrue(awaitValue(screen::isFinishing));
    }

    /** The meeting ends between Ben's asking to join and his screen's join: it says so and closes once read. */
    @Test
    public void aJoinThatTheServerRefusesSaysWhyAndClosesTheScreen() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        MeetingCtoModel model = preJoined(roomId);
        synchronized (server.store) {
            room().addProperty("status", 2);
        }

        MeetingActivity screen = open(model, false);

        DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
        told.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();
        assertTrue(awaitValue(screen::isFinishing));
    }

    /** In a video meeting a tap on Ben's tile shows his video in full, under his name. */
    @Test
    public void aTapOnAMembersTileShowsTheirVideoInFull() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");

        tapBensTile(screen);

        assertEquals("Ben Ito", ((TextView) screen.findViewById(R.id.meeting_ly_full_video_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.meeting_ly_full_video_g_control).getVisibility());
        // its controls fade in from transparent
        Calls.awaitAdvancing(() -> screen.findViewById(R.id.meeting_ly_full_video_switch).getAlpha() == 1f);
    }

    /** Ben's full video, dragged down past a quarter of the screen, closes back into the meeting's view. */
    @Test
    public void aMembersFullVideoDraggedDownClosesIt() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        tapBensTile(screen);
        View full = screen.findViewById(R.id.meeting_vs_video_full_root);
        assertEquals(View.VISIBLE, full.getVisibility());

        int down = screen.getResources().getDisplayMetrics().heightPixels / 2;
        full.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        full.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + down, 0));
        full.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + down, 0));

        Calls.awaitAdvancing(() -> full.getVisibility() == View.GONE);
    }

    /**
     * Ben joins Ada's running video meeting from his phone, speaks, turns his mike off and leaves:
     * the room's commands reach her screen over her IM link, his tile coming, muted, then gone.
     */
    @Test
    public void bensJoiningMutingAndLeavingShowOnAdasScreen() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        ownLinkDone();
        String roomId = room().get("roomId").getAsString();
        benJoins();
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(linked -> MeetingRequests.conMike(roomId, false, false, true, linked));
        Calls.keepSession("13800000001", "ada-pass-1");
        RecyclerView members = screen.findViewById(R.id.meeting_fra_portrait_normal_rv);
        awaitValue(() -> {
            members.measure(0, 0);
            members.layout(0, 0, 480, 800);
            RecyclerView tiles = screen.findViewById(R.id.meeting_app_main_header_rv);
            tiles.measure(0, 0);
            tiles.layout(0, 0, 480, 800);
            return tileNamed(tiles, R.id.meeting_item_linked_name, "Ben Ito");
        });
        assertTrue(linkedBen().isHadAudio());

        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(reported -> MeetingRequests.updateDevice(roomId, "p2", false, false, reported));
        Calls.keepSession("13800000001", "ada-pass-1");
        assertNotNull(awaitValue(() -> !linkedBen().isHadAudio()));

        benLeaves();
        assertNotNull(awaitValue(() -> linkedBen() == null));
    }

    /** Ben's phone joins the running meeting (the room first, then the join); the room's command of it reaches Ada's phone over her IM link. */
    private void benJoins() throws Exception {
        MeetingRoomTest.adasLinkOpen();
        String roomId = room().get("roomId").getAsString();
        Calls.keepSession("13800000002", "ben-pass-2");
        preJoined(roomId);
        MeetingToolsTest.<JoinCtoModel>answer(joined -> MeetingRequests.join(roomId, false, joined));
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    private void benLeaves() throws InterruptedException {
        as("p2", () -> MeetingRequests.quit(room().get("roomId").getAsString(), new MeetingResponseCallback<>()),
                () -> !room().getAsJsonArray("members").contains(new JsonPrimitive("p2")));
    }

    private static com.zennoria.meeting.app.request.MeetingUserStatusModel linkedBen() {
        for (com.zennoria.meeting.app.request.MeetingUserStatusModel user : MeetingLifeCycleHelper.getInstance().getLinkedUsers()) {
            if ("p2".equals(user.getUserId())) return user;
        }
        return null;
    }

    /** Ben, in the video meeting of p1 and on its mike with his camera on, has his tile tapped. */
    private void tapBensTile(MeetingActivity screen) throws Exception {
        ownLinkDone();
        MeetingRoomTest.adasLinkOpen();
        benOnTheMike(true);
        toldBenIsOnTheMike();
        // the tiles head the meeting's list of members, made as the list lays out
        RecyclerView members = screen.findViewById(R.id.meeting_fra_portrait_normal_rv);
        RecyclerView tiles = awaitValue(() -> {
            members.measure(0, 0);
            members.layout(0, 0, 480, 800);
            return screen.findViewById(R.id.meeting_app_main_header_rv);
        });
        View ben = awaitValue(() -> {
            tiles.measure(0, 0);
            tiles.layout(0, 0, 480, 800);
            for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
                View tile = tiles.findViewHolderForAdapterPosition(i).itemView;
                if ("Ben Ito".contentEquals(((TextView) tile.findViewById(R.id.meeting_item_linked_name)).getText())) {
                    return tile;
                }
            }
            return null;
        });

        ben.performClick();
    }

    @Test
    public void aDebugAccountTunesTheBeautyOfItsVideo() throws Exception {
        Me.get().open_eid = DebugEidHelper.INSTANCE.getDebugEidSets().iterator().next();
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        View title = awaitValue(() -> screen.findViewById(R.id.meeting_ly_top_control_title));
        // the title bar's white words stand on the room's dark background
        View room = (View) screen.findViewById(R.id.meeting_fra_portrait_normal_rv).getParent();
        assertTrue(Color.luminance(((ColorDrawable) room.getBackground()).getColor()) < 0.5f);

        for (int i = 0; i < 3; i++) {
            title.performClick();
        }

        DialogFragment beauty = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("BeautyParamsControlDialogFragment"));
        ((CheckBox) beauty.requireView().findViewById(R.id.meeting_dialog_beauty_control_enable)).setChecked(true);
        ((SeekBar) beauty.requireView().findViewById(R.id.meeting_dialog_beauty_control_sb_lightening)).setProgress(35);
        BeautyManager engine = MeetingLifeCycleHelper.getInstance().getRtcEngine();
        assertTrue(engine.isEnableBeauty());
        assertEquals(0.35f, engine.getBeautyParams().lighteningLevel, 0.001f);
    }

    @Test
    public void theHostSwitchesAnAudioMeetingToHostMode() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});

        toHostMode(screen);

        TextView label = screen.findViewById(R.id.meeting_ly_bottom_control_host_mode);
        assertNotNull(awaitValue(() -> screen.getString(R.string.meeting_audio_host_mode).equals(label.getText().toString())));
    }

    /** Ada speaks in her audio meeting (the engine gives her level under uid 0): her cell shows it. */
    @Test
    public void theSpeakersCellOnTheAudioGridShowsHerVoicesLevel() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        RecyclerView grid = screen.findViewById(R.id.meeting_fra_portrait_normal_rv);
        // samples of half the loudest: 127 of 255, shown as 49 of 100
        MeetingRoomTest.microphoneHearsHalfTheLoudest();
        try {
            Calls.awaitAdvancing(() -> {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    TextView state = grid.getChildAt(i).findViewById(R.id.meeting_item_audio_member_state);
                    if (state != null && "49".contentEquals(state.getText())) return true;
                }
                return false;
            });
        } finally {
            ShadowAudioRecord.clearSource();
        }
    }

    /**
     * Ada speaks in her video meeting, the one on its mike: her tile in the strip atop the members
     * shows her voice's level (its bar filled from the foot).
     */
    @Test
    public void theSpeakersTileInTheVideoStripShowsHerVoicesLevel() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        ownLinkDone();
        // frames only as the waits move the clock: each frame of the bar's one-second pulse would
        // move it on by itself, the engine's report every 300 ms restarts the pulse, and the main
        // looper would never be idle while she speaks
        ShadowChoreographer.setPaused(true);
        MeetingRoomTest.microphoneHearsHalfTheLoudest();
        try {
            Calls.awaitAdvancing(() -> {
                View tile = tileNamed(screen.findViewById(R.id.meeting_app_main_header_rv), R.id.meeting_item_linked_name, "Ada Stone");
                return tile != null && showsALevel(tile);
            });
            // the strip is the members' header row: the grid's whole width, not one of its five columns
            RecyclerView members = screen.findViewById(R.id.meeting_fra_portrait_normal_rv);
            assertEquals(members.getWidth(), members.getLayoutManager().findViewByPosition(0).getWidth());
            // and as tall as the header sizes its frame, the tiles inside it
            View strip = members.getLayoutManager().findViewByPosition(0);
            assertEquals(strip.findViewById(R.id.meeting_ly_main_header_root).getLayoutParams().height, strip.getHeight());
        } finally {
            ShadowAudioRecord.clearSource();
            ShadowChoreographer.setPaused(false);
        }
    }

    /**
     * A file Ada shares while she speaks opens its own strip of those on the mike: her tile there, bound afresh
     * with her level known, shows that level at once and falls from it (a later level only starts a pulse from
     * where the bar stands, rising over its first fifth of a second).
     */
    @Test
    public void herTileInTheStripOfAFileSharedWhileSheSpeaksShowsHerLevelAtOnce() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        ownLinkDone();
        MeetingRoomTest.adasLinkOpen();
        RecyclerView files = fileListWithUpload(screen, "roadmap.pdf").findViewById(R.id.meeting_vs_file_list_rv);
        // frames only as the waits move the clock, 20 ms a turn (see the strip's test above)
        ShadowChoreographer.setPaused(true);
        MeetingRoomTest.microphoneHearsHalfTheLoudest();
        try {
            Integer level = awaitValueAdvancing(() -> {
                Integer heard = MeetingViewModel.obtain(screen).getUiHelper().getMyVolumeData().getValue();
                return heard != null && heard > 0 ? heard : null;
            });
            clickRow(files, 0);
            assertNotNull(awaitValue(() -> room().has("sharing")));
            Calls.awaitAdvancing(() -> MeetingState.getInstance().isShareActive());
            // at most a turn after its strip was first laid out, if it was
            ShareFileFragment shown = awaitValueAdvancing(() -> shownFile(screen));
            RecyclerView strip = shown.requireView().findViewById(R.id.meeting_vs_share_portrait_bottom_rv);
            strip.measure(0, 0);
            strip.layout(0, 0, 480, strip.getMeasuredHeight());
            View tile = tileNamed(strip, R.id.meeting_item_share_linked_name, "Ada Stone");
            assertTrue(showsALevel(tile));
            View bar = tile.findViewById(R.id.meeting_ly_small_volume_rpv);
            Canvas canvas = new Canvas();
            bar.draw(canvas);
            float filled = shadowOf(canvas).getLastDrawnRect().bottom - shadowOf(canvas).getLastDrawnRect().top;
            // three quarters of her level (of 100) at least; a pulse from nothing would be at a tenth of it
            assertTrue(4 * filled >= 3 * bar.getHeight() * level / 100f);
        } finally {
            ShadowAudioRecord.clearSource();
            ShadowChoreographer.setPaused(false);
        }
    }

    /** Whether the volume bar of the tile is shown with a level above nothing, as it draws now. */
    private static boolean showsALevel(View tile) {
        View bar = tile.findViewById(R.id.meeting_ly_small_volume_rpv);
        Canvas canvas = new Canvas();
        bar.draw(canvas);
        return bar.getVisibility() == View.VISIBLE && shadowOf(canvas).getRectPaintHistoryCount() == 2
                && shadowOf(canvas).getLastDrawnRect().bottom > shadowOf(canvas).getLastDrawnRect().top;
    }

    /** The tile of the one named (in the tile's view nameId) among those a strip shows; null when none. */
    private static View tileNamed(RecyclerView tiles, int nameId, String name) {
        for (int i = 0; tiles != null && i < tiles.getChildCount(); i++) {
            TextView shown = tiles.getChildAt(i).findViewById(nameId);
            if (shown != null && name.contentEquals(shown.getText())) return tiles.getChildAt(i);
        }
        return null;
    }

    @Test
    public void theHostRemovesAMemberFromTheAttendeeList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2", "p3"}, "p2");
        NoLiveAttendeeActivity attendees = attendees(screen);

        RecyclerView list = actionsOf(attendees, "Ben Ito");
        // the last action removes them
        clickRow(list, list.getAdapter().getItemCount() - 1);
        confirm(attendees);
        assertNotNull(awaitValue(() -> room().getAsJsonArray("members").size() == 1));
        assertEquals("p1", room().getAsJsonArray("members").get(0).getAsString());
    }

    @Test
    public void theHostInvitesAColleagueFromTheAttendees() throws Exception {
        GroupManagersTest.cachePeople(server); // Cleo (p3), not in the meeting, among those the phone keeps
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        NoLiveAttendeeActivity attendees = attendees(screen);

        attendees.findViewById(R.id.meeting_fra_attendee_invite).performClick();

        pickColleague(attendees, "p3");
        assertNotNull(awaitValue(() -> room().getAsJsonArray("invitees").contains(new JsonPrimitive("p3"))));
    }

    /**
     * A colleague the host invites to a video meeting waits among its guests with a spinner; unanswered for 30 s
     * (the invitation's timeout, on RxJava's computation clock, which the test moves on), she leaves them.
     */
    @Test
    public void anInviteeOfAVideoMeetingLeavesItsGuestsWhenUnansweredForThirtySeconds() throws Exception {
        GroupManagersTest.cachePeople(server); // Cleo (p3), not in the meeting, among those the phone keeps
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        NoLiveAttendeeActivity attendees = attendees(screen);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            attendees.findViewById(R.id.meeting_fra_attendee_invite).performClick();
            pickColleague(attendees, "p3");
            attendees.finish();

            RecyclerView members = screen.findViewById(R.id.meeting_fra_portrait_normal_rv);
            View cleo = awaitValue(() -> guestNamed(members, "Cleo Park"));
            assertEquals(View.VISIBLE, cleo.findViewById(R.id.meeting_item_main_guest_loading).getVisibility());

            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            assertNotNull(awaitValue(() -> guestNamed(members, "Cleo Park") == null));
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    /** The guest tile of the one named among the video meeting's members below its strip, laid out; null when none. */
    private static View guestNamed(RecyclerView members, String name) {
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        for (int i = 0; i < members.getChildCount(); i++) {
            TextView shown = members.getChildAt(i).findViewById(R.id.meeting_item_main_guest_name);
            if (shown != null && name.contentEquals(shown.getText())) return members.getChildAt(i);
        }
        return null;
    }

    /** A member who is not the host invites a colleague too, from the attendees' single invite button. */
    @Test
    public void aMemberInvitesAColleagueFromTheAttendees() throws Exception {
        GroupManagersTest.cachePeople(server); // Cleo (p3), not in the meeting, among those the phone keeps
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            NoLiveAttendeeActivity attendees = attendees(open(preJoined(roomId), false));

            attendees.findViewById(R.id.meeting_fra_attendee_invite_single).performClick();

            pickColleague(attendees, "p3");
            assertNotNull(awaitValue(() -> room().getAsJsonArray("invitees").contains(new JsonPrimitive("p3"))));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** In the colleague picker that the screen opened, the colleague is chosen and the choice confirmed. */
    static void pickColleague(Activity screen, String personId) throws InterruptedException {
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class,
                awaitValue(() -> shadowOf(screen).getNextStartedActivity())).setup().get();
        ListView people = picker.findViewById(R.id.person_list_view);
        int row = awaitValue(() -> {
            for (int i = 0; i < people.getAdapter().getCount(); i++) {
                if (people.getAdapter().getItem(i) instanceof PersonDetail && personId.equals(((PersonDetail) people.getAdapter().getItem(i)).id)) {
                    return i;
                }
            }
            return null;
        });
        people.performItemClick(null, row, row);
        picker.findViewById(com.galdarix.melvenix.client.R.id.confirm_btn).performClick();
    }

    /** Back on the network after a drop, the creator rejoins; the room lost its mike, so the phone turns it off. */
    @Test
    public void theCreatorRejoiningAfterADropLosesTheMikeTheRoomNoLongerHolds() throws Exception {
        openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        assertNotNull(awaitValue(() -> onMike("p1") != null && onMike("p1").get("mikeStatus").getAsInt() == 1));
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());
        synchronized (server.store) {
            room().getAsJsonObject("linked").remove("p1");
        }

        networkDropsAndComesBack();

        Calls.await(() -> !MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());
        assertNull(onMike("p1"));
    }

    /** The phone's network goes and comes back, as the system tells the app. */
    private static void networkDropsAndComesBack() {
        Application app = ApplicationProvider.getApplicationContext();
        for (android.net.ConnectivityManager.NetworkCallback network : shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).getNetworkCallbacks()) {
            network.onLost(null);
            network.onAvailable(null);
        }
    }

    /** Back on the network after a drop, the creator is no longer among the room's members: the screen says why and closes once read. */
    @Test
    public void aRejoinThatTheServerRefusesSaysWhyAndClosesTheScreen() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        synchronized (server.store) {
            room().getAsJsonArray("members").remove(new JsonPrimitive("p1"));
        }

        networkDropsAndComesBack();

        DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
        assertEquals("not in the meeting", ((TextView) ((ViewGroup) told.getView()).getChildAt(0)).getText().toString());
        told.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();
        assertTrue(awaitValue(screen::isFinishing));
    }

    /** The same refused rejoin while the meeting floats in its ball: the ball goes and the meeting is no longer the current one. */
    @Test
    public void aRejoinRefusedWhileInTheBallTakesTheBallAway() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}).onBackPressed();
        assertTrue(awaitValue(() -> MeetingFloatBall.getInstance().isShowing()));
        String roomId = room().get("roomId").getAsString();
        synchronized (server.store) {
            room().getAsJsonArray("members").remove(new JsonPrimitive("p1"));
        }

        networkDropsAndComesBack();

        Calls.await(() -> !com.galvonex.meeting.common.helper.MeetingRoomManager.getInstance().isCurrentRoom(roomId));
        assertFalse(MeetingFloatBall.getInstance().isShowing());
    }

    /** The heartbeat gets no answer (the server is out of reach): the screen tells of a poor network. */
    @Test
    public void aHeartbeatWithoutAnswerTellsOfAPoorNetwork() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        server.stop();

        // the heartbeat goes every five seconds, the rate the room's sdk gives
        String poor = screen.getString(R.string.meeting_toast_network_poor);
        Calls.await(() -> poor.equals(MeetingViewModel.obtain(screen).getUiHelper().getToastData().getValue()));
    }

    /** The host switches the audio meeting to host mode (members ask for the mike) from its mode sheet. */
    private void toHostMode(MeetingActivity screen) throws InterruptedException {
        chooseMode(screen, R.id.meeting_dialog_mode_host, 1);
    }

    /** The host picks a mode on the audio meeting's mode sheet; the server keeps it. */
    private void chooseMode(MeetingActivity screen, int choice, int mode) throws InterruptedException {
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_host)).performClick();
        DialogFragment sheet = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ModeDialogFragment"));
        View auto = ((ModeLayout) sheet.requireView().findViewById(R.id.meeting_dialog_mode_auto)).getIconView();
        View host = ((ModeLayout) sheet.requireView().findViewById(R.id.meeting_dialog_mode_host)).getIconView();
        Calls.assertShowsWord(auto, R.string.meeting_audio_auto_mode);
        Calls.assertShowsWord(auto, R.string.meeting_mode_auto_tip);
        Calls.assertShowsWord(host, R.string.meeting_audio_host_mode);
        Calls.assertShowsWord(host, R.string.meeting_mode_host_tip);
        ((ModeLayout) sheet.requireView().findViewById(choice)).getIconView().performClick();
        assertNotNull(awaitValue(() -> room().get("mode").getAsInt() == mode));
    }

    /** The host puts an audio meeting in host mode back in free mode from the mode sheet. */
    @Test
    public void theHostPutsAnAudioMeetingInHostModeBackInFreeMode() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        toHostMode(screen);
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getMeetingModel().isHostMode());
        // a tap after the button's double-tap guard
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));

        chooseMode(screen, R.id.meeting_dialog_mode_auto, 0);
    }

    /**
     * In host mode the host invites a member who did not ask onto the mike; the member's screen
     * asks them to speak, and its open-mike button turns their mike on, which the server keeps.
     */
    @Test
    public void aMemberInvitedOntoTheMikeOpensItFromTheInvitation() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);

            openMikeFromTheInvitation(screen);

            assertNotNull(awaitValue(() -> onMike("p2") != null && onMike("p2").get("mikeStatus").getAsInt() == 1));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /**
     * A viewer of a live whom the host invites onto the mike opens it from the invitation: his
     * camera comes on with the mike, and the server keeps both on.
     */
    @Test
    public void aViewerInvitedOntoTheLivesMikeOpensCameraAndMikeFromTheInvitation() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);

            openMikeFromTheInvitation(screen);

            assertNotNull(awaitValue(() -> onMike("p2") != null && onMike("p2").get("mikeStatus").getAsInt() == 1
                    && onMike("p2").get("cameraStatus").getAsInt() == 1));
            assertTrue(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /**
     * A viewer on the live's mike is made its main screen (from the host's desk): his screen tells
     * him so.
     */
    @Test
    public void aViewerOnTheLivesMikeMadeItsMainScreenIsToldSo() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());

            // the room's command that Ben's picture is the live's main screen, as the meeting push hands it on
            MeetingLifeCycleHelper.getInstance().parseCmd("mainScreen", new JSONObject().put("meetingId", roomId)
                    .put("userId", "p2").put("uid", room().getAsJsonObject("uids").get("p2").getAsString())
                    .put("cameraStatus", 1).put("timestamp", System.currentTimeMillis()));

            Calls.await(() -> meetingToastSays(screen.getString(R.string.meeting_toast_be_main)));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Whether the latest toast is the meeting's own toast with the text (in its text view). */
    private static boolean meetingToastSays(String text) {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast != null && toast.getView() != null
                && text.equals(((TextView) toast.getView().findViewById(R.id.meeting_toast_tv)).getText().toString());
    }

    /** The open-mike button of the invitation the member's screen shows. */
    private static void openMikeFromTheInvitation(MeetingActivity screen) throws InterruptedException {
        DialogFragment asked = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_CONNECTED_TAG"));
        asked.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();
    }

    /**
     * Ben (signed in) opens the meeting's screen; Ada, its host, puts him on the mike, and the
     * room's command of it reaches Ben's screen, as the meeting push hands it on.
     */
    private MeetingActivity benInvitedOntoTheMike(String roomId) throws Exception {
        MeetingActivity screen = open(preJoined(roomId), false);
        assertNotNull(awaitValue(() -> room().getAsJsonArray("members").contains(new JsonPrimitive("p2"))));
        // a joining viewer (here of a live) opens no camera: only the live's creator does, as it establishes
        assertFalse(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened());
        as("p1", () -> MeetingRequests.inviteConMike(roomId, "p2", new MeetingResponseCallback<>()), () -> onMike("p2") != null);
        return screen;
    }

    /**
     * The person's request from the phone of the one signed in, the person's token lent for it alone until the server
     * has done it: the main looper not run meanwhile, the room's command that it causes is handled from the phone's IM link as its own one's.
     */
    private void as(String personId, Runnable request, java.util.function.BooleanSupplier done) throws InterruptedException {
        com.galvonex.networksdk.NetworkTime time = com.galvonex.networksdk.NetworkTime.getInstance();
        String own = time.getOpenToken();
        time.setOpenToken(server.store.openSession(server.store.find("persons", "id", personId)));
        request.run();
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) Thread.sleep(20);
        time.setOpenToken(own);
    }

    /** The answer (the room's state) to the request of another's phone: that phone's, not handled on this one. */
    private static RequestCallback elsewhere() {
        return new RequestCallback() {
            @Override
            public void onSuccess(Object state) {
            }
        };
    }

    /** A viewer whom the live's host put on the mike leaves it from the live's disconnect button. */
    @Test
    public void aViewerOnTheLivesMikeLeavesItFromTheDisconnectButton() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());
            assertNotNull(onMike("p2"));

            screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_target).performClick();

            assertNotNull(awaitValue(() -> onMike("p2") == null));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A member on the mike of a meeting in host mode taps his link status under it: he is off the mike. */
    @Test
    public void aMemberOnTheMikeLeavesItFromHisLinkStatus() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());
            View status = awaitValue(() -> screen.findViewById(R.id.meeting_ly_bottom_control_guest_status) != null
                    && screen.findViewById(R.id.meeting_ly_bottom_control_guest_status).getVisibility() == View.VISIBLE
                    ? screen.findViewById(R.id.meeting_ly_bottom_control_guest_status) : null);

            status.performClick();

            assertNotNull(awaitValue(() -> onMike("p2") == null));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /**
     * A member on the mike shares a file and turns it to landscape; he taps the link button there: asked whether to end the link, he confirms and is off the mike.
     */
    @Test
    public void aMemberOnTheMikeEndsTheLinkFromTheLandscapeSharesLinkButton() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());
            // Ben shares a file from the meeting's file list
            clickRow(fileListWithUpload(screen, "roadmap.pdf").findViewById(R.id.meeting_vs_file_list_rv), 0);
            assertNotNull(awaitValue(() -> room().has("sharing")));
            ShareFileFragment portrait = awaitValue(() -> shownFile(screen));
            portrait.requireView().findViewById(R.id.meeting_ly_top_control_land).performClick();
            ShareFileFragment landscape = awaitValue(() -> shownFile(screen) != portrait ? shownFile(screen) : null);

            MeetingControlImageView link = landscape.requireView().findViewById(R.id.meeting_share_land_right_apply);
            Calls.assertShowsWord(link, R.string.meeting_live_link_mic);
            link.getClickView().performClick();

            DialogFragment asked = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
            ArrayList<View> title = new ArrayList<>();
            asked.getDialog().getWindow().getDecorView().findViewsWithText(title,
                    screen.getString(R.string.meeting_dialog_close_con_mike), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, title.size());
            asked.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();
            assertNotNull(awaitValue(() -> onMike("p2") == null));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** The live's host takes a viewer off the mike: the viewer is told so and his link ends. */
    @Test
    public void aViewerTheHostTakesOffTheMikeIsToldSo() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = benInvitedOntoTheMike(roomId);
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());
            as("p1", () -> MeetingRequests.kickConMike(roomId, "p2", elsewhere()), () -> onMike("p2") == null);

            Calls.await(() -> meetingToastSays(screen.getString(R.string.meeting_toast_host_kick_con_mike)));
            assertFalse(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isConnected());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A viewer of the live asks its host for the mike from the apply button. */
    @Test
    public void aViewerOfTheLiveAsksForTheMike() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            MeetingBottomFunctionView apply = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_guest_apply));
            Calls.assertShowsWord(apply.getClickView(), R.string.meeting_audio_bottom_apply);
            Calls.assertShowsWord(((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_guest_more)).getClickView(),
                    R.string.meeting_function_more);

            apply.getLyAction().performClick();

            assertNotNull(awaitValue(() -> room().getAsJsonArray("applies").contains(new JsonPrimitive("p2"))));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A viewer of the live opens its attendees from the more sheet. */
    @Test
    public void aViewerOfTheLiveOpensTheAttendeesFromTheMoreSheet() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            awaitValue(() -> (View) screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_guest_more)).performClick();
            DialogFragment more = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ModeDialogFragment"));

            more.requireView().findViewById(R.id.meeting_dialog_live_more_bfv_1).performClick();

            assertEquals(LiveAttendeeActivity.class.getName(), started(screen).getComponent().getClassName());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A meeting's child page (here its attendees) closes from the back button of its title bar. */
    @Test
    public void aChildPageOfTheMeetingClosesFromItsBackButton() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        NoLiveAttendeeActivity.Companion.start(screen);
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();

        attendees.findViewById(R.id.meeting_abs_dialog_control_left).performClick();

        assertTrue(attendees.isFinishing());
    }

    /** The attendees, opened from the bottom bar's people button, once both who joined are listed. */
    private static NoLiveAttendeeActivity attendees(MeetingActivity screen) throws InterruptedException {
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_ly_bottom_mcf_user)).performClick();
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();
        RecyclerView online = awaitValue(() -> (RecyclerView) attendees.findViewById(R.id.meeting_fra_attendee_rv));
        assertNotNull(awaitValue(() -> online.getAdapter().getItemCount() == 2));
        return attendees;
    }

    /**
     * A meeting of more than a page of members and of invitees not come: the attendees show the first 30 of each,
     * and pulling up past them loads the rest.
     */
    @Test
    public void theAttendeesLoadTheNextPageOfALongMeeting() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        synchronized (server.store) {
            // thirty more members have come in from other phones; thirty-one more were invited and have not come
            for (int i = 1; i <= 30; i++) {
                room().getAsJsonArray("members").add("m" + i);
                room().getAsJsonArray("invitees").add("n" + i);
            }
            room().getAsJsonArray("invitees").add("n31");
        }
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_ly_bottom_mcf_user)).performClick();
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();
        RecyclerView online = awaitValue(() -> (RecyclerView) attendees.findViewById(R.id.meeting_fra_attendee_rv));
        assertNotNull(awaitValue(() -> online.getAdapter().getItemCount() == 30));

        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) attendees.findViewById(R.id.meeting_fra_attendee_twink)).startLoadMore();

        assertNotNull(awaitValue(() -> online.getAdapter().getItemCount() == 32));

        View offline = offlinePage(attendees);
        RecyclerView absent = offline.findViewById(R.id.meeting_fra_attendee_rv);
        assertNotNull(awaitValue(() -> absent.getAdapter().getItemCount() == 30));
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) offline.findViewById(R.id.meeting_fra_attendee_twink)).startLoadMore();
        assertNotNull(awaitValue(() -> absent.getAdapter().getItemCount() == 31));
    }

    /** The shown row of the person named, laid out as the list shows it. */
    private static View rowOf(RecyclerView list, String name) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.meeting_item_online_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** The actions on the person named that the attendees offer, opened from the person's row. */
    private static RecyclerView actionsOf(FragmentActivity attendees, String name) throws InterruptedException {
        rowOf(attendees.findViewById(R.id.meeting_fra_attendee_rv), name).findViewById(R.id.meeting_item_online_root).performClick();
        DialogFragment actions = awaitValue(() -> (DialogFragment) attendees.getSupportFragmentManager().findFragmentByTag("AttendeeActionDialogFragment"));
        return actions.requireView().findViewById(R.id.meeting_dialog_action_attendee_rv);
    }

    /** In host mode the host puts a member who did not ask on the mike from the member's actions; the host stays host. */
    @Test
    public void theHostAllowsAMemberOnTheMikeFromTheirActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);

        // allowing them on the mike, then removing them
        clickRow(actionsOf(attendees(screen), "Ben Ito"), 0);

        assertNotNull(awaitValue(() -> onMike("p2") != null));
        assertEquals("p1", room().get("hostUserId").getAsString());
    }

    /** In host mode the host takes a member on the mike off it from the member's actions, once confirmed. */
    @Test
    public void theHostTakesAMemberOffTheMikeFromTheirActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);
        benOnTheMike(false);
        NoLiveAttendeeActivity attendees = attendees(screen);

        // taking them off the mike, then removing them
        clickRow(actionsOf(attendees, "Ben Ito"), 0);
        confirm(attendees);

        assertNotNull(awaitValue(() -> onMike("p2") == null));
    }

    /** Ben shares his screen (from a desktop); the host stops it from Ben's actions in the attendees, once confirmed. */
    @Test
    public void theHostStopsTheScreenThatAMemberShares() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        NoLiveAttendeeActivity attendees = attendees(screen);
        JsonObject shared = new JsonObject();
        shared.addProperty("userId", "p2");
        shared.addProperty("uid", room().getAsJsonObject("uids").get("p2").getAsString());
        synchronized (server.store) {
            room().add("screenShare", shared);
        }
        // the room's command that Ben shares his screen, as the meeting push hands it on
        MeetingLifeCycleHelper.getInstance().parseCmd("shareScreen", new JSONObject().put("meetingId", room().get("roomId").getAsString())
                .put("userId", "p2").put("uid", shared.get("uid").getAsString()).put("timestamp", System.currentTimeMillis()));

        // stopping his screen share, then removing him
        clickRow(actionsOf(attendees, "Ben Ito"), 0);
        confirm(attendees);

        assertNotNull(awaitValue(() -> !room().has("screenShare")));
        assertNotNull(awaitValue(() -> !MeetingState.getInstance().isConMikeActive()));
    }

    /** Ben stops sharing his screen (from a desktop): the room's command of it ends the meeting's taking in of the shared screen. */
    @Test
    public void aMembersScreenShareEndedByTheRoomsCommandIsNoLongerTakenIn() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        String roomId = room().get("roomId").getAsString();
        String uid = "77001"; // the stream of Ben's screen, apart from his camera's
        io.agora.rtc.RtcEngine engine = io.agora.rtc.RtcEngine.create(screen, "meeting", null);
        JsonObject shared = new JsonObject();
        shared.addProperty("userId", "p2");
        shared.addProperty("uid", uid);
        synchronized (server.store) {
            room().add("screenShare", shared);
        }
        // the room's commands that Ben shares his screen, then that he stops, as the meeting push hands them on
        MeetingLifeCycleHelper.getInstance().parseCmd("shareScreen", new JSONObject().put("meetingId", roomId)
                .put("userId", "p2").put("uid", uid).put("timestamp", System.currentTimeMillis()));
        assertNotNull(awaitValue(() -> MeetingState.getInstance().isConMikeActive()));
        assertFalse(engine.isRemoteVideoMuted(Integer.parseInt(uid)));
        MeetingRoomTest.adasLinkOpen();

        as("p2", () -> MeetingRequests.quitShareScreen(roomId, elsewhere()), () -> !room().has("screenShare"));

        // by the room's command, not on the room's next state
        Calls.await(() -> engine.isRemoteVideoMuted(Integer.parseInt(uid)));
        assertFalse(MeetingState.getInstance().isConMikeActive());
    }

    /**
     * Waits until Ada's own link is through: her entry among those on the mike is made from the
     * signed-in person, whom Ben's phone switches for a while (Ada would be taken for Ben).
     */
    private static void ownLinkDone() throws InterruptedException {
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().getMikeStatus() == LocalDeviceHelper.DeviceStatus.OPENED);
    }

    /** Ben's phone, he on the mike, reports his camera and mike on: the room's command of it reaches Ada's open IM link. */
    private void toldBenIsOnTheMike() throws Exception {
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(on -> MeetingRequests.updateDevice(room().get("roomId").getAsString(), "p2", true, true, on));
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    /** The host puts Ben on the mike, and Ben's phone reports his mike on or off. */
    private void benOnTheMike(boolean mikeOn) throws InterruptedException {
        String roomId = room().get("roomId").getAsString();
        MeetingToolsTest.<String>answer(allowed -> MeetingRequests.inviteConMike(roomId, "p2", allowed));
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(reported -> MeetingRequests.updateDevice(roomId, "p2", false, mikeOn, reported));
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    /** The host turns off the mike of a member who speaks, from the member's actions. */
    @Test
    public void theHostTurnsOffTheMikeOfAMemberWhoSpeaks() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);
        benOnTheMike(true);

        // turning their mike off, taking them off the mike, then removing them
        clickRow(actionsOf(attendees(screen), "Ben Ito"), 0);

        assertNotNull(awaitValue(() -> onMike("p2").get("mikeStatus").getAsInt() == 0));
    }

    /** The host turns off the camera of a member who shows it, from the member's actions: the server has it off. */
    @Test
    public void theHostTurnsOffTheCameraOfAMemberFromTheirActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        ownLinkDone();
        String roomId = room().get("roomId").getAsString();
        MeetingToolsTest.<String>answer(allowed -> MeetingRequests.inviteConMike(roomId, "p2", allowed));
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(reported -> MeetingRequests.updateDevice(roomId, "p2", true, false, reported));
        Calls.keepSession("13800000001", "ada-pass-1");

        // turning his camera off
        clickRow(actionsOf(attendees(screen), "Ben Ito"), 0);

        assertNotNull(awaitValue(() -> onMike("p2").get("cameraStatus").getAsInt() == 0));
    }

    /** The host hands the meeting over from her own actions in the attendees, Ben being in. */
    @Test
    public void theHostHandsTheMeetingOverFromHerOwnActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        // the room's "join" command tells the host that two are in
        benJoins();
        assertNotNull(awaitValue(() -> MeetingState.getInstance().getColumnCount() == 2));
        NoLiveAttendeeActivity attendees = attendees(screen);

        clickRow(actionsOf(attendees, "Ada Stone"), 0);

        handOverToBen(attendees);
    }

    /** The host mutes everyone from the attendees: the mike of the member who speaks goes off, comments stay free. */
    @Test
    public void theHostMutesEveryonesMikeFromTheAttendees() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);
        benOnTheMike(true);
        NoLiveAttendeeActivity attendees = attendees(screen);

        attendees.findViewById(R.id.meeting_fra_attendee_action).performClick();

        assertNotNull(awaitValue(() -> onMike("p2").get("mikeStatus").getAsInt() == 0));
        assertTrue(!room().has("muteAll"));
    }

    /** The camera and mike of the person on the mike of the room, as the server keeps them; null when not on it. */
    private JsonObject onMike(String personId) {
        return room().getAsJsonObject("linked").getAsJsonObject(personId);
    }

    /** The creator of an audio meeting speaks once it opens; the mike button mutes them, the server keeps it. */
    @Test
    public void theCreatorSpeaksAsTheMeetingOpensAndTheMikeButtonMutesThem() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        assertNotNull(awaitValue(() -> onMike("p1") != null && onMike("p1").get("mikeStatus").getAsInt() == 1));
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());

        ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();

        assertNotNull(awaitValue(() -> onMike("p1").get("mikeStatus").getAsInt() == 0));
    }

    /**
     * In host mode the attendees show the host on the mike and a member who asked for it with a
     * raised hand; the host lets the member speak, and the server puts them on the mike.
     */
    @Test
    public void theHostSeesWhoSpeaksAndWhoAsksInTheAttendeesAndLetsTheMemberSpeak() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);
        assertNotNull(awaitValue(() -> onMike("p1") != null));
        benAsksForTheMike();

        RecyclerView online = attendees(screen).findViewById(R.id.meeting_fra_attendee_rv);

        assertEquals(View.VISIBLE, rowOf(online, "Ada Stone").findViewById(R.id.meeting_item_online_mike).getVisibility());
        View ben = rowOf(online, "Ben Ito");
        assertEquals(View.VISIBLE, ben.findViewById(R.id.meeting_item_online_hand_up).getVisibility());
        assertEquals(View.GONE, ben.findViewById(R.id.meeting_item_online_mike).getVisibility());
        Calls.assertShowsWord(ben.findViewById(R.id.meeting_item_online_hand_up), R.string.meeting_audio_bottom_apply);
        Calls.assertShowsWord(ben.findViewById(R.id.meeting_item_online_agree), R.string.meeting_word_agree);
        Calls.assertShowsWord(ben.findViewById(R.id.meeting_item_online_disagree), R.string.meeting_action_deny_it);
        Calls.assertShowsWord(rowOf(online, "Ada Stone").findViewById(R.id.meeting_item_online_more), R.string.meeting_function_more);
        ben.findViewById(R.id.meeting_item_online_agree).performClick();
        assertNotNull(awaitValue(() -> onMike("p2") != null));
        assertEquals(0, room().getAsJsonArray("applies").size());
        assertNotNull(awaitValue(() -> rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_hand_up).getVisibility() == View.GONE));
        // Ben turns his mike on: his row shows it
        toldBenIsOnTheMike();
        assertNotNull(awaitValue(() -> rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_mike).getVisibility() == View.VISIBLE));
    }

    /** In host mode the attendees list the host, then those on the mike, then those who ask for it: Ben, who speaks, before Cleo, who asks. */
    @Test
    public void theAttendeesListThoseOnTheMikeBeforeThoseWhoAskForIt() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2", "p3"}, "p2");
        toHostMode(screen);
        benOnTheMike(false);
        // Cleo comes in and asks for the mike, from her phone
        String roomId = room().get("roomId").getAsString();
        Calls.keepSession("13800000003", "cleo-pass-3");
        preJoined(roomId);
        MeetingToolsTest.<JoinCtoModel>answer(joined -> MeetingRequests.join(roomId, false, joined));
        MeetingToolsTest.<String>answer(asked -> MeetingRequests.applyMike(roomId, asked));
        Calls.keepSession("13800000001", "ada-pass-1");

        awaitValue(() -> (View) screen.findViewById(R.id.meeting_ly_bottom_mcf_user)).performClick();
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();
        RecyclerView online = awaitValue(() -> (RecyclerView) attendees.findViewById(R.id.meeting_fra_attendee_rv));
        assertNotNull(awaitValue(() -> online.getAdapter().getItemCount() == 3));
        online.measure(0, 0);
        online.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add(((TextView) online.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.meeting_item_online_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Ada Stone", "Ben Ito", "Cleo Park"), names);
    }

    /** Ada's audio meeting with Ben, in host mode: Ben asks for the mike, and the room's command reaches Ada's screen. */
    private MeetingActivity hostModeMeetingWhereBenAsksForTheMike() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        ownLinkDone();
        toHostMode(screen);
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getMeetingModel().isHostMode());
        benAsksForTheMike();
        return screen;
    }

    /** Ben, a member, asks the host for the mike (from his phone); the room's command of it reaches Ada's IM link. */
    private void benAsksForTheMike() throws InterruptedException {
        MeetingRoomTest.adasLinkOpen();
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(asked -> MeetingRequests.applyMike(room().get("roomId").getAsString(), asked));
        Calls.keepSession("13800000001", "ada-pass-1");
    }

    /** In host mode the host taps the raised hand of a member on the audio grid and lets them speak. */
    @Test
    public void theHostLetsARaisedHandOnTheGridSpeak() throws Exception {
        MeetingActivity screen = hostModeMeetingWhereBenAsksForTheMike();
        RecyclerView grid = screen.findViewById(R.id.meeting_fra_portrait_normal_rv);

        // Ben's cell, tapped once it shows his raised hand (a tap before does nothing)
        DialogFragment asked = awaitValue(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
            for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(i);
                TextView name = cell == null ? null : cell.itemView.findViewById(R.id.meeting_item_audio_member_name);
                if (name != null && "Ben Ito".equals(name.getText().toString())) {
                    cell.itemView.performClick();
                    screen.getSupportFragmentManager().executePendingTransactions();
                }
            }
            return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(ApplyDialogFragment.TAG);
        });
        ((android.app.AlertDialog) asked.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        assertNotNull(awaitValue(() -> onMike("p2") != null));
        assertEquals(0, room().getAsJsonArray("applies").size());
    }

    /** In host mode the host's apply row shows the member who asks for the mike; sliding it away ignores the request, and the row goes. */
    @Test
    public void theHostSlidesAMembersRequestForTheMikeAway() throws Exception {
        SlideApplyLayout row = applyRowOfBensRequest();
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 480, 400);

        // a slide to the right along the row's lower edge, below all its views (a touch that starts
        // on the agree button is the button's, and agrees)
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 395, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 400, 395, 0));
        assertEquals(390f, row.findViewById(R.id.meeting_slide_apply_content).getTranslationX(), 0.01f);
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 400, 395, 0));

        Calls.awaitAdvancing(() -> row.getVisibility() == View.GONE);
        Calls.settle();
        assertNull(onMike("p2"));
    }

    /** The agree button of the host's apply row lets the member who asked speak. */
    @Test
    public void theHostLetsAMemberSpeakFromTheApplyRow() throws Exception {
        SlideApplyLayout row = applyRowOfBensRequest();

        row.getTvAgree().performClick();

        assertNotNull(awaitValue(() -> onMike("p2") != null));
        assertEquals(0, room().getAsJsonArray("applies").size());
    }

    /** Ben takes his request for the mike back: the room's command of it takes the host's apply row away. */
    @Test
    public void aRequestForTheMikeTakenBackLeavesTheHostsApplyRow() throws Exception {
        SlideApplyLayout row = applyRowOfBensRequest();

        benTakesHisRequestBack();

        Calls.awaitAdvancing(() -> row.getVisibility() == View.GONE);
    }

    /** Ben takes his request for the mike back while the host has the attendees open: his row's raised hand goes. */
    @Test
    public void aRequestForTheMikeTakenBackLowersTheHandInTheAttendees() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);
        assertNotNull(awaitValue(() -> onMike("p1") != null));
        benAsksForTheMike();
        RecyclerView online = attendees(screen).findViewById(R.id.meeting_fra_attendee_rv);
        assertEquals(View.VISIBLE, rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_hand_up).getVisibility());

        benTakesHisRequestBack();

        assertNotNull(awaitValue(() -> rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_hand_up).getVisibility() == View.GONE));
    }

    /** Ben takes his request for the mike back (from his phone), and the room's command of it reaches Ada's screens. */
    private void benTakesHisRequestBack() throws Exception {
        String roomId = room().get("roomId").getAsString();
        // Ben's token only: the phone stays Ada's (Me), so the room's command is bound as her host's screen binds it
        Calls.signIn("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(taken -> MeetingRequests.cancelApplyMike(roomId, taken));
        Calls.signIn("13800000001", "ada-pass-1");
    }

    /** Ada's audio meeting in host mode, Ben in it asks for the mike: the apply row on her screen, once it shows him. */
    private SlideApplyLayout applyRowOfBensRequest() throws Exception {
        MeetingActivity screen = hostModeMeetingWhereBenAsksForTheMike();
        return awaitValue(() -> {
            List<SlideApplyLayout> rows = new ArrayList<>();
            collect(screen.getWindow().getDecorView(), SlideApplyLayout.class, rows);
            return rows.isEmpty() || rows.get(0).getVisibility() != View.VISIBLE ? null : rows.get(0);
        });
    }

    /** The views of the type under view. */
    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }

    /** In host mode the host turns down a member's request for the mike from the member's row. */
    @Test
    public void theHostTurnsDownAMembersRequestForTheMike() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");
        toHostMode(screen);
        benAsksForTheMike();
        RecyclerView online = attendees(screen).findViewById(R.id.meeting_fra_attendee_rv);

        rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_disagree).performClick();

        assertNotNull(awaitValue(() -> room().getAsJsonArray("applies").size() == 0));
        assertNull(onMike("p2"));
        assertNotNull(awaitValue(() -> rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_hand_up).getVisibility() == View.GONE));
    }

    /** Ben, in Ada's meeting, asks for the mike from its button: his screen, once the server keeps the request. */
    private MeetingActivity asksForTheMikeInAdasMeeting(String roomId) throws Exception {
        MeetingActivity screen = open(preJoined(roomId), false);
        ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();
        assertNotNull(awaitValue(() -> room().getAsJsonArray("applies").contains(new JsonPrimitive("p2"))));
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isLinkedRecently());
        return screen;
    }

    /** Ada, the host, answers Ben's request for the mike on the server, and the room's command of it reaches Ben's screen. */
    private void hostAnswersBensRequest(Consumer<MeetingResponseCallback<String>> answered) throws Exception {
        as("p1", () -> answered.accept(new MeetingResponseCallback<>()), () -> room().getAsJsonArray("applies").size() == 0);
    }

    /**
     * A member asks for the mike from its button and the host agrees (within the minute that the
     * request stands): the member's mike opens at once, and the server keeps it on.
     */
    @Test
    public void aMemberWhoseRequestTheHostAgreesToSpeaksAtOnce() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            MeetingActivity screen = asksForTheMikeInAdasMeeting(roomId);
            hostAnswersBensRequest(agreed -> MeetingRequests.agreeApplyMike(roomId, "p2", agreed));

            assertNotNull(awaitValue(() -> onMike("p2").get("mikeStatus").getAsInt() == 1));
            assertTrue(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpen());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /**
     * The host agrees to a member's request for the mike more than a minute after it: the member's
     * mike stays closed and he is asked whether to open it; its open-mike button opens it, which the
     * server keeps. (LocalDeviceHelper reads its clock through Robolectric's, so a minute can pass.)
     */
    @Test
    @Config(instrumentedPackages = "com.zennoria.meeting.app.helper.LocalDeviceHelper")
    public void aMemberWhoseRequestTheHostAgreesToAMinuteLateIsAskedToOpenTheMike() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            MeetingActivity screen = asksForTheMikeInAdasMeeting(roomId);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
            hostAnswersBensRequest(agreed -> MeetingRequests.agreeApplyMike(roomId, "p2", agreed));

            DialogFragment asked = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("DIALOG_CONNECTED_TAG"));
            assertFalse(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpen());
            ArrayList<View> title = new ArrayList<>();
            asked.getDialog().getWindow().getDecorView().findViewsWithText(title,
                    screen.getString(R.string.meeting_dialog_agree_overtime_title), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, title.size());
            asked.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();

            assertNotNull(awaitValue(() -> onMike("p2") != null && onMike("p2").get("mikeStatus").getAsInt() == 1));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** The host turns down a member's request for the mike: the member is told so and his mike stays closed. */
    @Test
    public void aMemberWhoseRequestTheHostTurnsDownIsToldSo() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            String refusal = asksForTheMikeInAdasMeeting(roomId).getString(R.string.meeting_toast_host_is_disagree_apply);
            hostAnswersBensRequest(refused -> MeetingRequests.disagreeApplyMike(roomId, "p2", refused));

            Calls.await(() -> meetingToastSays(refusal));
            assertFalse(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpen());
            assertNull(onMike("p2"));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** The host puts Ben out of the meeting: his screen says so once the room's command comes, and closes when read. */
    @Test
    public void aMemberPutOutByTheHostIsToldAndTheScreenCloses() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);

            as("p1", () -> MeetingRequests.kick(roomId, "p2", elsewhere()), () -> !room().getAsJsonArray("members").contains(new JsonPrimitive("p2")));

            assertTrue(awaitValue(() -> MeetingLifeCycleHelper.getInstance().isNotReady()));
            DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
            assertEquals(screen.getString(R.string.meeting_dialog_tip_be_kicked),
                    ((TextView) ((ViewGroup) told.getView()).getChildAt(0)).getText().toString());
            told.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();
            assertTrue(awaitValue(screen::isFinishing));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** The server refuses Ben's mike as the room's speakers are full (code 6000004): he is told so, and his mike stays closed. */
    @Test
    public void aMemberWhoseMikeTheFullRoomRefusesIsToldItsSpeakersAreFull() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        server.route("/gateway/livestream/api/newroom/preConMike", call -> {
            throw new com.melvenix.server.StubServer.Refused(6000004, "the speakers are full");
        });
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();

            DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
            assertEquals(screen.getString(R.string.meeting_dialog_tip_linker_over_title),
                    ((TextView) ((ViewGroup) told.getView()).getChildAt(0)).getText().toString());
            java.util.ArrayList<View> full = new java.util.ArrayList<>();
            told.getView().findViewsWithText(full, screen.getString(R.string.meeting_dialog_tip_linker_over_msg_count_audio), View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, full.size());
            assertFalse(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());
            assertNull(onMike("p2"));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** The host turns off everyone's mike: Ben's, open as he speaks, closes once the room's command comes, and he is told why. */
    @Test
    public void aMemberWhoseMikeTheHostTurnsOffWithEveryonesIsToldSo() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());

            as("p1", () -> MeetingRequests.muteAllActionOne(roomId, new MeetingResponseCallback<>()), () -> onMike("p2").get("mikeStatus").getAsInt() == 0);

            Calls.await(() -> !MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpen());
            DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
            assertEquals(screen.getString(R.string.meeting_dialog_tip_be_all_mute_title),
                    ((TextView) ((ViewGroup) told.getView()).getChildAt(0)).getText().toString());
            assertEquals(screen.getString(R.string.meeting_toast_mike_be_closed),
                    MeetingViewModel.obtain(screen).getUiHelper().getToastData().getValue());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** In a live meeting, Ben coming in and going show among the live's comments, from the room's commands. */
    @Test
    public void aMemberComingIntoTheLiveAndGoingShowsAmongItsComments() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[]{"p2"});
        RecyclerView comments = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_control_rv_comment));

        benJoins();
        String came = screen.getString(R.string.meeting_live_msg_join, "Ben Ito");
        Calls.await(() -> says(comments, came));

        benLeaves();
        String left = screen.getString(R.string.meeting_live_msg_leave, "Ben Ito");
        Calls.await(() -> says(comments, left));
    }

    /** Ben leaves the audio meeting: the room's command tells the host, whose screen says who left. */
    @Test
    public void theHostIsToldWhoLeftTheMeeting() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}, "p2");

        MeetingRoomTest.adasLinkOpen();
        benLeaves();

        String left = screen.getString(R.string.meeting_toast_someone_leave, "Ben Ito");
        Calls.await(() -> left.equals(MeetingViewModel.obtain(screen).getUiHelper().getToastData().getValue()));
    }

    /** Ada ends the meeting for all: Ben's screen tells him, and closes when read. */
    @Test
    public void aMemberIsToldTheHostEndedTheMeetingAndTheScreenCloses() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            ShareFileListActivity.Companion.start(screen);
            ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, started(screen)).setup().get();

            as("p1", () -> MeetingRequests.destroy(roomId, new MeetingResponseCallback<>()), () -> room().get("status").getAsInt() == 2);

            Calls.await(() -> MeetingLifeCycleHelper.getInstance().isNotReady());
            // the meeting's page he had open over its screen closes at once
            assertTrue(files.isFinishing());
            DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
            assertEquals(screen.getString(R.string.meeting_dialog_tip_destroy),
                    ((TextView) ((ViewGroup) told.getView()).getChildAt(0)).getText().toString());
            told.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_SURE).performClick();
            assertTrue(awaitValue(screen::isFinishing));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** The live's host mutes everyone's comments, as the room's muteUser command tells a viewer: his comment bar says so and takes no tap. */
    @Test
    public void aViewerOfTheLiveIsToldTheHostMutedEveryone() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_LIVE, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            TextView muted = awaitValue(() -> screen.findViewById(R.id.meeting_ly_comment_muted));

            as("p1", () -> MeetingRequests.muteAllUsers(roomId, true, new MeetingResponseCallback<>()), () -> room().has("muteAll"));

            assertTrue(awaitValue(() -> muted.getVisibility() == View.VISIBLE));
            assertEquals(screen.getString(R.string.meeting_be_muted_all), muted.getText().toString());
            // the bar around the muted line (CommentLayout)
            assertFalse(((View) muted.getParent().getParent()).isClickable());
            assertTrue(MeetingState.getInstance().isMuteAll());
        } finally {
            MeetingState.getInstance().setMuteAll(false);
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Ben turns down Ada's call: her call's screen tells her, the call ends on the server, and the screen closes. */
    @Test
    public void theCallersScreenIsToldTheCallWasTurnedDownAndCloses() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_PHONE, new String[]{"p2"});

        MeetingRoomTest.adasLinkOpen();
        as("p2", () -> MeetingRequests.reject(room().get("roomId").getAsString(), new MeetingResponseCallback<>()), () -> room().has("rejected"));

        Calls.await(() -> screen.getString(R.string.meeting_phone_toast_hand_off_refused).equals(
                MeetingViewModel.obtain(screen).getUiHelper().getToastData().getValue()));
        assertNotNull(awaitValue(() -> room().get("status").getAsInt() == 2));
        assertTrue(awaitValue(screen::isFinishing));
    }

    /** Ada hands her meeting to Ben: his screen names her, gives him the host's mode bar, and his row the host's badge. */
    @Test
    public void aMemberMadeHostIsToldWhoHandedItOver() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);

            as("p1", () -> MeetingRequests.giveHost(roomId, "p2", elsewhere()), () -> "p2".equals(room().get("hostUserId").getAsString()));

            Calls.await(() -> screen.findViewById(R.id.meeting_ly_bottom_control_ly_mode_for_host).getVisibility() == View.VISIBLE);
            DialogFragment told = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
            assertEquals(screen.getString(R.string.meeting_dialog_tip_be_host, "Ada Stone"),
                    ((TextView) ((ViewGroup) told.getView()).getChildAt(0)).getText().toString());
            // the host's badge is on his row in the attendees now, not on hers
            RecyclerView online = attendees(screen).findViewById(R.id.meeting_fra_attendee_rv);
            Calls.assertShowsWord(rowOf(online, "Ben Ito").findViewById(R.id.meeting_item_online_iv_host), R.string.meeting_word_host);
            assertEquals(View.GONE, rowOf(online, "Ada Stone").findViewById(R.id.meeting_item_online_iv_host).getVisibility());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Ada turns her meeting to host mode: Ben's bar shows it, and he is told. */
    @Test
    public void aMemberSeesTheHostTurnTheMeetingToHostMode() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);

            as("p1", () -> MeetingRequests.changeMode(roomId, 1, new MeetingResponseCallback<>()), () -> room().get("mode").getAsInt() == 1);

            Calls.await(() -> screen.getString(R.string.meeting_audio_host_mode).equals(
                    ((TextView) screen.findViewById(R.id.meeting_ly_bottom_control_guest_mode)).getText().toString()));
            assertEquals(screen.getString(R.string.meeting_toast_mode_host),
                    MeetingViewModel.obtain(screen).getUiHelper().getToastData().getValue());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Ada turns the subtitles of her video meeting on: Ben's phone takes the switch, and a line said shows on his video. */
    @Test
    public void aMemberSeesTheSubtitlesTheHostTurnsOn() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_VIDEO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            // the screen asks the server for the switch as the join ends; that answer (off) is handled
            // before the host turns them on, or it would turn them off again and Ben's line be dropped
            Calls.drain();

            as("p1", () -> MeetingRequests.switchSubtitle(roomId, true, new MeetingResponseCallback<>()), () -> room().has("subtitleSwitch"));

            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getMeetingModel().isSubtitleSwitch());
            benSaysALine(screen);
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Whether a text shown in the view (or under it) holds the words. */
    private static boolean says(View view, String words) {
        if (view instanceof RecyclerView) {
            view.measure(0, 0);
            view.layout(0, 0, 480, 800);
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(words)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (says(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** In host mode a member's mike button asks the host for the mike; a second tap takes the request back. */
    @Test
    public void aMembersMikeButtonInHostModeAsksForTheMikeAndTakesItBack() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            View mike = ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction();

            mike.performClick();

            assertNotNull(awaitValue(() -> room().getAsJsonArray("applies").contains(new JsonPrimitive("p2"))));
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isLinkedRecently());
            // a tap after the button's double-tap guard
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
            mike.performClick();
            assertNotNull(awaitValue(() -> room().getAsJsonArray("applies").size() == 0));
            assertNull(onMike("p2"));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Ada's meeting of the type with Ben invited, opened (in host mode if asked); then Ben signs in. Its room id. */
    private static String meetingForBen(int type, boolean hostMode) throws InterruptedException {
        String roomId = made(type, "p2").getRoomId();
        MeetingToolsTest.<JoinCtoModel>answer(opened -> MeetingRequests.establish(roomId, false, opened));
        if (hostMode) {
            MeetingToolsTest.<String>answer(mode -> MeetingRequests.changeMode(roomId, 1, mode));
        }
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingRoomTest.adasLinkOpen(); // Ben's, as he is signed in
        return roomId;
    }

    /** The live's more sheet, opened from its control bar. */
    private static DialogFragment liveMore(MeetingActivity screen) throws InterruptedException {
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_more)).performClick();
        return awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ModeDialogFragment"));
    }

    /** The live host's more menu opens the live's settings. */
    private SettingActivity liveSettings(MeetingActivity screen) throws InterruptedException {
        liveMore(screen).requireView().findViewById(R.id.meeting_dialog_live_more_bfv_2).performClick();
        Intent opened = started(screen);
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, opened).setup().get();
    }

    private static boolean chosen(View item) {
        return item.findViewById(R.id.meeting_ly_item_selected).getVisibility() == View.VISIBLE;
    }

    /** The live host's share sends the live's card, with its link, into a chat chosen next. */
    @Test
    public void theLiveHostSendsTheLiveIntoAChatFromTheMoreSheet() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);

        liveMore(screen).requireView().findViewById(R.id.meeting_dialog_live_more_bfv_1).performClick();

        Intent forward = started(screen);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        JSONObject card = new JSONObject(((SendMessageItem) forward.getSerializableExtra("ShareMsg")).param);
        assertEquals(server.url() + "/meeting?id=" + room().get("roomId").getAsString(), card.getString("webpageUrl"));
        assertEquals("Ada Stone invites you to the meeting", card.getString("content"));
    }

    /** The live host's more sheet opens the meeting's file list. */
    @Test
    public void theLiveHostOpensTheFilesOfTheMeetingFromTheMoreSheet() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);
        MeetingBottomFunctionView files = liveMore(screen).requireView().findViewById(R.id.meeting_dialog_live_more_bfv_0);
        Calls.assertShowsWord(files.getClickView(), R.string.meeting_share_file);

        files.performClick();

        assertEquals(ShareFileListActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void theLiveHostSetsWhoWatchesForwardingAndTheConnectedShown() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);
        SettingActivity settings = liveSettings(screen);
        Calls.assertShowsWord(settings.findViewById(R.id.meeting_dialog_vs_setting_privacy).findViewById(R.id.meeting_ly_item_arrow),
                R.string.meeting_live_set_privacy);

        settings.findViewById(R.id.meeting_dialog_vs_setting_privacy).performClick();

        Intent opened = started(settings);
        assertEquals(SetPrivacyActivity.class.getName(), opened.getComponent().getClassName());
        SetPrivacyActivity privacy = Robolectric.buildActivity(SetPrivacyActivity.class, opened).setup().get();
        View linkOnly = privacy.findViewById(R.id.meeting_dialog_vs_privacy_look_link);
        // the room's setting has come when "everyone" shows chosen
        assertNotNull(awaitValue(() -> chosen(privacy.findViewById(R.id.meeting_dialog_vs_privacy_look_all))));
        linkOnly.performClick();
        assertNotNull(awaitValue(() -> room().has("privacy") && room().get("privacy").getAsInt() == 3));
        assertTrue(awaitValue(() -> chosen(linkOnly)));
        Calls.assertShowsWord(linkOnly.findViewById(R.id.meeting_ly_item_selected), R.string.meeting_live_privacy_look_link);
        Calls.assertShowsWord(privacy.findViewById(R.id.meeting_dialog_vs_privacy_forward).findViewById(R.id.meeting_ly_item_switch),
                R.string.meeting_live_privacy_forward);
        privacy.findViewById(R.id.meeting_dialog_vs_privacy_forward).performClick();
        assertNotNull(awaitValue(() -> room().has("forward") && room().get("forward").getAsInt() == 0));
        // the connected viewers no longer shown, and everyone let watch again
        privacy.findViewById(R.id.meeting_dialog_vs_privacy_apply).performClick();
        assertNotNull(awaitValue(() -> room().has("displayConnect") && room().get("displayConnect").getAsInt() == 0));
        privacy.findViewById(R.id.meeting_dialog_vs_privacy_look_all).performClick();
        assertNotNull(awaitValue(() -> room().get("privacy").getAsInt() == 0));
        assertTrue(awaitValue(() -> chosen(privacy.findViewById(R.id.meeting_dialog_vs_privacy_look_all))));
    }

    @Test
    public void theLiveHostFreesAMutedViewerAndMutesEveryone() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[]{"p2"}, "p2");
        MeetingToolsTest.<String>answer(muted -> MeetingRequests.muteUser(room().get("roomId").getAsString(), true, "p2", muted));
        SettingActivity settings = liveSettings(screen);

        settings.findViewById(R.id.meeting_dialog_vs_setting_ban).performClick();

        Intent opened = started(settings);
        assertEquals(MuteUserActivity.class.getName(), opened.getComponent().getClassName());
        MuteUserActivity mutes = Robolectric.buildActivity(MuteUserActivity.class, opened).setup().get();
        RecyclerView list = mutes.findViewById(R.id.meeting_dialog_vs_ban_rv);
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder ben = list.findViewHolderForAdapterPosition(0);
        assertEquals("Ben Ito", ((TextView) ben.itemView.findViewById(R.id.meeting_item_banned_name)).getText().toString());
        Calls.assertShowsWord(ben.itemView.findViewById(R.id.meeting_item_banned_cancel), R.string.meeting_word_unban);
        ben.itemView.findViewById(R.id.meeting_item_banned_cancel).performClick();
        assertNotNull(awaitValue(() -> room().getAsJsonArray("muted").size() == 0));
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 0));

        Calls.assertShowsWord(mutes.findViewById(R.id.meeting_dialog_vs_ban_mute).findViewById(R.id.meeting_ly_item_switch),
                R.string.meeting_live_ban_all);
        mutes.findViewById(R.id.meeting_dialog_vs_ban_mute).performClick();
        try {
            assertNotNull(awaitValue(() -> room().has("muteAll") && room().get("muteAll").getAsBoolean()));
            assertTrue(awaitValue(() -> ((android.widget.Switch) mutes.findViewById(R.id.meeting_dialog_vs_ban_mute).findViewById(R.id.meeting_ly_item_switch)).isChecked()));
        } finally {
            MeetingState.getInstance().setMuteAll(false);
        }
    }

    /** The live's host bans a viewer's comments from the viewer's actions in the attendees, once confirmed. */
    @Test
    public void theLiveHostBansAViewersCommentsFromTheirActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[]{"p2"}, "p2");
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_target)).performClick();
        LiveAttendeeActivity attendees = Robolectric.buildActivity(LiveAttendeeActivity.class, started(screen)).setup().get();
        RecyclerView online = attendees.findViewById(R.id.meeting_fra_attendee_rv);
        assertNotNull(awaitValue(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 2));

        RecyclerView actions = actionsOf(attendees, "Ben Ito");
        // the last action bans them
        clickRow(actions, actions.getAdapter().getItemCount() - 1);
        confirm(attendees);

        assertNotNull(awaitValue(() -> room().has("muted") && room().getAsJsonArray("muted").contains(new JsonPrimitive("p2"))));
    }

    /**
     * The live's host, from the actions of a viewer on the mike in the attendees, sets them as the
     * main view; once confirmed the room is asked to make the viewer its main screen, and the viewer stays on the mike.
     */
    @Test
    public void theLiveHostSetsAViewerOnTheMikeAsTheMainViewFromTheirActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[]{"p2"}, "p2");
        benOnTheMike(false);
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_fra_live_portrait_control_mcf_target)).performClick();
        LiveAttendeeActivity attendees = Robolectric.buildActivity(LiveAttendeeActivity.class, started(screen)).setup().get();
        RecyclerView online = attendees.findViewById(R.id.meeting_fra_attendee_rv);
        assertNotNull(awaitValue(() -> online.getAdapter() != null && online.getAdapter().getItemCount() == 2));

        RecyclerView actions = actionsOf(attendees, "Ben Ito");
        clickRow(actions, 0);
        assertEquals(attendees.getString(R.string.meeting_action_switch_main), ((TextView) actions
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.meeting_item_action_text)).getText().toString());
        confirm(attendees);

        assertNotNull(awaitValue(() -> "p2".equals(MeetingState.getInstance().getMainUserId())));
        assertNotNull(onMike("p2"));
    }

    /**
     * Ben, let onto the mike, shows by name in the live's strip of those connected to its host; a
     * tap on his row there opens his actions, whose first turns his mike off.
     */
    @Test
    public void aViewerOnTheMikeShowsInTheLivesConnectedStripWhereHisRowOpensHisActions() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[]{"p2"}, "p2");
        MeetingRoomTest.adasLinkOpen();
        benOnTheMike(true);
        // frames only as the waits move the clock (the row's mike level pulses, as in the video strip)
        ShadowChoreographer.setPaused(true);
        try {
            RecyclerView strip = screen.findViewById(R.id.meeting_fra_live_portrait_control_rv_con);
            View ben = awaitValueAdvancing(() -> {
                strip.measure(0, 0);
                strip.layout(0, 0, 480, 800);
                for (int i = 0; i < strip.getChildCount(); i++) {
                    TextView name = strip.getChildAt(i).findViewById(R.id.meeting_item_live_con_name);
                    if ("Ben Ito".contentEquals(name.getText())) return strip.getChildAt(i);
                }
                return null;
            });

            ben.performClick();

            DialogFragment actions = awaitValueAdvancing(() -> (DialogFragment) screen.getSupportFragmentManager()
                    .findFragmentByTag("AttendeeActionDialogFragment"));
            // his first action, as he speaks, turns his mike off
            clickRow(actions.requireView().findViewById(R.id.meeting_dialog_action_attendee_rv), 0);
            assertNotNull(awaitValueAdvancing(() -> onMike("p2").get("mikeStatus").getAsInt() == 0 ? true : null));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    /** As awaitValue, with the main looper's clock moving on at each turn. */
    private static <T> T awaitValueAdvancing(java.util.function.Supplier<T> value) throws InterruptedException {
        Object[] got = new Object[1];
        Calls.awaitAdvancing(() -> (got[0] = value.get()) != null);
        @SuppressWarnings("unchecked") T result = (T) got[0];
        return result;
    }

    /** A member who joins after the host turned subtitles on and banned everyone's comments starts with both. */
    @Test
    public void aMemberJoiningLaterGetsTheSubtitlesAndTheCommentBanThatStand() throws Exception {
        String roomId = made(MeetingCtoModel.MEETING_TYPE_VIDEO, "p2").getRoomId();
        Boolean[] done = new Boolean[2];
        MeetingRequests.establish(roomId, false, new MeetingResponseCallback<JoinCtoModel>() {
            @Override
            protected void onSuccess(JoinCtoModel result) {
                MeetingRequests.switchSubtitle(roomId, true, new MeetingResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        done[0] = true;
                    }
                });
                MeetingRequests.muteAllUsers(roomId, true, new MeetingResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        done[1] = true;
                    }
                });
            }
        });
        assertTrue(awaitValue(() -> done[0] != null && done[1] != null));
        Calls.keepSession("13800000002", "ben-pass-2");
        try {
            MeetingCtoModel joining = preJoined(roomId);
            assertTrue(joining.isSubtitleSwitch());
            open(joining, false);
            assertTrue(awaitValue(() -> MeetingState.getInstance().isMuteAll()));
        } finally {
            MeetingState.getInstance().setMuteAll(false);
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    @Test
    public void theVideoHostTurnsOnSubtitlesFromTheMoreSheet() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});

        pressSubtitles(screen, true);

        benSaysALine(screen);
    }

    /** The video host turns the subtitles off again from the more sheet: the server keeps them off and the shown lines go. */
    @Test
    public void theVideoHostTurnsTheSubtitlesOffAgainFromTheMoreSheet() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        pressSubtitles(screen, true);
        RecyclerView lines = benSaysALine(screen);
        // a tap after the more button's double-tap guard
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        pressSubtitles(screen, false);

        assertNotNull(awaitValue(() -> lines.getVisibility() == View.GONE && lines.getAdapter().getItemCount() == 0));
    }

    /**
     * Ada speaks with the subtitles of her video meeting on: the frames her microphone records go, as she turns her
     * mike off, to the speech recognition service on the address setting, and the text it heard in them goes as her
     * line to the room's message channel (Ben's side) and shows in her own subtitles.
     */
    @Test
    public void whatTheSpeakerSaysWithSubtitlesOnGoesToTheRecognitionService() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        pressSubtitles(screen, true);
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());
        ByteArrayOutputStream posted = new ByteArrayOutputStream();
        StubServer.Handler[] recognizer = new StubServer.Handler[1];
        recognizer[0] = server.route("/jdai/rt_asr", call -> {
            posted.write(call.body, 0, call.body.length);
            recognizer[0].handle(call);
            // the stand-in recognizes nothing: the service's answer had it heard words, one result with their text
            return new StubServer.Raw(("{\"code\":\"10000\",\"msg\":\"success\",\"result\":{\"request_id\":\""
                    + call.headers.get("request-id") + "\",\"content\":[{\"text\":\"Good morning\"}]}}").getBytes(), "application/json");
        });
        MeetingCtoModel model = MeetingLifeCycleHelper.getInstance().getMeetingModel();
        List<String> benHears = new java.util.concurrent.CopyOnWriteArrayList<>();
        RtmClient ben = RtmClient.createInstance(screen, "stand-in", null);
        ben.login(null, "p2", null);
        ben.createChannel(model.getSdk().getProviderRoomId(), new io.agora.rtm.RtmChannelListener() {
            @Override public void onMessageReceived(io.agora.rtm.RtmMessage message, io.agora.rtm.RtmChannelMember from) { benHears.add(message.getText()); }
            @Override public void onMemberCountUpdated(int count) { }
            @Override public void onAttributesUpdated(List<io.agora.rtm.RtmChannelAttribute> attributes) { }
            @Override public void onImageMessageReceived(io.agora.rtm.RtmImageMessage message, io.agora.rtm.RtmChannelMember from) { }
            @Override public void onFileMessageReceived(io.agora.rtm.RtmFileMessage message, io.agora.rtm.RtmChannelMember from) { }
            @Override public void onMemberJoined(io.agora.rtm.RtmChannelMember member) { }
            @Override public void onMemberLeft(io.agora.rtm.RtmChannelMember member) { }
        }).join(null);
        // three frames of 1024 16-bit samples, as the engine records them for the recognition
        byte[] said = new byte[3 * 2048];
        for (int i = 0; i < said.length; i++) {
            said[i] = (byte) (i * 7);
        }
        io.agora.rtc.RtcEngine engine = io.agora.rtc.RtcEngine.create(screen, "meeting", null);
        for (int i = 0; i < said.length; i += 2048) {
            assertTrue(engine.recorded(Arrays.copyOfRange(said, i, i + 2048)));
        }

        ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();

        assertNotNull(awaitValue(() -> Arrays.equals(said, posted.toByteArray())));
        JsonObject line = com.google.gson.JsonParser.parseString(awaitValue(() -> benHears.isEmpty() ? null : benHears.get(0))).getAsJsonObject();
        assertEquals(1, line.get("type").getAsInt());
        assertEquals(model.getRoomId(), line.get("meetingId").getAsString());
        assertEquals("Good morning", line.getAsJsonObject("data").get("text").getAsString());
        assertEquals("p1", line.getAsJsonObject("data").get("userId").getAsString());
        assertTrue(awaitValue(() -> says(screen.findViewById(R.id.meeting_vs_video_recognize_rv), "Good morning")));
    }

    /** The video meeting's more sheet, opened from its more button. */
    private static DialogFragment videoMoreSheet(MeetingActivity screen) throws InterruptedException {
        awaitValue(() -> (View) screen.findViewById(R.id.meeting_ly_bottom_mcf_file)).performClick();
        return awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("VideoMoreDialogFragment"));
    }

    /** The more sheet's subtitle button pressed, until the server and this phone hold the switch so. */
    private void pressSubtitles(MeetingActivity screen, boolean on) throws InterruptedException {
        ((MeetingBottomFunctionView) videoMoreSheet(screen).requireView().findViewById(R.id.meeting_dialog_video_more_recognize))
                .getClickView().performClick();
        assertNotNull(awaitValue(() -> room().has("subtitleSwitch") && room().get("subtitleSwitch").getAsInt() == (on ? 1 : 0)));
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getMeetingModel().isSubtitleSwitch() == on);
    }

    /** A member's recognised line comes over the room's message channel and shows on the video: its list. */
    private static RecyclerView benSaysALine(MeetingActivity screen) throws Exception {
        MeetingCtoModel model = MeetingLifeCycleHelper.getInstance().getMeetingModel();
        RtmClient ben = RtmClient.createInstance(screen, "stand-in", null);
        ben.login(null, "p2", null);
        RtmChannel channel = ben.createChannel(model.getSdk().getProviderRoomId(), null);
        channel.join(null);
        channel.sendMessage(ben.createMessage("{\"meetingId\":\"" + model.getRoomId() + "\",\"type\":1,\"data\":"
                + "{\"userId\":\"p2\",\"name\":\"Ben Ito\",\"text\":\"Hello all\",\"allText\":\"Hello all\"}}"), null);
        RecyclerView lines = screen.findViewById(R.id.meeting_vs_video_recognize_rv);
        assertNotNull(awaitValue(() -> lines.getVisibility() == View.VISIBLE && lines.getAdapter().getItemCount() == 1));
        channel.release();
        return lines;
    }

    /** The video host's more sheet opens the meeting's file list. */
    @Test
    public void theVideoHostOpensTheFilesOfTheMeetingFromTheMoreSheet() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        View sheet = videoMoreSheet(screen).requireView();
        View file = ((MeetingBottomFunctionView) sheet.findViewById(R.id.meeting_dialog_video_more_file)).getClickView();
        Calls.assertShowsWord(file, R.string.meeting_function_file);
        Calls.assertShowsWord(((MeetingBottomFunctionView) sheet.findViewById(R.id.meeting_dialog_video_more_recognize)).getClickView(),
                R.string.meeting_function_subtitle);

        file.performClick();

        assertEquals(ShareFileListActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    /** The camera button of a video meeting turns the creator's camera off, and the server keeps it. */
    @Test
    public void theCameraButtonOfAVideoMeetingTurnsTheCameraOff() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        assertNotNull(awaitValue(() -> onMike("p1") != null && onMike("p1").get("cameraStatus").getAsInt() == 1));
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened());

        ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_camera)).getClickView().performClick();

        assertNotNull(awaitValue(() -> onMike("p1").get("cameraStatus").getAsInt() == 0));
        assertFalse(MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened());
    }

    /** The room's command that the host turned one's camera off: the camera goes off, the server hears it, and one is told. */
    @Test
    public void aMemberWhoseCameraTheHostTurnsOffIsToldSo() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened());
        // the server links her with the camera on first (a later link would put it back on)
        assertNotNull(awaitValue(() -> onMike("p1") != null && onMike("p1").get("cameraStatus").getAsInt() == 1));

        bensMute(2);

        Calls.await(() -> !MeetingLifeCycleHelper.getInstance().getDeviceHelper().isCameraOpened());
        assertNotNull(awaitValue(() -> onMike("p1").get("cameraStatus").getAsInt() == 0));
        assertEquals(screen.getString(R.string.meeting_toast_camera_be_closed),
                MeetingViewModel.obtain(screen).getUiHelper().getToastData().getValue());
    }

    /** Ada hands her meeting to Ben (from her desktop); his phone turns her mike (1) or camera (2) off. */
    private void bensMute(int... devices) throws InterruptedException {
        String roomId = room().get("roomId").getAsString();
        MeetingRoomTest.adasLinkOpen();
        as("p1", () -> MeetingRequests.giveHost(roomId, "p2", elsewhere()), () -> "p2".equals(room().get("hostUserId").getAsString()));
        for (int device : devices) {
            String status = device == 2 ? "cameraStatus" : "mikeStatus";
            as("p2", () -> {
                if (device == 2) MeetingRequests.muteUserActionTwo(roomId, "p1", new MeetingResponseCallback<>());
                else MeetingRequests.muteUserActionOne(roomId, "p1", new MeetingResponseCallback<>());
            }, () -> onMike("p1").get(status).getAsInt() == 0);
        }
    }

    /** Subtitles that the host turned on from elsewhere come on here with the light heartbeat. */
    @Test
    public void theLightHeartbeatTurnsOnTheSubtitlesThatTheHostSwitchedOnElsewhere() throws Exception {
        openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});

        MeetingToolsTest.<String>answer(on -> MeetingRequests.switchSubtitle(room().get("roomId").getAsString(), true, on));

        // the first heartbeat goes two seconds after the meeting starts
        assertTrue(awaitValue(() -> MeetingLifeCycleHelper.getInstance().getMeetingModel().isSubtitleSwitch()));
    }

    /** The more sheet of a file in the meeting's list, opened from its row. */
    private static DialogFragment fileMore(ShareFileListActivity files) throws InterruptedException {
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View more = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.meeting_item_share_file_more);
        Calls.assertShowsWord(more, R.string.meeting_function_more);
        more.performClick();
        return awaitValue(() -> (DialogFragment) files.getSupportFragmentManager().findFragmentByTag("FileMoreBottomDialog"));
    }

    /** A file added to the meeting whose conversion failed is uploaded again from its more sheet in the list. */
    @Test
    public void aFileWhoseConversionFailedIsUploadedAgainFromTheList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        List<String> uploads = new java.util.concurrent.CopyOnWriteArrayList<>();
        // the server's conversion fails the first time and succeeds the next
        server.route("/gateway/livestream/api/newroom/uploadShareFile", call -> {
            uploads.add(call.require("fileId"));
            JsonObject file = new JsonObject();
            file.addProperty("id", "f" + uploads.size());
            file.addProperty("status", uploads.size() == 1 ? 3 : 1);
            file.addProperty("fileId", call.require("fileId"));
            file.addProperty("fileName", "roadmap.pdf");
            return file;
        });
        ShareFileListActivity files = fileListWithUpload(screen, "roadmap.pdf");

        fileMore(files).requireView().findViewById(R.id.meeting_dialog_file_more_tv0).performClick();

        assertNotNull(awaitValue(() -> uploads.size() == 2));
        assertEquals(uploads.get(0), uploads.get(1));
    }

    /** The host stops sharing the shared file from its more sheet in the list, once confirmed. */
    @Test
    public void theHostStopsSharingAFileFromTheMeetingsList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        shareAFile(screen);
        ShareFileListActivity.Companion.start(screen);
        ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, started(screen)).setup().get();
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 1));

        TextView stop = fileMore(files).requireView().findViewById(R.id.meeting_dialog_file_more_tv0);
        assertEquals("停止共享", stop.getText().toString());
        stop.performClick();
        confirm(files);

        assertNotNull(awaitValue(() -> !room().has("sharing")));
        toldOfFile("quitShareFile");
    }

    /** A file of the meeting removed from Ada's other device: the room's command of it takes it off the list open on this one. */
    @Test
    public void aFileRemovedElsewhereGoesFromTheOpenList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        RecyclerView list = fileListWithUpload(screen, "roadmap.pdf").findViewById(R.id.meeting_vs_file_list_rv);
        String roomId = room().get("roomId").getAsString();
        String fileId = room().getAsJsonArray("files").get(0).getAsJsonObject().get("id").getAsString();
        MeetingRoomTest.adasLinkOpen();
        as("p1", () -> MeetingRequests.removeShareFile(roomId, fileId, new MeetingResponseCallback<>()), () -> room().getAsJsonArray("files").size() == 0);

        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 0));
    }

    /** A file Ben added to the meeting is converted: the room's command of it reloads the list open on Ada's phone, which shows it. */
    @Test
    public void aFileConvertedForAnotherMemberShowsInTheOpenList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        RecyclerView list = fileListWithUpload(screen, "roadmap.pdf").findViewById(R.id.meeting_vs_file_list_rv);
        String roomId = room().get("roomId").getAsString();
        JsonObject kept = new JsonObject();
        kept.addProperty("name", "budget.xlsx");
        String budget = server.store.add("files", kept).get("id").getAsString();
        MeetingRoomTest.adasLinkOpen();
        as("p2", () -> MeetingRequests.uploadShareFile(roomId, budget, "budget.xlsx", new MeetingResponseCallback<>()),
                () -> room().getAsJsonArray("files").size() == 2);

        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 2));
    }

    /** Ben shares the file before his share is told to Ada's phone: her tap on it in the list is refused, and the list says why. */
    @Test
    public void aFileTappedWhileAnotherSharesIsRefusedWithTheReason() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        ShareFileListActivity files = fileListWithUpload(screen, "roadmap.pdf");
        String fileId = room().getAsJsonArray("files").get(0).getAsJsonObject().get("id").getAsString();
        Calls.keepSession("13800000002", "ben-pass-2");
        MeetingToolsTest.<String>answer(shared -> MeetingRequests.shareFile(room().get("roomId").getAsString(), fileId, shared));
        Calls.keepSession("13800000001", "ada-pass-1");

        clickRow(files.findViewById(R.id.meeting_vs_file_list_rv), 0);

        DialogFragment told = awaitValue(() -> (DialogFragment) files.getSupportFragmentManager().findFragmentByTag(MeetingDialogFragment.TAG));
        assertEquals("another member is sharing", ((TextView) ((ViewGroup) told.getView()).getChildAt(1)).getText().toString());
    }

    /** The sharer of a file taps another file of the list: once the switch is confirmed, that one is shared. */
    @Test
    public void theSharerSwitchesToAnotherFileOnceConfirmed() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        shareAFile(screen);
        JsonObject kept = new JsonObject();
        kept.addProperty("name", "budget.xlsx");
        String budget = server.store.add("files", kept).get("id").getAsString();
        ShareFileListActivity.Companion.start(screen);
        ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, started(screen)).setup().get();
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 1));
        files.findViewById(R.id.meeting_vs_file_list_upload).performClick();
        shadowOf(files).receiveResult(started(files), android.app.Activity.RESULT_OK, new Intent()
                .putExtra("extra_share_file_id", budget).putExtra("extra_share_file_name", "budget.xlsx"));
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 2));

        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if ("budget.xlsx".equals(((TextView) row.findViewById(R.id.meeting_item_share_file_title)).getText().toString())) {
                row.performClick();
            }
        }
        confirm(files);

        JsonObject budgetInRoom = room().getAsJsonArray("files").get(1).getAsJsonObject();
        assertNotNull(awaitValue(() -> budgetInRoom.get("id").equals(room().getAsJsonObject("sharing").get("bizId"))));
        assertTrue(awaitValue(files::isFinishing));
    }

    /**
     * In host mode a member off the mike taps a file to share it: once confirmed, they ask the host
     * for the mike, and the file is shared.
     */
    @Test
    public void aMemberInHostModeAsksForTheMikeToShareAFile() throws Exception {
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            ShareFileListActivity files = fileListWithUpload(open(preJoined(roomId), false), "roadmap.pdf");

            clickRow(files.findViewById(R.id.meeting_vs_file_list_rv), 0);
            confirm(files);

            assertNotNull(awaitValue(() -> room().getAsJsonArray("applies").contains(new JsonPrimitive("p2"))));
            // the file, kept for the share, goes up as the request is through
            assertNotNull(awaitValue(() -> room().has("sharing") && room().getAsJsonArray("files").get(0).getAsJsonObject()
                    .get("id").equals(room().getAsJsonObject("sharing").get("bizId"))));
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** Ada shares a file added to the meeting from its list; the room's command of it reaches her over her IM link. */
    private void shareAFile(MeetingActivity screen) throws Exception {
        MeetingRoomTest.adasLinkOpen();
        clickRow(fileListWithUpload(screen, "roadmap.pdf").findViewById(R.id.meeting_vs_file_list_rv), 0);
        assertNotNull(awaitValue(() -> room().has("sharing")));
        toldOfFile("shareFile");
    }

    /**
     * Ada stops the file she shares from the stop button over it: the server's share ends, and the
     * room's command of it takes the members' screens (hers too) out of the share.
     */
    @Test
    public void theSharerStopsTheSharedFileFromTheStopButtonOverIt() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        shareAFile(screen);
        TextView stop = awaitValue(() -> shownFile(screen)).requireView().findViewById(R.id.meeting_vs_share_portrait_top_stop);
        assertEquals(screen.getString(R.string.meeting_share_stop_file), stop.getText().toString());

        stop.performClick();

        assertNotNull(awaitValue(() -> !room().has("sharing")));
        assertNotNull(awaitValue(() -> !MeetingState.getInstance().isShareActive()));
    }

    /** The room's command that Ada shares the file or stops reaches her over her IM link: the meeting's state follows it. */
    private static void toldOfFile(String command) throws InterruptedException {
        assertTrue(awaitValue(() -> MeetingState.getInstance().isShareActive() == "shareFile".equals(command)));
    }

    /** The live host stops the file shared into the live from the stop button over it. */
    @Test
    public void theLiveHostStopsTheSharedFileFromTheButtonOverIt() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);
        shareAFile(screen);
        View stop = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_control_stop).getVisibility() == View.VISIBLE
                ? screen.findViewById(R.id.meeting_fra_live_portrait_control_stop) : null);

        stop.performClick();

        assertNotNull(awaitValue(() -> !room().has("sharing")));
        toldOfFile("quitShareFile");
    }

    /** A tap on the page of the file shared into the live hides the live's controls, a second shows them again. */
    @Test
    public void aTapOnTheFileSharedIntoTheLiveHidesAndShowsTheLivesControls() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[0]);
        shareAFile(screen);
        View page = awaitValue(() -> screen.findViewById(R.id.meeting_fra_share_file_page));
        View top = screen.findViewById(R.id.meeting_fra_live_portrait_control_top);

        page.performClick();
        Calls.awaitAdvancing(() -> top.getAlpha() == 0f);
        page.performClick();
        Calls.awaitAdvancing(() -> top.getAlpha() == 1f);
    }

    /** The host who shares a file stops it from her own actions in the attendees, once confirmed. */
    @Test
    public void theHostStopsHerFileShareFromHerActionsInTheAttendees() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        shareAFile(screen);
        NoLiveAttendeeActivity attendees = attendees(screen);
        RecyclerView actions = actionsOf(attendees, "Ada Stone");

        // the stop-share action comes last
        clickRow(actions, actions.getAdapter().getItemCount() - 1);
        confirm(attendees);

        assertNotNull(awaitValue(() -> !room().has("sharing")));
        toldOfFile("quitShareFile");
    }

    @Test
    public void theHostDeletesAFileFromTheMeetingsList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        ShareFileListActivity files = fileListWithUpload(screen, "budget.xlsx");
        RecyclerView list = files.findViewById(R.id.meeting_vs_file_list_rv);

        fileMore(files).requireView().findViewById(R.id.meeting_dialog_file_more_tv1).performClick();
        confirm(files);
        assertNotNull(awaitValue(() -> room().getAsJsonArray("files").size() == 0));
        assertNotNull(awaitValue(() -> list.getAdapter().getItemCount() == 0));
    }

    @Test
    public void aDebugAccountSetsTheFrameRateOfItsVideo() throws Exception {
        Me.get().open_eid = DebugEidHelper.INSTANCE.getDebugEidSets().iterator().next();
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        View title = awaitValue(() -> screen.findViewById(R.id.meeting_ly_top_control_title));

        title.performClick();
        title.performClick();

        DialogFragment frame = awaitValue(() -> (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("FrameParamsControlDialogFragment"));
        ((SeekBar) frame.requireView().findViewById(R.id.meeting_frame_control_sb_frame)).setProgress(12);
        assertEquals(12, MeetingLifeCycleHelper.getInstance().getRtcEngine().getFrameRate());
    }

    @Test
    public void theHostRemindsTheInviteesWhoHaveNotCome() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2", "p3"}, "p2");
        NoLiveAttendeeActivity.Companion.start(screen);
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();
        View remind = offlinePage(attendees).findViewById(R.id.meeting_fra_attendee_action);

        remind.performClick();

        DialogFragment ways = awaitValue(() -> (DialogFragment) attendees.getSupportFragmentManager().findFragmentByTag("SingleTipDialogFragment"));
        // by message, then by phone
        clickRow(ways.requireView().findViewById(R.id.meeting_dialog_action_rv), 0);
        assertNotNull(awaitValue(() -> server.store.list("roomNotices").size() == 1));
        JsonObject notice = server.store.list("roomNotices").get(0).getAsJsonObject();
        assertEquals("msgNotice", notice.get("way").getAsString());
        assertEquals("[\"p3\"]", notice.get("to").toString());
    }

    /** The host has the invitees who have not come called by phone, from the same remind button. */
    @Test
    public void theHostHasTheInviteesWhoHaveNotComeCalled() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2", "p3"}, "p2");
        NoLiveAttendeeActivity.Companion.start(screen);
        NoLiveAttendeeActivity attendees = Robolectric.buildActivity(NoLiveAttendeeActivity.class, started(screen)).setup().get();
        offlinePage(attendees).findViewById(R.id.meeting_fra_attendee_action).performClick();

        DialogFragment ways = awaitValue(() -> (DialogFragment) attendees.getSupportFragmentManager().findFragmentByTag("SingleTipDialogFragment"));
        clickRow(ways.requireView().findViewById(R.id.meeting_dialog_action_rv), 1);

        assertNotNull(awaitValue(() -> server.store.list("roomNotices").size() == 1));
        JsonObject notice = server.store.list("roomNotices").get(0).getAsJsonObject();
        assertEquals("voiceNotice", notice.get("way").getAsString());
        assertEquals("[\"p3\"]", notice.get("to").toString());
    }

    /** The meeting's floating ball over the screens, once it floats there. */
    private static View theBall() throws InterruptedException {
        return awaitValue(MeetingToolsTest::ballShown);
    }

    private static View ballShown() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) Shadows.shadowOf((WindowManager) app.getSystemService(WindowManager.class));
        return windows.getViews().stream()
                .filter(view -> view.findViewById(R.id.meeting_float_ball_iv_big) != null).findFirst().orElse(null);
    }

    /** Away from the meeting's screen, its ball counts the meeting's time on; a phone call pauses it there while the meeting's time goes on. */
    @Test
    public void theMeetingsBallCountsItsTimeUntilAPhoneCallPausesIt() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        screen.onBackPressed();
        TextView time = theBall().findViewById(R.id.meeting_float_ball_tv_time);
        String first = time.getText().toString();
        Calls.await(() -> !first.contentEquals(time.getText()));

        shadowOf((TelephonyManager) ApplicationProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        String paused = screen.getString(R.string.meeting_float_pause);
        Calls.await(() -> paused.contentEquals(time.getText()));
        String meetingTime = MeetingLifeCycleHelper.getInstance().getTimeText();
        Calls.await(() -> !meetingTime.equals(MeetingLifeCycleHelper.getInstance().getTimeText()));
        assertEquals(paused, time.getText().toString());
    }

    /** In a time zone half an hour off the hour, the meeting's ball counts its time from 00:00 too. */
    @Test
    public void theMeetingsBallCountsFromNoughtInAHalfHourZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ShadowSettings.setCanDrawOverlays(true);
            openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}).onBackPressed();
            TextView time = theBall().findViewById(R.id.meeting_float_ball_tv_time);
            assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Back to the meeting from its ball during a phone call: its screen opens under the call's cover, rejoin held until the call ends. */
    @Test
    public void backToTheMeetingFromItsBallDuringAPhoneCallShowsTheCallsCover() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}).onBackPressed();
        theBall();
        shadowOf((TelephonyManager) ApplicationProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Calls.await(() -> MeetingLifeCycleHelper.getInstance().isCalling());

        MeetingActivity back = Robolectric.buildActivity(MeetingActivity.class, tapOnTheBall()).setup().get();

        View cover = back.findViewById(R.id.meeting_act_main_ly_calling);
        assertNotNull(awaitValue(() -> cover.getVisibility() == View.VISIBLE));
        assertFalse(back.findViewById(R.id.meeting_act_main_calling_rejoin).isEnabled());
    }

    /** A phone call that comes during the meeting closes the meeting's page open over its screen (its file list). */
    @Test
    public void aPhoneCallClosesTheMeetingsFileList() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"});
        ShareFileListActivity.Companion.start(screen);
        ShareFileListActivity files = Robolectric.buildActivity(ShareFileListActivity.class, started(screen)).setup().get();
        assertFalse(files.isFinishing());

        shadowOf((TelephonyManager) ApplicationProvider.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK);

        assertTrue(awaitValue(files::isFinishing));
    }

    /** The ball dragged down into the screen's left half goes to its left edge; the meeting left again puts its ball back there. */
    @Test
    public void theBallDraggedToTheLeftComesBackWhereItWasLeft() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        openMeeting(MeetingCtoModel.MEETING_TYPE_AUDIO, new String[]{"p2"}).onBackPressed();
        View ball = theBall();
        int top = ((WindowManager.LayoutParams) ball.getLayoutParams()).y;
        int width = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;

        ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, width - 5, top + 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, width / 4, top + 45, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, width / 4, top + 45, 0));
        assertEquals(0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);

        Robolectric.buildActivity(MeetingActivity.class, tapOnTheBall()).setup().get().onBackPressed();

        View next = awaitValue(() -> ballShown() != ball ? ballShown() : null);
        assertEquals(0, ((WindowManager.LayoutParams) next.getLayoutParams()).x);
        assertEquals(top + 40, ((WindowManager.LayoutParams) next.getLayoutParams()).y);
    }

    /** Ben, away from the meeting in its ball with his mike open: the host's mute-all turns the ball's mike off, and her putting him out takes the ball away. */
    @Test
    public void aMembersBallShowsTheHostsMuteAndGoesWhenTheHostPutsThemOut() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, false);
        try {
            MeetingActivity screen = open(preJoined(roomId), false);
            ((MeetingBottomFunctionView) screen.findViewById(R.id.meeting_ly_bottom_mcf_mike)).getLyAction().performClick();
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().getDeviceHelper().isMikeOpened());
            screen.onBackPressed();
            android.widget.ImageView mike = theBall().findViewById(R.id.meeting_float_ball_iv_big);
            assertEquals(R.drawable.meeting_vector_float_mike_on, shadowOf(mike.getDrawable()).getCreatedFromResId());

            as("p1", () -> MeetingRequests.muteAllActionOne(roomId, new MeetingResponseCallback<>()), () -> onMike("p2").get("mikeStatus").getAsInt() == 0);
            Calls.await(() -> shadowOf(mike.getDrawable()).getCreatedFromResId() == R.drawable.meeting_vector_float_mike_off);

            as("p1", () -> MeetingRequests.kick(roomId, "p2", elsewhere()), () -> !room().getAsJsonArray("members").contains(new JsonPrimitive("p2")));
            Calls.await(() -> MeetingLifeCycleHelper.getInstance().isNotReady());
            assertFalse(MeetingFloatBall.getInstance().isShowing());
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }

    /** A tap on the shared file hides its controls above and below it, a second shows them; turned to landscape, a tap hides its controls there. */
    @Test
    public void aTapOnTheSharedFileHidesAndShowsItsControls() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"});
        shareAFile(screen);
        ShareFileFragment portrait = awaitValue(() -> shownFile(screen));
        View page = portrait.requireView().findViewById(R.id.meeting_fra_share_file_page);
        View top = portrait.requireView().findViewById(R.id.meeting_share_portrait_top);

        page.performClick();
        Calls.awaitAdvancing(() -> top.getAlpha() == 0f);
        page.performClick();
        Calls.awaitAdvancing(() -> top.getAlpha() == 1f);

        portrait.requireView().findViewById(R.id.meeting_ly_top_control_land).performClick();
        ShareFileFragment landscape = awaitValue(() -> shownFile(screen) != portrait ? shownFile(screen) : null);
        View landTop = landscape.requireView().findViewById(R.id.meeting_share_land_top);
        landscape.requireView().findViewById(R.id.meeting_fra_share_file_page).performClick();
        Calls.awaitAdvancing(() -> landTop.getAlpha() == 0f);
    }

    /**
     * The live host taps the comment bar: as the keyboard comes up (the window's visible height
     * shrinking), the input bar rides on it; a tap above the bar puts the bar and the keyboard away.
     */
    @Test
    public void theLivesCommentInputRidesOnTheKeyboardAndATapAboveItPutsItAway() throws Exception {
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_LIVE, new String[]{"p2"});
        View input = awaitValue(() -> screen.findViewById(R.id.meeting_fra_live_portrait_ly_input));
        screen.findViewById(R.id.meeting_fra_live_portrait_control_connected_cl).performClick();
        android.view.Display display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        int fullHeight = display.getHeight();
        try {
            shadowOf(display).setHeight(fullHeight - 200);
            screen.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();

            Calls.await(() -> input.getVisibility() == View.VISIBLE);
            assertEquals(-200f, input.getTranslationY(), 0f);
            android.view.inputmethod.InputMethodManager keyboard = screen.getSystemService(android.view.inputmethod.InputMethodManager.class);
            assertTrue(shadowOf(keyboard).isSoftInputVisible());

            screen.findViewById(R.id.meeting_fra_live_portrait_input_top).performClick();
            assertEquals(View.INVISIBLE, input.getVisibility());
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        } finally {
            shadowOf(display).setHeight(fullHeight);
        }
    }

    /** Away from her video meeting in its ball, Ada's camera and mike, turned off by the room's command, show off on the ball. */
    @Test
    public void theVideoMeetingsBallShowsTheCameraAndMikeTheHostTurnsOff() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MeetingActivity screen = openMeeting(MeetingCtoModel.MEETING_TYPE_VIDEO, new String[]{"p2"}, "p2");
        LocalDeviceHelper devices = MeetingLifeCycleHelper.getInstance().getDeviceHelper();
        Calls.await(() -> devices.isCameraOpened() && devices.isMikeOpened());
        assertNotNull(awaitValue(() -> onMike("p1") != null && onMike("p1").get("cameraStatus").getAsInt() == 1));
        screen.onBackPressed();
        android.widget.ImageView camera = theBall().findViewById(R.id.meeting_float_ball_iv_big);
        android.widget.ImageView mike = theBall().findViewById(R.id.meeting_float_ball_iv_small);
        assertEquals(R.drawable.meeting_vector_float_camera_on, shadowOf(camera.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.meeting_vector_float_mike_on, shadowOf(mike.getDrawable()).getCreatedFromResId());

        bensMute(1, 2);

        Calls.await(() -> shadowOf(camera.getDrawable()).getCreatedFromResId() == R.drawable.meeting_vector_float_camera_off
                && shadowOf(mike.getDrawable()).getCreatedFromResId() == R.drawable.meeting_vector_float_mike_off);
    }

    /** Ben asks for the mike in Ada's host-mode audio meeting and leaves its screen: his ball shows the mike off until the host agrees, then on. */
    @Test
    public void aMembersBallShowsTheMikeOnceTheHostAgreesToHisRequest() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        String roomId = meetingForBen(MeetingCtoModel.MEETING_TYPE_AUDIO, true);
        try {
            asksForTheMikeInAdasMeeting(roomId).onBackPressed();
            android.widget.ImageView mike = theBall().findViewById(R.id.meeting_float_ball_iv_big);
            assertEquals(R.drawable.meeting_vector_float_mike_off, shadowOf(mike.getDrawable()).getCreatedFromResId());

            hostAnswersBensRequest(agreed -> MeetingRequests.agreeApplyMike(roomId, "p2", agreed));

            Calls.await(() -> shadowOf(mike.getDrawable()).getCreatedFromResId() == R.drawable.meeting_vector_float_mike_on);
        } finally {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
    }
}
