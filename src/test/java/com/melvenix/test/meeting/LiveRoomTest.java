package com.melvenix.test.meeting;

import static com.melvenix.test.server.Calls.assertShowsWord;
import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.galvonex.meeting.av.bean.CmdParamsBean;
import com.galvonex.meeting.av.bean.MsgParamsBean;
import com.galvonex.meeting.av.helper.main.LiveRoomController;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.home.BeInvitedDialogFragment;
import com.galvonex.meeting.live.busi.ing.home.LiveFunction;
import com.galvonex.meeting.live.busi.ing.home.ShareDialogFragment;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.CountTimer;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.ILiveMessage;
import com.tencent.ilivesdk.data.msg.ILiveCustomMessage;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;

import org.json.JSONObject;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.test.core.app.ApplicationProvider;

import com.flyco.tablayout.CommonTabLayout;
import com.galvonex.meeting.av.widget.VideoRenderParams;
import com.galvonex.meeting.live.busi.ing.floatball.FloatBallController;
import com.galvonex.meeting.live.busi.ing.floatball.FloatWindow;
import com.galvonex.meeting.live.busi.ing.helper.LiveHelper;
import com.galvonex.meeting.live.busi.ing.home.LiveActivity;
import com.galvonex.meeting.live.busi.ing.home.LiveMainFragment;
import com.galvonex.meeting.live.busi.ing.home.LiveSubVideo;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.busi.inviteconnect.InviteConnectActivity;
import com.galvonex.meeting.live.busi.inviteconnect.MicConnectManagerDialog;
import com.galvonex.meeting.live.busi.inviteconnect.MicSelectedDialogFragment;
import com.galvonex.meeting.live.busi.member.InvitedFragment;
import com.galvonex.meeting.live.busi.member.LiveMemberActivity;
import com.galvonex.meeting.live.busi.member.OnlineFragment;
import com.galvonex.meeting.live.request.LiveRequestCallback;
import com.galvonex.meeting.live.request.LiveRoomApi;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.melvenix.client.R;
import com.melvenix.server.StubServer;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.provider.Settings;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The live room: the host opens a live with invitees and sees, from the room, who
 * watches and who was invited and has not come.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

    @Rule
    public final ServerRule server = new ServerRule().withSession("13800000001", "ada-pass-1");
    private FragmentActivity home;
    private LiveActivity room;
    private ActivityController<LiveActivity> roomScreen;

    @Before
    public void setUp() throws Exception {
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (room != null) {
            // the host ends the live, as its close button does
            LiveViewModelImpl.get(room).close();
        }
        Calls.settle();
    }

    private static LiveCtoModel entered(boolean create, String roomId) throws InterruptedException {
        LiveCtoModel[] room = new LiveCtoModel[1];
        LiveRequestCallback callback = new LiveRequestCallback() {
            @Override
            protected void onLiveModel(LiveCtoModel liveCtoModel) {
                room[0] = liveCtoModel;
            }
        };
        if (create) {
            LiveRoomApi.createRoom(Arrays.asList("p2", "p3"), null, false, 0, callback);
        } else {
            LiveRoomApi.joinRoom(roomId, callback);
        }
        return awaitValue(() -> room[0]);
    }

    private LiveMainFragment openLive() throws Exception {
        return openLive(false);
    }

    /**
     * p1 opens a live for p2 and p3, p2 comes to watch, and the live screen opens on its main page,
     * for p1 (the host) or for p2 (a viewer).
     */
    private LiveMainFragment openLive(boolean asViewer) throws Exception {
        LiveCtoModel live = entered(true, null);
        Calls.keepSession("13800000002", "ben-pass-2");
        LiveCtoModel watched = entered(false, live.getYzjRoomId());
        if (!asViewer) {
            Calls.keepSession("13800000001", "ada-pass-1");
        }
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        LiveActivity.start(home, asViewer ? watched : live, !asViewer);

        roomScreen = Robolectric.buildActivity(LiveActivity.class, started(home)).setup();
        room = roomScreen.get();
        return awaitValue(() -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof LiveMainFragment && f.getView() != null) {
                    return (LiveMainFragment) f;
                }
            }
            return null;
        });
    }

    /** The server's answer lacks the room's sign-in: the live can't join its room, and leaving from the notice ends it. */
    @Test
    public void aLiveThatCannotSignIntoItsRoomIsEndedFromTheNotice() throws Exception {
        LiveCtoModel live = entered(true, null);
        JsonObject answer = JsonUtils.getGson().toJsonTree(live).getAsJsonObject();
        answer.addProperty("providerUsrToken", "");
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LiveActivity.start(home, JsonUtils.getGson().fromJson(answer, LiveCtoModel.class), true);
        room = Robolectric.buildActivity(LiveActivity.class, started(home)).setup().get();

        DialogFragment failed = awaitValue(() -> (DialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(MeetingDialogFragment.TAG));
        assertEquals(room.getString(R.string.meeting_av_dialog_init_fail_title),
                ((TextView) ((ViewGroup) failed.getView()).getChildAt(0)).getText().toString());
        failed.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_LEFT).performClick();

        assertTrue(room.isFinishing());
        liveClosedOnTheServer(live.getYzjRoomId());
    }

    @Test
    public void theHostSeesWhoWatchesTheLiveAndWhoWasInvited() throws Exception {
        LiveMainFragment main = openLive();
        // the room's people (the host and the viewer who came) and the invitee who has not come
        // are loaded, each from its own answer, before the count is tapped: the member screen
        // takes both lists as they are at the tap
        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2
                && LiveViewModelImpl.get(room).getAllPeople().getWaitingPeople().size() == 1));
        main.getView().findViewById(R.id.meeting_fra_live_main_ly_num).performClick();
        Intent list = started(room);
        assertEquals(LiveMemberActivity.class.getName(), list.getComponent().getClassName());
        LiveMemberActivity members = Robolectric.buildActivity(LiveMemberActivity.class, list).setup().get();
        CommonTabLayout tabs = members.findViewById(R.id.meeting_act_all_ltl);
        String invited = members.getString(R.string.meeting_online_format_invited, 1);
        assertNotNull(awaitValue(() -> invited.equals(tabs.getTitleView(1).getText().toString())));
        String online = members.getString(R.string.meeting_online_format_now, 2);
        assertNotNull(awaitValue(() -> online.equals(tabs.getTitleView(0).getText().toString())));

        assertEquals(online, Calls.wordOn(tabs.getTitleView(0))); // the tab bar on the screen, under the pages
        assertEquals(invited, Calls.wordOn(tabs.getTitleView(1)));
        tabs.getChildAt(1).performClick(); // the invited tab turns the pages to its list
        assertEquals(1, ((ViewPager) members.findViewById(R.id.meeting_act_all_vp)).getCurrentItem());
    }

    @Test
    public void theHostInvitesAColleagueFromTheMemberList() throws Exception {
        com.melvenix.test.im.GroupManagersTest.hire(server, "p4", "Dan Roe");
        com.melvenix.test.im.GroupManagersTest.cachePeople(server);
        LiveMainFragment main = openLive();
        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getAllPeople().getWaitingPeople().size() == 1));
        main.getView().findViewById(R.id.meeting_fra_live_main_ly_num).performClick();
        Intent list = started(room);
        LiveMemberActivity members = Robolectric.buildActivity(LiveMemberActivity.class, list).setup().get();

        members.findViewById(R.id.btn_right).performClick();

        MeetingToolsTest.pickColleague(members, "p4");
        assertTrue(awaitValue(members::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        shadowOf(room).receiveResult(list, Activity.RESULT_OK, null);

        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();
        assertNotNull(awaitValue(() -> server.store.find("liveRooms", "yzjRoomId", roomId).getAsJsonArray("invitees")
                .contains(new JsonPrimitive("p4"))));
        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getAllPeople().getWaitingPeople().size() == 2));
    }

    /** The host taps the live's member count once its people and the invitee who has not come are loaded. */
    private LiveMemberActivity openMembers() throws Exception {
        LiveMainFragment main = openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2
                && LiveViewModelImpl.get(room).getAllPeople().getWaitingPeople().size() == 1);
        main.getView().findViewById(R.id.meeting_fra_live_main_ly_num).performClick();
        return Robolectric.buildActivity(LiveMemberActivity.class, started(room)).setup().get();
    }

    /** The action of the named person's row on the member screen's tab, confirmed in its dialog. */
    private static void confirmRowAction(LiveMemberActivity members, Class<? extends Fragment> tab, String name)
            throws InterruptedException {
        Fragment page = awaitValue(() -> members.getSupportFragmentManager().getFragments().stream()
                .filter(tab::isInstance).findFirst().orElse(null));
        RecyclerView rows = page.getView().findViewById(R.id.meeting_fra_rv);
        View row = awaitValue(() -> {
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    rows.scrollToPosition(i); // the rows below the screen's end are laid out when scrolled to
                } else if (name.contentEquals(((TextView) holder.itemView.findViewById(R.id.meeting_item_member_name)).getText())) {
                    return holder.itemView;
                }
            }
            return null;
        });
        row.findViewById(R.id.meeting_item_member_action).performClick();
        yesTo(page.getChildFragmentManager());
    }

    @Test
    public void theHostPutsAViewerOutOfTheLiveFromTheMemberList() throws Exception {
        LiveMemberActivity members = openMembers();
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();

        confirmRowAction(members, OnlineFragment.class, "Ben Ito");

        assertNotNull(awaitValue(() -> server.store.find("liveRooms", "yzjRoomId", roomId).getAsJsonArray("forbidden")));
        assertFalse(server.store.find("liveRooms", "yzjRoomId", roomId).getAsJsonArray("members").contains(new JsonPrimitive("p2")));
        CommonTabLayout tabs = members.findViewById(R.id.meeting_act_all_ltl);
        String online = members.getString(R.string.meeting_online_format_now, 1);
        assertNotNull(awaitValue(() -> online.equals(tabs.getTitleView(0).getText().toString())));
    }

    @Test
    public void theHostCallsAgainAnInviteeWhoHasNotCome() throws Exception {
        LiveMemberActivity members = openMembers();
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();

        confirmRowAction(members, InvitedFragment.class, "Cleo Park");

        assertNotNull(awaitValue(() -> server.store.find("liveRooms", "yzjRoomId", roomId).getAsJsonObject("pushedAt")));
        assertTrue(server.store.find("liveRooms", "yzjRoomId", roomId).getAsJsonObject("pushedAt").has("p3"));
        String told = members.getString(R.string.meeting_av_toast_invite_again_success);
        assertNotNull(awaitValue(() -> ShadowToast.showedToast(told) ? true : null));
    }

    @Test
    public void theHostInvitesAViewerToConnectTheirMic() throws Exception {
        LiveMainFragment main = openLive();
        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2));
        Intent pick = askToInvite(main);
        InviteConnectActivity invite = Robolectric.buildActivity(InviteConnectActivity.class, pick).setup().get();
        RecyclerView people = invite.findViewById(R.id.meeting_act_invite_connect_rv_normal);
        // under the header: the host, who is on the mic already, then the viewer who came to pick;
        // the list gets the room below the title bar
        assertEquals(3, people.getAdapter().getItemCount());
        RecyclerView.ViewHolder host = awaitValue(() -> people.findViewHolderForAdapterPosition(1));
        assertNotNull(host);
        assertEquals("Ada Stone", ((TextView) host.itemView.findViewById(R.id.meeting_item_invite_connect_name)).getText().toString());
        RecyclerView.ViewHolder row = people.findViewHolderForAdapterPosition(2);
        assertEquals("Ben Ito", ((TextView) row.itemView.findViewById(R.id.meeting_item_invite_connect_name)).getText().toString());
        row.itemView.findViewById(R.id.meeting_item_invite_connect).performClick();
        invite.findViewById(R.id.meeting_act_invite_connect_rv_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, null);

        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getConnectPeople().getPendingInvites().size() == 1));
        assertEquals("p2", LiveViewModelImpl.get(room).getConnectPeople().getPendingInvites().get(0).getLiveId());
        // Ben does not answer in 20 seconds: the invite lapses and the host is told he is busy
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertTrue(LiveViewModelImpl.get(room).getConnectPeople().getPendingInvites().isEmpty());
        assertTrue(ShadowToast.showedToast(room.getString(R.string.meeting_tip_format_busy, "Ben Ito")));
    }

    /** The host taps the mic manager's invite: the picker of viewers to invite onto the mic opens. */
    private Intent askToInvite(LiveMainFragment main) throws InterruptedException {
        View invite = openMicManager(main).getDialog().findViewById(R.id.meeting_dialog_mic_manager_invite);
        assertShowsWord(invite, R.string.meeting_invite_connect_title);
        invite.performClick();
        Intent pick = started(room);
        assertEquals(InviteConnectActivity.class.getName(), pick.getComponent().getClassName());
        return pick;
    }

    /** The person's row in the invite picker, once laid out. */
    private static View inviteRow(InviteConnectActivity invite, String person) throws InterruptedException {
        RecyclerView people = invite.findViewById(R.id.meeting_act_invite_connect_rv_normal);
        return awaitValue(() -> {
            for (int i = 0; i < people.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = people.findViewHolderForAdapterPosition(i);
                TextView name = row == null ? null : row.itemView.findViewById(R.id.meeting_item_invite_connect_name);
                if (name != null && person.contentEquals(name.getText())) {
                    return row.itemView.findViewById(R.id.meeting_item_invite_connect);
                }
            }
            return null;
        });
    }

    /**
     * Ben's invitation onto the mic is still unanswered when the host invites again: Ben is listed
     * among the fixed rows (counted, not pickable) and Cleo, who came later, is picked.
     */
    @Test
    public void theHostInvitesAgainWhileAnInvitationIsUnanswered() throws Exception {
        LiveMainFragment main = openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);
        fromTheRoom("p3", 2052); // Cleo's enter() as she comes in
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 3);
        Intent pick = askToInvite(main);
        InviteConnectActivity invite = Robolectric.buildActivity(InviteConnectActivity.class, pick).setup().get();
        inviteRow(invite, "Ben Ito").performClick();
        invite.findViewById(R.id.meeting_act_invite_connect_rv_submit).performClick();
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, null);
        Calls.await(() -> LiveViewModelImpl.get(room).getConnectPeople().getPendingInvites().size() == 1);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a tap after the mic button's double-tap guard
        pick = askToInvite(main);
        invite = Robolectric.buildActivity(InviteConnectActivity.class, pick).setup().get();
        // under the header: the host on the mic, Ben who was invited, then Cleo
        RecyclerView people = invite.findViewById(R.id.meeting_act_invite_connect_rv_normal);
        assertEquals(4, people.getAdapter().getItemCount());
        assertFalse(inviteRow(invite, "Ben Ito").isEnabled());
        TextView submit = invite.findViewById(R.id.meeting_act_invite_connect_rv_submit);
        assertEquals(invite.getString(R.string.meeting_invite_connect_format_submit, 2, 4), submit.getText().toString());
        inviteRow(invite, "Cleo Park").performClick();
        assertEquals(invite.getString(R.string.meeting_invite_connect_format_submit, 3, 4), submit.getText().toString());
        submit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(invite).getResultCode());
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, null);

        Calls.await(() -> LiveViewModelImpl.get(room).getConnectPeople().getPendingInvites().size() == 2);
        assertEquals("p3", LiveViewModelImpl.get(room).getConnectPeople().getPendingInvites().get(1).getLiveId());
    }

    /**
     * Ben shares his screen in the live and the host puts it on the main screen: the comments say
     * when the shared screen stops and when it comes back.
     */
    @Test
    public void theCommentsTellWhenTheSharedScreenOnTheMainScreenStopsAndComesBack() throws Exception {
        LiveMainFragment main = openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);
        // Ben's shared screen comes on in the room, as the SDK reports another device's screen
        ILiveRoomManager.getInstance().getOption().getMemberStatusListener().onEndpointsUpdateInfo(7, new String[]{"p2"});
        Calls.await(() -> showsVideoOf(main, "p2"));
        toTheMainScreen(main, "p2");
        assertTrue(LiveHelper.getInstance().getMainParams().isSecondaryStream());
        List<LivingMsgBean> said = LiveHelper.getInstance().getMessages();

        ILiveRoomManager.getInstance().getOption().getMemberStatusListener().onEndpointsUpdateInfo(8, new String[]{"p2"});
        String stopped = room.getString(R.string.meeting_msg_close_screen);
        Calls.await(() -> stopped.equals(said.get(said.size() - 1).getMsg()));

        ILiveRoomManager.getInstance().getOption().getMemberStatusListener().onEndpointsUpdateInfo(7, new String[]{"p2"});
        String back = room.getString(R.string.meeting_msg_open_screen);
        Calls.await(() -> back.equals(said.get(said.size() - 1).getMsg()));
    }

    @Test
    public void theHostTapsAViewersVideoAndPutsItOnTheMainScreen() throws Exception {
        LiveMainFragment main = openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);
        // Ben's camera comes on in the room, as the SDK reports another device's video
        ILiveRoomManager.getInstance().getOption().getMemberStatusListener().onEndpointsUpdateInfo(3, new String[]{"p2"});
        List<LiveSubVideo> windows = new ArrayList<>();
        Calls.await(() -> {
            windows.clear();
            collect(main.getView(), windows);
            windows.removeIf(w -> !"p2".equals(w.getLiveRootView().getIdentifier())); // Ben's, not the host's own
            return !windows.isEmpty();
        });
        // a swipe to the clear page hides the small windows, the swipe back shows them again
        ViewPager pages = room.findViewById(R.id.act_live_render_vp);
        pages.setCurrentItem(0);
        assertEquals(View.INVISIBLE, windows.get(0).getLiveRootView().getVisibility());
        pages.setCurrentItem(1);
        assertEquals(View.VISIBLE, windows.get(0).getLiveRootView().getVisibility());

        windows.get(0).performClick();
        ShadowLooper.idleMainLooper();
        MicSelectedDialogFragment sheet = (MicSelectedDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(MicSelectedDialogFragment.TAG);
        assertNotNull("no mic sheet", sheet);
        assertShowsWord(sheet.getDialog().findViewById(R.id.meeting_live_dialog_select_mic_cut), R.string.meeting_action_switch_main);
        assertShowsWord(sheet.getDialog().findViewById(R.id.meeting_live_dialog_select_mic_disconnect), R.string.meeting_live_disconnect);
        assertShowsWord(sheet.getDialog().findViewById(R.id.meeting_live_dialog_select_mic_cancel), R.string.meeting_cancel);
        sheet.getDialog().findViewById(R.id.meeting_live_dialog_select_mic_cut).performClick();

        Calls.await(() -> "p2".equals(VideoRenderParams.VideoIdentifierUtil.stripSuffix(
                LiveHelper.getInstance().getMainParams().getIdentifier())));
    }

    /** The host puts one viewer's video on the main screen, then another's: the first goes back to a small window. */
    @Test
    public void theHostSwitchesTheMainScreenFromOneViewerToAnother() throws Exception {
        LiveMainFragment main = openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);
        fromTheRoom("p3", 2052); // Cleo's enter() as she comes in
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 3);
        // Ben's and Cleo's cameras come on in the room
        ILiveRoomManager.getInstance().getOption().getMemberStatusListener().onEndpointsUpdateInfo(3, new String[]{"p2", "p3"});
        Calls.await(() -> showsVideoOf(main, "p2") && showsVideoOf(main, "p3"));
        toTheMainScreen(main, "p2");

        toTheMainScreen(main, "p3");

        Calls.await(() -> showsVideoOf(main, "p2"));
        assertFalse(showsVideoOf(main, "p3"));
    }

    /** The host taps the person's small window and cuts it onto the main screen. */
    private void toTheMainScreen(LiveMainFragment main, String id) throws InterruptedException {
        List<LiveSubVideo> windows = new ArrayList<>();
        collect(main.getView(), windows);
        windows.stream().filter(w -> id.equals(w.getLiveRootView().getIdentifier())).findFirst().get().performClick();
        ShadowLooper.idleMainLooper();
        MicSelectedDialogFragment sheet = (MicSelectedDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(MicSelectedDialogFragment.TAG);
        sheet.getDialog().findViewById(R.id.meeting_live_dialog_select_mic_cut).performClick();
        Calls.await(() -> id.equals(VideoRenderParams.VideoIdentifierUtil.stripSuffix(
                LiveHelper.getInstance().getMainParams().getIdentifier())));
    }

    /** The host's share button opens the ways to share the live (two); the one labelled {@code label} is tapped. */
    private void shareTheLiveBy(String label) throws Exception {
        LiveMainFragment main = openLive();
        main.getView().findViewById(R.id.meeting_fra_live_main_share).performClick();
        ShareDialogFragment sheet = awaitValue(() -> (ShareDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(ShareDialogFragment.TAG));
        ViewGroup ways = (ViewGroup) sheet.getView();
        View way = null;
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (label.contentEquals(((TextView) ways.getChildAt(i)).getText())) {
                way = ways.getChildAt(i);
            }
        }
        assertEquals(2, ways.getChildCount());
        way.performClick();
    }

    @Test
    public void theHostCopiesTheLinkOfTheLive() throws Exception {
        shareTheLiveBy("Copy link");
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(server.url() + "/live?yzjRoomId=" + LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId(),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The host shares the live into a chat: the forward picker gets the live's card, whose link opens the live. */
    @Test
    public void theHostSharesTheLiveIntoAChat() throws Exception {
        shareTheLiveBy(home.getString(R.string.meeting_live));
        Intent forward = started(room);
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        JSONObject card = new JSONObject(((SendMessageItem) forward.getSerializableExtra("ShareMsg")).param);
        assertEquals("cloudhub://live?yzjRoomId=" + LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId(),
                card.getString("webpageUrl"));
        assertEquals("Ada Stone live", card.getString("title"));
    }

    @Test
    public void aViewerCommentsAndLikesTheLive() throws Exception {
        LiveMainFragment main = openLive(true);
        View page = main.getView();
        // the comment prompt opens the box; the keyboard's send key sends, as the send button does
        page.findViewById(R.id.meeting_fra_live_main_msg_tip).performClick();
        EditText box = page.findViewById(R.id.meeting_fra_main_et_msg);
        box.setText("Hello all");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        box.setText("Hi again");
        page.findViewById(R.id.meeting_fra_main_send).performClick();
        page.findViewById(R.id.meeting_fra_live_main_like).performClick();
        RecyclerView comments = page.findViewById(R.id.meeting_fra_live_main_rv_msg);
        Calls.await(() -> comments.getAdapter().getItemCount() >= 3);
        List<LivingMsgBean> said = LiveHelper.getInstance().getMessages();
        assertEquals("Hello all", said.get(said.size() - 3).getMsg());
        assertEquals("Hi again", said.get(said.size() - 2).getMsg());
        assertTrue(said.get(said.size() - 1).getMsg().length() > 0);
    }

    /**
     * A viewer taps the comment prompt: as the keyboard comes up (the window's visible height shrinking),
     * the input bar and the comments ride on it in place of the function bar; the keyboard going down
     * puts them back.
     */
    @Test
    public void theLivesCommentInputRidesOnTheKeyboard() throws Exception {
        View page = openLive(true).getView();
        View input = page.findViewById(R.id.meeting_fra_main_input);
        View functions = page.findViewById(R.id.meeting_fra_main_function);
        View comments = page.findViewById(R.id.meeting_fra_live_main_rv_msg);
        page.findViewById(R.id.meeting_fra_live_main_msg_tip).performClick();
        android.view.Display display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay();
        int fullHeight = display.getHeight();
        try {
            shadowOf(display).setHeight(fullHeight - 300);
            room.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
            ShadowLooper.idleMainLooper();

            assertEquals(View.VISIBLE, input.getVisibility());
            assertEquals(View.INVISIBLE, functions.getVisibility());
            assertEquals(-300f, input.getTranslationY(), 0f);
            assertEquals(-300f, comments.getTranslationY(), 0f);

            shadowOf(display).setHeight(fullHeight);
            room.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
            ShadowLooper.idleMainLooper();

            assertEquals(View.INVISIBLE, input.getVisibility());
            assertEquals(View.VISIBLE, functions.getVisibility());
            assertEquals(0f, comments.getTranslationY(), 0f);
        } finally {
            shadowOf(display).setHeight(fullHeight);
        }
    }

    /** A viewer asks the host for the mic: the request button counts its 25 s down, and frees itself when no answer comes. */
    @Test
    public void aViewerAsksForTheMicAndSeesTheCountdown() throws Exception {
        LiveMainFragment main = openLive(true);
        LiveFunction ask = main.getView().findViewById(R.id.meeting_fra_live_main_request_mic);
        ask.performClick();
        yesTo(main.getChildFragmentManager());
        Calls.await(ask::isInProgress);

        // the host does not answer: the countdown runs its 25 s out and the button is free again
        ShadowLooper.idleMainLooper(24, TimeUnit.SECONDS);
        assertTrue(ask.isInProgress());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(ask.isInProgress());
    }

    /** A command of another member (LiveCommands' userAction and its default params) arrives from the room as the SDK hands it on. */
    private static void fromTheRoom(String sender, int action) throws Exception {
        String command = new JSONObject().put("userAction", action)
                .put("actionParam", JsonUtils.getGson().toJson(new CmdParamsBean())).toString();
        ILiveCustomMessage message = new ILiveCustomMessage(command.getBytes(), "");
        message.setSender(sender);
        ILiveRoomManager.getInstance().getConfig().getRoomMsgListener().onNewMessage(message);
    }

    /** The host's invitation onto the mic (inviteConnectFinal) arrives from the room as the SDK hands it on: the viewer is asked. */
    private BeInvitedDialogFragment invitedByTheHost() throws Exception {
        fromTheRoom("p1", 1795);
        return awaitValue(() -> (BeInvitedDialogFragment) room.getSupportFragmentManager()
                .findFragmentByTag(BeInvitedDialogFragment.TAG));
    }

    @Test
    public void aViewerInvitedByTheHostTurnsTheCameraOnAndHangsUp() throws Exception {
        LiveMainFragment main = openLive(true);
        assertFalse(LiveRoomController.getInstance().isCameraEnabled());
        invitedByTheHost().getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        Calls.await(() -> LiveRoomController.getInstance().isCameraEnabled());

        // and leaves the mic again (hang up, confirmed): the camera goes off
        main.getView().findViewById(R.id.meeting_fra_live_main_off).performClick();
        yesTo(main.getChildFragmentManager());
        Calls.await(() -> !LiveRoomController.getInstance().isCameraEnabled());
    }

    @Test
    public void aViewerInvitedByTheHostDeclinesAndStaysOffTheMic() throws Exception {
        openLive(true);
        BeInvitedDialogFragment asked = invitedByTheHost();

        asked.getDialog().findViewById(R.id.corefoundation_dialog_left).performClick();

        Calls.await(() -> room.getSupportFragmentManager().findFragmentByTag(BeInvitedDialogFragment.TAG) == null);
        assertFalse(LiveRoomController.getInstance().isCameraEnabled());
        assertFalse(LiveRoomController.getInstance().isMicEnabled());
    }

    /**
     * The viewer leaves the host's invitation unanswered: the dialog counts its 15 seconds down
     * (a real timer) and closes by itself; the viewer stays off the mic.
     */
    @Test
    public void anUnansweredInvitationCountsDownAndClosesByItself() throws Exception {
        openLive(true);
        BeInvitedDialogFragment asked = invitedByTheHost();
        TextView left = asked.getDialog().findViewById(R.id.meeting_dialog_be_invited_time);
        assertEquals("15", left.getText().toString());
        Calls.await(() -> "14".contentEquals(left.getText()));

        // rather than 13 more seconds of wall clock: the count goes on from its last second
        CountTimer count = ReflectionHelpers.getField(asked, "timerHelper");
        count.setRemaining(1000);
        Calls.await(() -> room.getSupportFragmentManager().findFragmentByTag(BeInvitedDialogFragment.TAG) == null);
        assertFalse(LiveRoomController.getInstance().isCameraEnabled());
        assertFalse(LiveRoomController.getInstance().isMicEnabled());
    }

    @Test
    public void theHostMutesTheirMicAndTurnsTheCameraAround() throws Exception {
        LiveMainFragment main = openLive();
        // in the room, the camera on
        Calls.await(() -> ILiveRoomManager.getInstance().getActiveCameraId() != -1);
        int camera = ILiveRoomManager.getInstance().getCurCameraId();

        main.getView().findViewById(R.id.meeting_fra_live_main_mute).performClick();
        main.getView().findViewById(R.id.meeting_fra_live_main_switch).performClick();

        Calls.await(() -> !LiveRoomController.getInstance().isMicEnabled());
        assertTrue(ILiveRoomManager.getInstance().getCurCameraId() != camera);
    }

    /** Once the host's live is on, its room is the room of the group the SDK names for it, and not another's. */
    @Test
    public void theLiveIsInTheRoomOfItsGroup() throws Exception {
        openLive();
        Calls.await(() -> ILiveRoomManager.getInstance().isEnterRoom());
        String group = ILiveRoomManager.getInstance().getIMGroupId();
        assertTrue(LiveRoomController.getInstance().isSameRoom(group, null));
        assertFalse(LiveRoomController.getInstance().isSameRoom(group + "0", null));
    }

    /** Ben's request for the mic (requestMic) arrives from the room as the SDK hands it on, and shows over the live. */
    private void benAsksForTheMic() throws Exception {
        fromTheRoom("p2", 1791);

        TextView asking = room.findViewById(R.id.act_live_render_request_name);
        assertNotNull(awaitValue(() -> "Ben Ito".contentEquals(asking.getText())));
    }

    /** The host swipes Ben's request card aside, more than half its width: it slides away, and Ben's request stays for the mic manager. */
    @Test
    public void theHostSwipesAMicRequestCardAside() throws Exception {
        openLive();
        benAsksForTheMic();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the card has slid in
        View card = room.findViewById(R.id.act_live_render_ly_request);
        assertEquals(0f, card.getTranslationX(), 0f);
        float across = card.getWidth() * 0.6f;
        long now = SystemClock.uptimeMillis();

        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10 + across, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + across, 10, 0));

        // well before the card's own 10 s countdown would put it away
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, card.getVisibility());
        assertTrue(LiveViewModelImpl.get(room).getConnectPeople().getRequestingPeople().stream()
                .anyMatch(p -> "p2".equals(p.getLiveId())));
    }

    /** The host ignores Ben's request for the mic from his row in the mic manager: he is no longer asking. */
    @Test
    public void theHostIgnoresARequestForTheMicFromTheMicManager() throws Exception {
        LiveMainFragment main = openLive();
        benAsksForTheMic();
        View ben = micManagerRow(openMicManager(main), "Ben Ito");
        assertTrue(LiveViewModelImpl.get(room).getConnectPeople().getRequestingPeople().stream()
                .anyMatch(p -> "p2".equals(p.getLiveId())));
        ben.findViewById(R.id.meeting_item_mic_manager_action).performClick();

        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getConnectPeople().getRequestingPeople().stream()
                .noneMatch(p -> "p2".equals(p.getLiveId()))));
    }

    /** The host taps Ben's asking row in the mic manager: Ben is let onto the mic. */
    @Test
    public void theHostLetsAViewerOntoTheMicFromTheMicManager() throws Exception {
        LiveMainFragment main = openLive();
        benAsksForTheMic();
        micManagerRow(openMicManager(main), "Ben Ito").findViewById(R.id.meeting_item_mic_manager_ly_request).performClick();

        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getConnectPeople().getConnectedPeople().stream()
                .anyMatch(p -> "p2".equals(p.getLiveId()))));
    }

    /** Ben asks for the mic and closes the live: his row in the mic manager says it is over, and the host clears it. */
    @Test
    public void theHostClearsAViewerWhoAskedAndLeftFromTheMicManager() throws Exception {
        LiveMainFragment main = openLive();
        benAsksForTheMic();
        fromTheRoom("p2", 2053); // his status as he closes the live
        Calls.await(() -> LiveViewModelImpl.get(room).getConnectPeople().getLeftPeople().stream()
                .anyMatch(p -> "p2".equals(p.getLiveId())));

        View ben = micManagerRow(openMicManager(main), "Ben Ito");
        assertEquals(room.getString(R.string.meeting_mic_manager_over),
                ((TextView) ben.findViewById(R.id.meeting_item_mic_manager_status)).getText().toString());
        ben.findViewById(R.id.meeting_item_mic_manager_action).performClick();

        Calls.await(() -> LiveViewModelImpl.get(room).getConnectPeople().getLeftPeople().isEmpty());
    }

    /** The person's row in the mic manager, once laid out. */
    private static View micManagerRow(MicConnectManagerDialog manager, String person) throws InterruptedException {
        RecyclerView rows = manager.getDialog().findViewById(R.id.meeting_dialog_mic_manager_rv);
        return awaitValue(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
                TextView name = row == null ? null : row.itemView.findViewById(R.id.meeting_item_mic_manager_name);
                if (name != null && person.contentEquals(name.getText())) {
                    return row.itemView;
                }
            }
            return null;
        });
    }

    @Test
    public void theHostLetsAViewerWhoAsksOntoTheMic() throws Exception {
        openLive();
        benAsksForTheMic();

        room.findViewById(R.id.act_live_render_request_access).performClick();
        assertNotNull(awaitValue(() -> LiveViewModelImpl.get(room).getConnectPeople().getConnectedPeople().stream()
                .anyMatch(p -> "p2".equals(p.getLiveId()))));
    }

    /**
     * The host shares the screen into the live: the screen's views give way to the create panel, the
     * title entered there goes to the live, which goes on air after the countdown, and the views come back.
     */
    @Test
    public void theHostSharesTheScreenIntoTheLive() throws Exception {
        EditText title = shareTheScreen();
        assertShowsWord(room.findViewById(R.id.meeting_vs_live_create_close), R.string.meeting_live_close);
        JsonObject live = server.store.find("liveRooms", "yzjRoomId", LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId());
        assertEquals("2", live.get("isBroadcasting").getAsString());
        assertEquals(View.GONE, room.findViewById(R.id.act_live_render_vp).getVisibility());
        synchronized (server.store) {
            live.remove("isBroadcasting");
        }
        title.setText("Quarterly review");
        room.findViewById(R.id.meeting_vs_live_create_submit).performClick();

        // on air after the countdown, with the shared screen still the live's main view
        Calls.awaitAdvancing(() -> live.has("isBroadcasting"));
        assertEquals("2", live.get("isBroadcasting").getAsString());
        assertEquals("Quarterly review", live.get("title").getAsString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.act_live_render_vp).getVisibility());
    }

    /**
     * The host opens a live and shares the screen from its more menu: once the room's master data
     * says so, the create panel shows, with the small window over other apps. Returns its title entry.
     */
    private EditText shareTheScreen() throws Exception {
        LiveMainFragment main = openLive();
        ShadowSettings.setCanDrawOverlays(true);
        main.getView().findViewById(R.id.meeting_fra_live_main_more_screen).performClick();
        yesTo(room.getSupportFragmentManager());
        EditText title = awaitValue(() -> (EditText) room.findViewById(R.id.meeting_vs_live_create_et));
        assertTrue(FloatWindow.getInstance().isShowing());
        FloatWindow.getInstance().hide();
        return title;
    }

    /** The meeting's question shown among these fragments, answered with its right (yes) button. */
    private static void yesTo(FragmentManager fragments) throws InterruptedException {
        DialogFragment ask = awaitValue(() -> (DialogFragment) fragments.findFragmentByTag(MeetingDialogFragment.TAG));
        ask.getDialog().getWindow().getDecorView().findViewWithTag(MeetingDialogFragment.TAG_RIGHT).performClick();
    }

    /** The server keeps the live closed; the room's screen needs no closing after the test. */
    private void liveClosedOnTheServer(String roomId) throws InterruptedException {
        Calls.await(() -> "closed".equals(server.store.find("liveRooms", "yzjRoomId", roomId).get("status").getAsString()));
        room = null;
    }

    /** Left alone, the room stays open for a minute less a second; the last second closes it and the live on the server. */
    private void aMinuteIdleEndsTheLive(String roomId) throws InterruptedException {
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertFalse(room.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(room.isFinishing());
        liveClosedOnTheServer(roomId);
    }

    /** The host leaves the screen share's create panel untouched for a minute: the live ends and its screen closes. */
    @Test
    public void theScreenSharesCreatePanelLeftIdleEndsTheLive() throws Exception {
        shareTheScreen();
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();

        aMinuteIdleEndsTheLive(roomId);
    }

    /** A touch on the screen share's create panel 50 s in gives the host a fresh minute before the live ends. */
    @Test
    public void aTouchOnTheScreenSharesCreatePanelGivesItAnotherMinute() throws Exception {
        shareTheScreen();
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        View cover = room.findViewById(R.id.meeting_vs_live_create_cover);
        long now = SystemClock.uptimeMillis();

        cover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        aMinuteIdleEndsTheLive(roomId);
    }

    /** Back on the screen share's create panel, before its countdown: the live ends and its screen closes. */
    @Test
    public void backOnTheScreenSharesCreatePanelEndsTheLive() throws Exception {
        shareTheScreen();
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();

        room.onBackPressed();

        assertTrue(room.isFinishing());
        liveClosedOnTheServer(roomId);
    }

    /** The server refuses the live's update that the host shares the screen: the app stops the screen share again. */
    @Test
    public void theHostsScreenShareStopsWhenTheServerRefusesIt() throws Exception {
        LiveMainFragment main = openLive();
        boolean[] asked = new boolean[1];
        server.route("/openapi/client/v1/livestream/api/room/attrs/update", call -> {
            asked[0] = true;
            throw new StubServer.Refused(500, "the live's attributes can't be changed now");
        });
        ShadowSettings.setCanDrawOverlays(true);
        main.getView().findViewById(R.id.meeting_fra_live_main_more_screen).performClick();
        yesTo(room.getSupportFragmentManager());
        Calls.await(() -> asked[0]);

        Calls.await(() -> !LiveRoomController.getInstance().isScreenSharing());
        assertNull(room.findViewById(R.id.meeting_vs_live_create_ly_content));
        assertFalse(FloatWindow.getInstance().isShowing());
    }

    @Test
    public void theHostPutsTheLiveInASmallWindowThatReturnsToIt() throws Exception {
        openLive();
        ShadowSettings.setCanDrawOverlays(true);

        room.findViewById(R.id.act_live_suspended).performClick();

        assertTrue(room.isFinishing());
        assertTrue(awaitValue(() -> FloatBallController.getInstance().isShowing()));
        try {
            Application app = ApplicationProvider.getApplicationContext();
            View ball = null;
            for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (view.findViewById(R.id.meeting_float_ball_tv_time) != null) {
                    ball = view;
                }
            }
            // a tap: down and up where it was
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
            Intent back = awaitValue(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(LiveActivity.class.getName(), back.getComponent().getClassName());
            // the live screen again, from the room as it is, with no notice over it; closed again
            // (its model's room listeners go), the live stays the first screen's, which tearDown ends
            ActivityController<LiveActivity> returned = Robolectric.buildActivity(LiveActivity.class, back).setup();
            ShadowLooper.idleMainLooper();
            FragmentManager shown = returned.get().getSupportFragmentManager();
            assertTrue(shown.getFragments().stream().anyMatch(f -> f instanceof LiveMainFragment && f.getView() != null));
            assertNull(shown.findFragmentByTag(MeetingDialogFragment.TAG));
            returned.pause().stop().destroy();
        } finally {
            FloatBallController.getInstance().hide();
        }
    }

    @Test
    public void theHostEndsTheLiveForAll() throws Exception {
        openLive();
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();
        room.findViewById(R.id.act_live_close).performClick();
        yesTo(room.getSupportFragmentManager());
        liveClosedOnTheServer(roomId);
    }

    @Test
    public void aViewerLeavesTheLive() throws Exception {
        openLive(true);
        String roomId = LiveHelper.getInstance().getLiveCtoModel().getYzjRoomId();
        room.findViewById(R.id.act_live_close).performClick();
        yesTo(room.getSupportFragmentManager());
        assertTrue(room.isFinishing());
        Calls.await(() -> !server.store.find("liveRooms", "yzjRoomId", roomId).getAsJsonArray("members")
                .contains(new JsonPrimitive("p2")));
        room = null;
    }

    /** The host ends a live and opens the next one: the ended live's screen is let go, not kept by what it listened to. */
    @Test
    public void theScreenOfAnEndedLiveIsLetGo() throws Exception {
        openLive();
        WeakReference<LiveActivity> ended = new WeakReference<>(room);
        LiveViewModelImpl.get(room).close();
        roomScreen.pause().stop().destroy();
        openLive();
        for (int i = 0; i < 50 && ended.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(ended.get());
    }

    /**
     * The host ends the live elsewhere: the viewer's heartbeat closes the screen and the room's sdk
     * stays in its room. The viewer's next live, signed in with the same signature (the sdk's user
     * signature is a person's, not a room's), leaves that room before joining its own.
     */
    @Test
    public void aViewersNextLiveLeavesTheRoomOfALiveThatEnded() throws Exception {
        openLive(true);
        LiveCtoModel first = LiveHelper.getInstance().getLiveCtoModel();
        Object firstRoom = awaitValue(() -> ILiveRoomManager.getInstance().getOption());
        synchronized (server.store) {
            server.store.find("liveRooms", "yzjRoomId", first.getYzjRoomId()).addProperty("status", "closed");
        }
        // the heartbeat goes every five seconds
        Calls.awaitAdvancing(room::isFinishing);
        assertTrue(ILiveRoomManager.getInstance().isEnterRoom());
        room.getViewModelStore().clear(); // as the closed screen goes: its room listeners go with it

        Calls.keepSession("13800000001", "ada-pass-1");
        LiveCtoModel next = entered(true, null);
        Calls.keepSession("13800000002", "ben-pass-2");
        JsonObject answer = JsonUtils.getGson().toJsonTree(entered(false, next.getYzjRoomId())).getAsJsonObject();
        answer.addProperty("providerUsrToken", first.getProviderUsrToken());
        LiveActivity.start(home, JsonUtils.getGson().fromJson(answer, LiveCtoModel.class), false);
        room = Robolectric.buildActivity(LiveActivity.class, started(home)).setup().get();

        Calls.await(() -> ILiveRoomManager.getInstance().getOption() != null
                && ILiveRoomManager.getInstance().getOption() != firstRoom);
    }

    @Test
    public void theHostReadsTheCommentAndTheLikeOfAViewer() throws Exception {
        openLive();
        // Ben's comment and like, as his TextMessageSender sends them to the room
        for (MsgParamsBean said : new MsgParamsBean[]{new MsgParamsBean(0, "p2", "Ben Ito", "Good morning"),
                new MsgParamsBean(3, "p2", "Ben Ito", "+1")}) {
            ILiveTextMessage message = new ILiveTextMessage(JsonUtils.getGson().toJson(said));
            message.setSender("p2");
            ILiveRoomManager.getInstance().getConfig().getRoomMsgListener().onNewMessage(message);
        }
        List<LivingMsgBean> messages = LiveHelper.getInstance().getMessages();
        LivingMsgBean like = awaitValue(() -> messages.stream().filter(m -> "+1".equals(m.getMsg())).findFirst().orElse(null));
        assertEquals("Ben Ito", like.getTitle());
        LivingMsgBean text = messages.get(messages.indexOf(like) - 1);
        assertEquals("Good morning", text.getMsg());
        assertEquals("Ben Ito", text.getTitle());
    }

    @Test
    public void theHostCountsAViewerWhoComesInAndGoes() throws Exception {
        openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);

        fromTheRoom("p3", 2052); // Cleo's enter() as she comes in
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 3);
        String cameIn = room.getString(R.string.meeting_msg_member_in);
        assertTrue(LiveHelper.getInstance().getMessages().stream()
                .anyMatch(m -> "Cleo Park".equals(m.getTitle()) && cameIn.equals(m.getMsg())));

        fromTheRoom("p3", 2053); // her status as she closes the live
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);
    }

    @Test
    public void theHostSeesAViewerLeaveTheMic() throws Exception {
        LiveMainFragment main = openLive();
        Calls.await(() -> LiveViewModelImpl.get(room).getAllPeople().getAllMembers().size() == 2);
        ILiveRoomManager.getInstance().getOption().getMemberStatusListener().onEndpointsUpdateInfo(3, new String[]{"p2"});
        Calls.await(() -> showsVideoOf(main, "p2"));

        fromTheRoom("p2", 2060); // Ben's downMic()

        String off = room.getString(R.string.meeting_msg_format_off_mic, "Ben Ito");
        Calls.await(() -> LiveHelper.getInstance().getMessages().stream().anyMatch(m -> off.equals(m.getMsg())));
        Calls.await(() -> !showsVideoOf(main, "p2"));
    }

    /** Whether a small video window of the live shows the person's video. */
    private static boolean showsVideoOf(LiveMainFragment main, String id) {
        List<LiveSubVideo> windows = new ArrayList<>();
        collect(main.getView(), windows);
        return windows.stream().anyMatch(w -> id.equals(w.getLiveRootView().getIdentifier()));
    }

    @Test
    public void theHostIsToldThatTheInvitedViewerTakesTheMic() throws Exception {
        openLive();
        TextView tip = room.findViewById(R.id.meeting_act_live_ly_mic_tip_name);

        fromTheRoom("p2", 1798); // Ben's agreeInvite()

        String on = room.getString(R.string.meeting_mic_tip_on);
        assertNotNull(awaitValue(() -> on.contentEquals(tip.getText()) ? true : null));
    }

    @Test
    public void aViewerOnTheMicIsTakenOffItByTheHost() throws Exception {
        openLive(true);
        invitedByTheHost().getDialog().findViewById(R.id.corefoundation_dialog_right).performClick();
        Calls.await(() -> LiveRoomController.getInstance().isCameraEnabled());

        fromTheRoom("p1", 1797); // the host's disconnect of Ben

        Calls.await(() -> !LiveRoomController.getInstance().isCameraEnabled());
        String off = room.getString(R.string.meeting_msg_off_mic);
        assertTrue(LiveHelper.getInstance().getMessages().stream().anyMatch(m -> off.equals(m.getMsg())));
    }

    /** The host puts another's video on the main screen and tells Ben, whose video it was, to close his speaking there: Ben's device answers her that it has. */
    @Test
    public void aViewerTakenOffTheMainScreenAnswersTheHost() throws Exception {
        openLive(true);
        int before = ILiveRoomManager.getInstance().getSentMessages("p1").size();

        fromTheRoom("p1", 2054); // the host's sendC2CNotifyC to the main screen's last master

        Calls.await(() -> ILiveRoomManager.getInstance().getSentMessages("p1").size() > before);
        List<ILiveMessage> toHost = ILiveRoomManager.getInstance().getSentMessages("p1");
        JSONObject last = new JSONObject(new String(((ILiveCustomMessage) toHost.get(toHost.size() - 1)).getData()));
        assertEquals(2055, last.getInt("userAction"));
    }

    /** The host takes Ben, on the mic, off it from his row in the mic manager: Ben's device is sent the host's disconnect. */
    @Test
    public void theHostTakesAViewerOffTheMicFromTheMicManager() throws Exception {
        LiveMainFragment main = openLive();
        benAsksForTheMic();
        room.findViewById(R.id.act_live_render_request_access).performClick();
        Calls.await(() -> !LiveViewModelImpl.get(room).getConnectPeople().getConnectedPeople().isEmpty());

        micManagerRow(openMicManager(main), "Ben Ito").findViewById(R.id.meeting_item_mic_manager_action).performClick();

        List<ILiveMessage> toBen = ILiveRoomManager.getInstance().getSentMessages("p2");
        JSONObject last = new JSONObject(new String(((ILiveCustomMessage) toBen.get(toBen.size() - 1)).getData()));
        assertEquals(1797, last.getInt("userAction"));
    }

    /** Ben's comments come while the host's live screen is in the background: its comment list takes them all on its return. */
    @Test
    public void theCommentsThatCameWhileTheLiveWasAwayShowOnItsReturn() throws Exception {
        LiveMainFragment main = openLive();
        RecyclerView comments = main.getView().findViewById(R.id.meeting_fra_live_main_rv_msg);
        Calls.await(() -> comments.getAdapter().getItemCount() > 0); // the live's notice as it goes on air
        // the list fills the room between the top row and the function bar
        assertEquals(main.getView().findViewById(R.id.meeting_fra_main_function).getTop(), comments.getBottom());
        int shown = comments.getAdapter().getItemCount();
        roomScreen.pause().stop();
        for (String said : new String[]{"one", "two", "three"}) {
            ILiveTextMessage message = new ILiveTextMessage(JsonUtils.getGson().toJson(new MsgParamsBean(0, "p2", "Ben Ito", said)));
            message.setSender("p2");
            ILiveRoomManager.getInstance().getConfig().getRoomMsgListener().onNewMessage(message);
        }
        Calls.await(() -> LiveHelper.getInstance().getMessages().stream().anyMatch(m -> "three".equals(m.getMsg())));
        assertEquals(shown, comments.getAdapter().getItemCount());

        roomScreen.start().resume();

        assertEquals(shown + 3, comments.getAdapter().getItemCount());
    }

    /**
     * With the phone's auto-rotate on, the host's live follows the phone: turned on its side the screen goes
     * landscape, upright again portrait (the live's orientation listener, fed by the accelerometer). Auto-rotate
     * turned off while the phone lies on its side, the live goes upright and no longer follows the phone.
     */
    @Test
    public void theLiveTurnsWithThePhoneWhenAutoRotateIsOn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        openLive();

        // gravity along the phone's width: on its side; along its height: upright
        shadowOf(sensors).sendSensorEventToListeners(gravity(accelerometer, 9.8f, 0f));
        Calls.await(() -> room.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        shadowOf(sensors).sendSensorEventToListeners(gravity(accelerometer, 0f, 9.8f));
        Calls.await(() -> room.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        shadowOf(sensors).sendSensorEventToListeners(gravity(accelerometer, 9.8f, 0f));
        Calls.await(() -> room.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        // (as the phone's settings tell those who watch the setting)
        app.getContentResolver().notifyChange(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), null);
        Calls.await(() -> room.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shadowOf(sensors).sendSensorEventToListeners(gravity(accelerometer, 9.8f, 0f));
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, room.getRequestedOrientation());
    }

    private static SensorEvent gravity(Sensor accelerometer, float x, float y) {
        return SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0f}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
    }

    /** The small video windows that show a video. */
    private static void collect(View view, List<LiveSubVideo> into) {
        if (view instanceof LiveSubVideo && view.getVisibility() == View.VISIBLE
                && ((LiveSubVideo) view).getLiveRootView().isRendering()) {
            into.add((LiveSubVideo) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The host's mic button opens the mic manager. */
    private static MicConnectManagerDialog openMicManager(LiveMainFragment main) throws InterruptedException {
        main.getView().findViewById(R.id.meeting_fra_live_main_link_mic).performClick();
        return awaitValue(() -> {
            for (Fragment f : main.getChildFragmentManager().getFragments()) {
                if (f instanceof MicConnectManagerDialog) {
                    return (MicConnectManagerDialog) f;
                }
            }
            return null;
        });
    }
}
