/*
 * Implements every command-message callback by only writing a debug line, so a listener can extend
 * it and override just the commands it acts on while the rest stay logged. The log labels differ
 * from the method names, for example enterRoom for onRoomEntered, so search logs by the label. The
 * meeting window's subclass calls super in each override, so its handled commands are logged here
 * too.
 */
package com.galvonex.meeting.av.callback;

import android.util.Log;

import java.util.List;

/**
 * 腾讯IMCMD消息回调
 */
public class TencentCmdAdapter implements TencentCmdListener {
    private static final String TAG = "j";

    @Override
    public void onMainScreenChanged(String s, int type) {
        // The user id and screen type are not logged, only the label.
        Log.d(TAG, "changeMainScreen: ");
    }

    @Override
    public void onAskDown() {
        Log.d(TAG, "askDown: ");
    }

    @Override
    public void onAskExit() {
        Log.d(TAG, "askExit: ");
    }

    @Override
    public void onAskCloseSpeaker() {
        Log.d(TAG, "askCloseSpeaker: ");
    }

    @Override
    public void onAgreeConnect() {
        Log.d(TAG, "agreeConnect: ");
    }

    @Override
    public void onInviteConnect() {
        Log.d(TAG, "inviteConnect: ");
    }

    @Override
    public void onClosedSpeakResult() {
        Log.d(TAG, "closedSpeakResult: ");
    }

    @Override
    public void onAskMute() {
        Log.d(TAG, "askMute: ");
    }

    @Override
    public void onInvitePeople(List<String> selUsers) {
        Log.d(TAG, "invitePeople: ");
    }

    @Override
    public void onBroadcastAskExit(String id) {
        // This is the only handler here that logs its argument; the others drop the ids and lists
        // they receive.
        Log.d(TAG, "broadcastAskExit: " + id);
    }

    @Override
    public void onRequestConnect(String userId) {
        Log.d(TAG, "requestConnect: ");
    }

    @Override
    public void onRejectConnect(String userId) {
        Log.d(TAG, "rejectConnect: ");
    }

    @Override
    public void onRoomEntered(String userId) {
        Log.d(TAG, "enterRoom: ");
    }

    @Override
    public void onRoomExited(String userId) {
        Log.d(TAG, "exitRoom: ");
    }

    @Override
    public void onDownVideo(String userId) {
        Log.d(TAG, "downVideo: ");
    }
}
