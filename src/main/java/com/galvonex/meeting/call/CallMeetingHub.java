/*
 * Acts as the central switch for meeting creation. One shared instance decides which meeting kinds
 * are visible, using the disabled-feature list. For audio and live, it also decides between the
 * older and the unified implementation, using an integer mode kept in app preferences. Loading the
 * class registers the app, URI and JSON handlers with MeetingCallbackRegistry. init then hooks up
 * a foreground listener and a params processor that saves the two mode settings. The dialog and
 * the scheme handlers all call back into this instance to create meetings.
 */
package com.galvonex.meeting.call;

import com.melvenix.android.data.team.AppPreferences;
import com.galvonex.config.DisabledFeatureChecker;
import com.galvonex.meeting.audio.unify.AudioCreateMeeting;
import com.galvonex.meeting.call.scheme.LiveAppHandler;
import com.galvonex.meeting.call.scheme.LiveUriHandler;
import com.galvonex.meeting.call.scheme.VoiceMeetingAppHandler;
import com.galvonex.meeting.call.scheme.VoiceMeetingJsonHandler;
import com.galvonex.meeting.call.scheme.VoiceMeetingUriHandler;
import com.galvonex.meeting.common.callback.MeetingCallbackRegistry;
import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;
import com.galvonex.meeting.live.unify.LiveCreateMeeting;
import com.galvonex.paramprocess.ParamsProcessor;
import com.galvonex.utils.ActivityLifecycleHub;
import com.zennoria.meeting.app.unify.AudioOnlyMeeting;
import com.zennoria.meeting.app.unify.LiveAudioMeeting;
import com.zennoria.meeting.app.unify.VideoLiveMeeting;

import kotlin.Pair;

public final class CallMeetingHub {

    public static final CallMeetingHub INSTANCE = new CallMeetingHub();

    /**
     * Each pair holds a preference key and the mode used when nothing is stored. Audio defaults to
     * 2 (unified) and live defaults to 1 (older implementation).
     */
    private  static final Pair<String, Integer> audioModeConfig = new Pair<>("audioMeeting", 2);
    private static final Pair<String, Integer> liveModeConfig = new Pair<>("liveMeeting", 1);

    static {
        // Runs during class initialization, so the handlers are already registered by the time any
        // caller can read INSTANCE.
        MeetingCallbackRegistry.getInstance()
                // 创建
                .addAppCallback(new CallAppHandler())
                .addAppCallback(new VoiceMeetingAppHandler())
                .addStatusCallback(new VoiceMeetingUriHandler())
                .addPersonListener(new VoiceMeetingJsonHandler())
                .addAppCallback(new LiveAppHandler())
                .addStatusCallback(new LiveUriHandler());
    }


    private CallMeetingHub() {
    }

    // 配置值为 1 时使用旧版，2 及以上使用统一会议
    private boolean isAudioUnifyEnabled(){
        // Worked example: a stored 1 gives false, while 2 or 5 gives true. A 0 or a negative value
        // fails both tests and also gives false.
        int mode = AppPreferences.getInstance().getInt(audioModeConfig.getFirst(), audioModeConfig.getSecond());
        if(mode == 1) {
            return false;
        }
        return mode == 2 || mode > 2;
    }

    private boolean isLiveUnifyEnabled(){
        // Same rule as audio, but with no stored value the default 1 keeps the older live class.
        int mode = AppPreferences.getInstance().getInt(liveModeConfig.getFirst(), liveModeConfig.getSecond());
        if(mode == 1) {
            return false;
        }
        return mode == 2 || mode > 2;
    }

    public final void init() {
        ActivityLifecycleHub.getInstance().addListener(new ForegroundCallback());
        ParamsProcessor.INSTANCE.addProcessor(new CallConfigListener());
    }

    public final AbsCreateMeetingImpl createAudioMeeting() {
        // The mode is read on every call, so a changed preference affects the next meeting
        // created.
        return isAudioUnifyEnabled() ? new AudioOnlyMeeting() : new AudioCreateMeeting();
    }

    public final AbsCreateMeetingImpl createLiveMeeting() {
        return isLiveUnifyEnabled() ? new VideoLiveMeeting() : new LiveCreateMeeting();
    }

    public final LiveAudioMeeting createUnifyHelper() {
        return new LiveAudioMeeting();
    }

    public final boolean isLiveMeetingVisible() {
        // Visibility only filters the dialog items. The create methods do not check it, so the
        // scheme handlers build meetings regardless.
        return !DisabledFeatureChecker.INSTANCE.contains("liveMeeting");
    }

    public final boolean isAudioMeetingVisible() {
        return !DisabledFeatureChecker.INSTANCE.contains("audioMeeting");
    }

    public final boolean isVideoMeetingVisible() {
        return !DisabledFeatureChecker.INSTANCE.contains("videoMeeting");
    }

    public final int getAudioCallType() {
        // Returns 0 when hidden, otherwise 1 for the older and 2 for the unified implementation.
        // Video never returns 1.
        if (isAudioMeetingVisible())
            return isAudioUnifyEnabled()?2:1;

        return 0;
    }

    public final int getLiveCallType() {
        if (isLiveMeetingVisible())
            return isLiveUnifyEnabled()?2:1;

        return 0;
    }

    public final int getVideoCallType() {
        if (isVideoMeetingVisible())
            return 2;

        return 0;
    }

    public static final class CallConfigListener extends ParamsProcessor.BaseParamsProcess {

        @Override
        public void onJsonParsed() {
            // After params JSON is parsed, passes each mode key with its default to the inherited
            // saveIntCompanyPrefs. The unify checks read back the same keys with the same
            // defaults.
            this.saveIntCompanyPrefs(audioModeConfig.getFirst(), audioModeConfig.getSecond());
            this.saveIntCompanyPrefs(liveModeConfig.getFirst(), liveModeConfig.getSecond());
        }
    }
}
