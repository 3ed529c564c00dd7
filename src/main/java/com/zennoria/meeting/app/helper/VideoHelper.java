package com.zennoria.meeting.app.helper;

import com.galvonex.logging.Logger;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.sdk.basis.MeetingUserInfo;
import com.zennoria.meeting.sdk.basis.VideoSize;

import java.util.HashMap;
import java.util.Map;

/**
 * Video events of one meeting for its screen: the size (and so the orientation) of each stream,
 * and, while debugging is on, the statistics of every stream by uid.
 */
public class VideoHelper {

    private static final String TAG = "VideoHelper";

    public interface VideoStatsListener {
        void onVideoStatsChanged(Map<String, MeetingUserInfo> statsData);
    }

    public interface VideoSizeListener {
        void onVideoSizeChanged(VideoSize size);
    }

    private final Map<String, MeetingUserInfo> stats = new HashMap<>();
    private final MeetingEventAdapter videoEvents;
    private VideoStatsListener statsListener;
    private VideoSizeListener sizeListener;
    private boolean debugOpen;
    private String nickname;

    public VideoHelper(String roomId) {
        videoEvents = new MeetingEventAdapter(roomId) {
            @Override
            public void onVideoStats(MeetingUserInfo meetingUserInfo) {
                if (!debugOpen || meetingUserInfo == null) {
                    return;
                }
                stats.put(meetingUserInfo.getUid(), meetingUserInfo);
                if (statsListener != null) {
                    statsListener.onVideoStatsChanged(new HashMap<>(stats));
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (sizeListener != null && videoSize != null) {
                    sizeListener.onVideoSizeChanged(videoSize);
                }
            }
        };
        MeetingLifeCycleHelper.getInstance().add(videoEvents);
    }

    public void setStatsListener(VideoStatsListener listener) {
        this.statsListener = listener;
    }

    public void setVideoSizeListener(VideoSizeListener listener) {
        this.sizeListener = listener;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        Logger.d(TAG, "setNickname: " + nickname);
    }

    /**
     * The meeting's debug switch: each call flips it and tells whether it is now on. Turning it
     * off forgets the statistics gathered so far.
     */
    public boolean isDebugOpen() {
        debugOpen = !debugOpen;
        if (!debugOpen) {
            stats.clear();
        }
        return debugOpen;
    }

    public void release() {
        MeetingLifeCycleHelper.getInstance().remove(videoEvents);
        statsListener = null;
        sizeListener = null;
        stats.clear();
    }
}
