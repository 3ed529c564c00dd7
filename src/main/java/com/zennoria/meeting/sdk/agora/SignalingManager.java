package com.zennoria.meeting.sdk.agora;

import android.content.Context;
import android.text.TextUtils;

import com.zennoria.meeting.sdk.basis.SignalingListener;

import java.util.UUID;

/**
 * The room's signaling (real-time messaging) channel of {@link AgoraMeetingEngine}: logs in
 * through {@link RtmLoginManager} and joins the channel named after the room.
 */
class SignalingManager {

    private RtmLoginManager loginManager;

    /**
     * The channel only carries broadcasts to the room, so the login takes an id of its own.
     */
    private final String signalingUid = UUID.randomUUID().toString();

    private SignalingListener listener;

    private String roomId;

    /**
     * @param appId the signaling app id; without one there is no signaling channel
     */
    void init(Context context, String appId) {
        if (TextUtils.isEmpty(appId)) {
            MeetingLogger.d("SignalingManager.init: no app id");
            return;
        }
        if (loginManager == null) {
            loginManager = new RtmLoginManager();
        }
        loginManager.init(context, appId);
        if (listener != null) {
            loginManager.setCallback(listener);
        }
    }

    void setListener(SignalingListener listener) {
        this.listener = listener;
        if (loginManager != null) {
            loginManager.setCallback(listener);
        }
    }

    /**
     * The room the media channel joins; the signaling channel follows it. The media join brings
     * no signaling token, so its login goes without one.
     */
    void setRoomId(String roomId) {
        this.roomId = roomId;
        if (loginManager != null && !TextUtils.isEmpty(roomId)) {
            loginManager.login(signalingUid, null);
            loginManager.joinChannel(roomId);
        }
    }

    void joinSession(String roomId, String token) {
        if (loginManager == null) {
            MeetingLogger.d("SignalingManager.joinSession: not initialised");
            return;
        }
        this.roomId = roomId;
        loginManager.login(signalingUid, token);
        loginManager.joinChannel(roomId);
    }

    void sendMessage(String message) {
        if (loginManager == null || TextUtils.isEmpty(roomId)) {
            MeetingLogger.d("SignalingManager.sendMessage: no channel");
            return;
        }
        loginManager.sendMessage(message);
    }

    void release() {
        roomId = null;
        if (loginManager != null) {
            loginManager.release();
        }
    }
}
