package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.logging.Logger;
import com.galvonex.meeting.common.request.MeetingResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingRequests;
import com.zennoria.meeting.sdk.basis.JoinConfig;
import com.zennoria.meeting.sdk.basis.JoinParams;
import com.zennoria.meeting.sdk.basis.MeetingEngine;
import com.zennoria.meeting.sdk.basis.MeetingScreenConfig;

/**
 * Joins a meeting in two steps: first the media channel of the engine, then the server, which is
 * told "establish" by the creator and "join" by everyone else. A live meeting also publishes to its
 * push url once the channel is up.
 */
public class MeetingJoinHelper {

    private static final String TAG = "MeetingJoinHelper";

    public interface JoinCallback {
        void onJoinSuccess(JoinCtoModel model);

        /**
         * The media channel is up. True when the caller has opened its devices itself, so the
         * server keeps the mike on (autoMike); for a creator, when it establishes itself.
         */
        boolean handleEstablish();

        void onFail(String error);
    }

    private MeetingEventAdapter channelListener;
    private boolean joining;
    private String roomId;
    private boolean isCreate;
    private MeetingEngine engine;
    private JoinConfig joinConfig;
    private MeetingScreenConfig screenConfig;
    private String pushUrl;
    private JoinCallback callback;
    private MeetingResponseCallback<JoinCtoModel> serverCallback;

    /**
     * From the start of a join until the server has answered (or the join failed).
     */
    public boolean isJoining() {
        return joining;
    }

    /**
     * Joins the last room again with a new channel token, with the local video on or off.
     */
    public void joinWithToken(String token, boolean useSdkVideo, String relateGroupId) {
        if (joinConfig == null) {
            return;
        }
        Logger.d(TAG, "joinWithToken: video " + useSdkVideo + ", group " + relateGroupId);
        joinConfig.token = token;
        engine.enableLocalVideo(useSdkVideo);
        joinRoom(roomId, isCreate, engine, joinConfig, screenConfig, pushUrl, callback);
    }

    public void joinRoom(final String roomId, final boolean isCreate, final MeetingEngine engine,
                         JoinConfig joinConfig, MeetingScreenConfig screenConfig, final String pushUrl,
                         final JoinCallback callback) {
        release();
        this.roomId = roomId;
        this.isCreate = isCreate;
        this.engine = engine;
        this.joinConfig = joinConfig;
        this.screenConfig = screenConfig;
        this.pushUrl = pushUrl;
        this.callback = callback;
        joining = true;
        channelListener = new MeetingEventAdapter(roomId) {
            @Override
            public void onJoinRoom(boolean success, String msg) {
                onChannelJoined(roomId, isCreate, engine, pushUrl, success, msg, callback);
            }

            @Override
            public void onCreateRoom(boolean success, String msg) {
                onChannelJoined(roomId, isCreate, engine, pushUrl, success, msg, callback);
            }
        };
        MeetingLifeCycleHelper.getInstance().add(channelListener);
        if (screenConfig != null) {
            engine.setVideoConfiguration(screenConfig);
        }
        JoinParams params = new JoinParams();
        params.roomId = joinConfig.channelId;
        params.token = joinConfig.token;
        params.channelName = joinConfig.channelName;
        params.uid = joinConfig.uid;
        if (!engine.joinRoom(params)) {
            release();
            joining = false;
            callback.onFail("join channel failed: " + joinConfig.channelName);
        }
    }

    private void onChannelJoined(String roomId, boolean isCreate, MeetingEngine engine, String pushUrl,
                                 boolean success, String msg, final JoinCallback callback) {
        release();
        if (!success) {
            joining = false;
            callback.onFail(msg);
            return;
        }
        if (!TextUtils.isEmpty(pushUrl)) {
            engine.addPublishUrl(pushUrl);
        }
        boolean autoMike = isCreate && callback.handleEstablish();
        serverCallback = new MeetingResponseCallback<JoinCtoModel>(true) {
            @Override
            protected void onSuccess(JoinCtoModel result) {
                joining = false;
                callback.onJoinSuccess(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                joining = false;
                callback.onFail(exception.getErrorMessage());
            }
        };
        if (isCreate && autoMike) {
            // a live's creator establishes it from its establish screen, under the topic typed there
            return;
        } else if (isCreate) {
            MeetingRequests.establish(roomId, autoMike, serverCallback);
        } else {
            MeetingRequests.join(roomId, autoMike, serverCallback);
        }
    }

    /**
     * The establish screen's submit: the live opens under its topic, answered as the join is.
     */
    public void establish(String title, boolean forward, String groupId) {
        MeetingRequests.establish(roomId, title, forward, groupId, serverCallback);
    }

    public void release() {
        if (channelListener != null) {
            MeetingLifeCycleHelper.getInstance().remove(channelListener);
            channelListener = null;
        }
    }
}
