/*
 * Receives RTM channel events. It forwards the text of incoming messages of one type to an
 * RtmCallback, logs member changes, and ignores attribute, file and image events. RtmLoginManager
 * creates it and hands it the same callback it is given.
 */
package com.zennoria.meeting.sdk.agora;

import com.zennoria.meeting.sdk.basis.RtmCallback;

import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

import java.util.List;

class RtmChannelEventHandler implements RtmCallback.RtmCallbackAware, RtmChannelListener {

    private static final String TAG = "f";

    /**
     * Null until setCallback is called; until then incoming messages are logged but not forwarded.
     */
    private RtmCallback callback;

    @Override
    public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {

    }

    @Override
    public void onFileMessageReceived(RtmFileMessage fileMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onImageMessageReceived(RtmImageMessage imageMessage, RtmChannelMember fromMember) {

    }

    @Override
    public void onMemberCountUpdated(int memberCount) {
        AgoraLog.debug(TAG, "onMemberCountUpdated: " + memberCount);
    }

    @Override
    public void onMemberJoined(RtmChannelMember member) {
        AgoraLog.debug(TAG, "onMemberJoined: " + member.getUserId());
    }

    @Override
    public void onMemberLeft(RtmChannelMember member) {
        AgoraLog.debug(TAG, "onMemberLeft: " + member.getUserId());
    }

    @Override
    public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
        // Logs every message, whatever its type, before the callback and type checks.
        AgoraLog.debug(TAG, "onMessageReceived: " + message.getMessageType() + "|" + message.getText());
        if (callback != null) {
            // only text messages are forwarded
            if (message.getMessageType() == 1) {
                callback.onReceiveMessage(message.getText());
            }
        }
    }

    @Override
    public void setCallback(RtmCallback callback) {
        this.callback = callback;
    }
}
