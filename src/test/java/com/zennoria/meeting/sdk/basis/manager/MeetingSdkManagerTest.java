package com.zennoria.meeting.sdk.basis.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.zennoria.meeting.sdk.basis.AudioVolume;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.EventListener;
import com.zennoria.meeting.sdk.basis.InitOptions;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;
import com.zennoria.meeting.sdk.basis.VideoSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting engine as the meeting helper creates it (provider 1 of a meeting's sdk info) and
 * the room events it reports to the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingSdkManagerTest {

    private final List<String> events = new ArrayList<>();
    private BeautyManager engine;

    @Before
    public void setUp() {
        InitOptions options = new InitOptions(ApplicationProvider.getApplicationContext());
        options.appId = "meeting-app";
        engine = MeetingSdkManager.getInstance().createEngine(1, options);
        assertNotNull(engine);
        engine.setEventListener(new RecordingListener());
    }

    @After
    public void tearDown() {
        engine.release();
    }

    private static JoinParams params(String uid) {
        JoinParams params = new JoinParams();
        params.roomId = "room-1";
        params.channelName = "channel-1";
        params.token = "token";
        params.uid = uid;
        return params;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void joinThenLeaveReportsJoinAndLeave() {
        assertTrue(engine.joinRoom(params("1001")));
        idle();
        assertTrue(engine.leaveChannel("room-1"));
        idle();
        assertEquals("[join, leave]", events.toString());
    }

    @Test
    public void leavingWithDisconnectReportsClose() {
        engine.joinRoom(params("1001"));
        idle();
        engine.endChannel("room-1");
        idle();
        assertEquals("[join, close]", events.toString());
    }

    @Test
    public void onlyPublishingJoinsReportTheMicrophone() {
        engine.joinRoomSubscribeOnly(params("1002"));
        idle();
        engine.enableAudio(false);
        idle();
        assertEquals("[join]", events.toString());

        engine.leaveChannel("room-1");
        engine.joinRoom(params("1002"));
        idle();
        events.clear();
        engine.enableAudio(false);
        idle();
        assertEquals("[mic false]", events.toString());
    }

    @Test
    public void remoteUsersAreNamedByNumericUid() {
        engine.joinRoom(params("1001"));
        idle();
        assertTrue(engine.muteRemoteAudio(true, "2002"));
        assertFalse(engine.muteRemoteAudio(true, "someone"));
        assertFalse(engine.muteRemoteVideo(true, ""));
        assertEquals("0", engine.getCurrentUid());
    }

    @Test
    public void onlyKnownProvidersAreSupported() {
        MeetingSdkManager manager = MeetingSdkManager.getInstance();
        assertTrue(manager.isProviderSupported(1));
        assertFalse(manager.isProviderSupported(7));
        assertEquals("1", manager.getSupport());
        assertNull(manager.createEngine(7, new InitOptions(ApplicationProvider.getApplicationContext())));
    }

    private class RecordingListener implements EventListener {
        @Override
        public void onLogin(boolean success, String msg) {
            events.add("login");
        }

        @Override
        public void onCreateRoom(boolean success, String msg) {
            events.add("create");
        }

        @Override
        public void onJoinRoom(boolean success, String msg) {
            events.add("join");
        }

        @Override
        public void onLeaveRoom(boolean success, String msg) {
            events.add("leave");
        }

        @Override
        public void onCloseRoom(boolean success, String msg) {
            events.add("close");
        }

        @Override
        public void onAudioRouteChanged(int routing) {
        }

        @Override
        public void onAudioVolumeChanged(AudioVolume[] volumes) {
        }

        @Override
        public void onEngineError(int code, String desc, boolean fatal) {
            events.add("error " + code);
        }

        @Override
        public void onEngineWarning(int code, String desc) {
        }

        @Override
        public void onLocalNetworkQuality(int txQuality, int rxQuality) {
        }

        @Override
        public void onMicrophoneEnabled(boolean enabled) {
            events.add("mic " + enabled);
        }

        @Override
        public void onRemoteVideoChanged(String userId, int videoState) {
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
        }

        @Override
        public void onVideoStats(MeetingUserInfo meetingUserInfo) {
        }
    }
}
