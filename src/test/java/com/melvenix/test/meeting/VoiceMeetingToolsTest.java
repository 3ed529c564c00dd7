package com.melvenix.test.meeting;

import static com.melvenix.test.server.Calls.awaitValue;
import static com.melvenix.test.server.Calls.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.audio.agora.AgoraManager2;
import com.galvonex.meeting.audio.request.AudioJoinCallback;
import com.galvonex.meeting.audio.request.AudioRequestApi;
import com.galvonex.meeting.audio.request.bean.PPTInfoBean;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.ui.remindCall.VoiceRemindActivity;
import com.galvonex.meeting.audio.ui.sharePPT.SharePPTActivity;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.client.R;
import com.melvenix.test.server.Calls;
import com.melvenix.test.server.ServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Part meeting, voice meetings: the members who have not come are reminded; the slides a member
 * shares fill the screen until the sharer ends the sharing.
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

    private static XVoiceGroup startVoiceMeeting(List<String> invitees) throws InterruptedException {
        XVoiceGroup[] made = new XVoiceGroup[1];
        AudioRequestApi.startMeeting(invitees, null, true, 0, new AudioJoinCallback() {
            @Override
            protected void handleGroup(XVoiceGroup group) {
                super.handleGroup(group);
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

    /** Slides of a file the signed-in person shares in the voice meeting, as the server converted them. */
    private PPTInfoBean sharedSlides(XVoiceGroup group) throws InterruptedException {
        JsonObject file = new JsonObject();
        file.addProperty("name", "plan.pptx");
        String fileId = server.store.add("files", file).get("id").getAsString();
        Boolean[] converted = new Boolean[1];
        AudioRequestApi.shareConvert(group.channelId, fileId, "ppt", new MeetingResponseCallback<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
                converted[0] = true;
            }
        });
        assertTrue(awaitValue(() -> converted[0]));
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
        PPTInfoBean shared = sharedSlides(group);

        SharePPTActivity.start(home, group.channelId, shared, true, true);

        SharePPTActivity slides = Robolectric.buildActivity(SharePPTActivity.class, started(home)).setup().get();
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
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AgoraVoiceActivity.start(home, group);
        AgoraVoiceActivity room = Robolectric.buildActivity(AgoraVoiceActivity.class, started(home)).setup().get();

        TextView label = room.findViewById(R.id.tv_ppt_share);
        // the label tells of the sharing (as the sharer's own, or as the channel's news of it)
        Calls.await(() -> label.getText().toString().endsWith(room.getString(R.string.ppt_sharing)));
        label.performClick();

        assertEquals(SharePPTActivity.class.getName(), started(room).getComponent().getClassName());
        AgoraManager2.getInstance().leaveChannel();
    }
}
