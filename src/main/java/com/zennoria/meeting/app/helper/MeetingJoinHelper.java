package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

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

    public interface JoinCallback {
        void onJoinSuccess(JoinCtoModel model);

        /**
         * The media channel is up. True when the caller has opened its devices itself, so the
         * server keeps the mike on (autoMike).
         */
        boolean handleEstablish();

        void onFail(String error);
    }

    private MeetingEventAdapter channelListener;

    public void joinRoom(final String roomId, final boolean isCreate, final MeetingEngine engine,
                         JoinConfig joinConfig, MeetingScreenConfig screenConfig, final String pushUrl,
                         final JoinCallback callback) {
        release();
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
            callback.onFail("join channel failed: " + joinConfig.channelName);
        }
    }

    private void onChannelJoined(String roomId, boolean isCreate, MeetingEngine engine, String pushUrl,
                                 boolean success, String msg, final JoinCallback callback) {
        release();
        if (!success) {
            callback.onFail(msg);
            return;
        }
        if (!TextUtils.isEmpty(pushUrl)) {
            engine.addPublishUrl(pushUrl);
        }
        boolean autoMike = callback.handleEstablish();
        MeetingResponseCallback<JoinCtoModel> serverCallback = new MeetingResponseCallback<JoinCtoModel>(true) {
            @Override
            protected void onSuccess(JoinCtoModel result) {
                callback.onJoinSuccess(result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                super.onFail(exception);
                callback.onFail(exception.getErrorMessage());
            }
        };
        if (isCreate) {
            MeetingRequests.establish(roomId, autoMike, serverCallback);
        } else {
            MeetingRequests.join(roomId, autoMike, serverCallback);
        }
    }

    public void release() {
        if (channelListener != null) {
            MeetingLifeCycleHelper.getInstance().remove(channelListener);
            channelListener = null;
        }
    }
}
