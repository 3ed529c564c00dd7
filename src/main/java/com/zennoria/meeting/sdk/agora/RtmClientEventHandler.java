package com.zennoria.meeting.sdk.agora;

import java.util.Map;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

/**
 * Client-wide events of the signaling SDK; the room's messages come through the channel
 * listener ({@link RtmChannelEventHandler}), so these are only logged.
 */
class RtmClientEventHandler implements RtmClientListener {

    private static final String TAG = "RtmClient";

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        AgoraLog.debug(TAG, "onConnectionStateChanged: " + state + "|" + reason);
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        AgoraLog.debug(TAG, "onMessageReceived from " + peerId + ": " + message.getText());
    }

    @Override
    public void onTokenExpired() {
        AgoraLog.debug(TAG, "onTokenExpired");
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        AgoraLog.debug(TAG, "onPeersOnlineStatusChanged: " + peersStatus);
    }
}
