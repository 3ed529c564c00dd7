/*
 * Drives one RTM client through a set order of steps. init creates the client and first releases
 * any previous one, login authenticates, and joinChannel records a channel id. login and
 * joinChannel may come in either order, since checkAndJoinChannel runs after each and joins only
 * once login has succeeded and an id exists. login must follow init, because doLogin needs a
 * client. Every outcome reaches RtmCallback.onRtmResult as (failed, message). Failed logins and
 * joins retry immediately until their counters pass three. release resets all state and hands the
 * client to a background thread.
 */
package com.zennoria.meeting.sdk.agora;

import android.content.Context;
import android.text.TextUtils;

import com.zennoria.meeting.sdk.basis.RtmCallback;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RtmLoginManager implements RtmCallback.RtmCallbackAware {
    private static final String TAG = "h";

    private RtmClient rtmClient;
    private RtmChannel rtmChannel;
    /**
     * Built once per manager and kept across init and release, so a callback set through
     * setCallback still applies after re-init.
     */
    private RtmChannelEventHandler channelListener = new RtmChannelEventHandler();

    private String uid;
    private String token;
    private String channelId;
    /**
     * released is set by release and cleared by init; loggedIn and channelJoined are set from SDK
     * callbacks and cleared by release.
     */
    private boolean released, loggedIn, channelJoined;
    private RtmCallback callback;
    private ExecutorService executor;
    /**
     * Reset only in release, which init also calls, so retries stay used up across repeated login
     * or joinChannel calls until then.
     */
    private int loginFailCount = 0, joinFailCount = 0;

    private void notifyCallback(boolean failed, String msg) {
        if (callback != null) {
            callback.onRtmResult(failed, msg);
        }
    }

    /**
     * The executor is created on first use and reused; its single thread runs client releases one
     * at a time, in submission order, off the caller's thread.
     */
    private void releaseClientAsync(RtmClient client) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                AgoraLog.debug(TAG, "releaseRtmClient run: " + Thread.currentThread().getName());
                long time = System.currentTimeMillis();
                client.release();
                AgoraLog.debug(TAG, "releaseRtmClient run: end " + (System.currentTimeMillis() - time));
            }
        });
    }

    private void doLogin() {
        // Before init or after release this does nothing, so login then only stores uid and token.
        if (rtmClient != null && !released) {
            rtmClient.login(token, uid, loginCallback);
        }
    }

    /**
     * A client holds at most one channel. Once rtmChannel exists, further calls return here until
     * release() or a failed join clears it.
     */
    private void checkAndJoinChannel() {
        if (released || !loggedIn) {
            return;
        }

        if (channelJoined) {
            return;
        }

        if (TextUtils.isEmpty(channelId)) {
            return;
        }

        if (rtmClient == null) {
            return;
        }

        if (rtmChannel != null) {
            return;
        }

        rtmChannel = rtmClient.createChannel(channelId, channelListener);

        if (rtmChannel == null) {
            return;
        }

        AgoraLog.debug(TAG, "checkAndJoinRtmChannel: rtm join");
        // Captured so that a failure arriving late for an older channel does not release a newer
        // channel stored in rtmChannel.
        final RtmChannel channel = rtmChannel;

        rtmChannel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                AgoraLog.debug(TAG, "onSuccess: channel join success");
                notifyCallback(false, "join success " + channelId);
                channelJoined = true;
            }

            @Override
            public void onFailure(ErrorInfo info) {
                AgoraLog.debug(TAG, "onSuccess: channel join fail");
                channelJoined = false;
                joinFailCount++;
                if (rtmChannel == channel) {
                    channel.release();
                    rtmChannel = null;
                }

                notifyCallback(true, "join: Fail " + info.getErrorCode()
                        + "_" + info.getErrorDescription() + "_joinFailCount=" + joinFailCount);
                // Counts 1, 2 and 3 each retry; the fourth failure leaves the count at 4 and
                // stops, giving at most four join attempts until release.
                if (joinFailCount <= 3) {
                    checkAndJoinChannel();
                }
            }
        });
    }

    void joinChannel(String channelId) {
        this.channelId = channelId;
        checkAndJoinChannel();
    }

    @Override
    public void setCallback(RtmCallback callback) {
        // Shares the callback with the channel listener so received messages and operation results
        // go to the same place.
        this.channelListener.setCallback(callback);
        this.callback = callback;
    }

    void login(String uid, String token) {
        this.uid = uid;
        this.token = token;

        doLogin();
    }

    private ResultCallback<Void> loginCallback = new ResultCallback<Void>() {
        @Override
        public void onSuccess(Void unused) {
            AgoraLog.debug(TAG, "onSuccess: ");
            loggedIn = true;
            notifyCallback(false, "login success " + uid);
            checkAndJoinChannel();
        }

        @Override
        public void onFailure(ErrorInfo info) {
            AgoraLog.debug(TAG, "onFailure: " + info.toString());
            loggedIn = false;
            loginFailCount++;

            notifyCallback(true, "login: Fail " + info.getErrorCode()
                    + "_" + info.getErrorDescription() + "_loginFailCount=" + loginFailCount);
            // Same limit as joins: at most four login attempts, though a later call to login still
            // makes one more attempt.
            if (loginFailCount <= 3) {
                doLogin();
            }
        }
    };

    void init(Context context, String appId) {
        // Releasing first avoids keeping two clients alive on re-init; if createInstance throws,
        // rtmClient stays null and later logins do nothing.
        try {
            release();
            released = false;
            rtmClient = RtmClient.createInstance(context, appId, new RtmClientEventHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void release() {
        released = true;
        channelJoined = false;
        loggedIn = false;
        loginFailCount = 0;
        joinFailCount = 0;

        AgoraLog.debug(TAG, "release: 0");

        // The channel is released on this thread, before the client is handed to the executor.
        if (rtmChannel != null) {
            rtmChannel.release();
            rtmChannel = null;
        }

        AgoraLog.debug(TAG, "release: 1");

        if (rtmClient != null) {
            AgoraLog.debug(TAG, "release: " + Thread.currentThread().getName());
            releaseClientAsync(rtmClient);
            rtmClient = null;
        }
        AgoraLog.debug(TAG, "release: 2");
    }

    void sendMessage(String message) {
        // With no channel object the message is dropped and no callback is made.
        if (rtmChannel != null) {
            AgoraLog.debug(TAG, "sendMessage: " + message);
            rtmChannel.sendMessage(rtmClient.createMessage(message), new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    AgoraLog.debug(TAG, "sendMessage onSuccess: ");
                    notifyCallback(false, "sendMessage: Success ");
                }

                @Override
                public void onFailure(ErrorInfo info) {
                    AgoraLog.debug(TAG, "sendMessage onFailure: ");
                    notifyCallback(true, "sendMessage: Fail "
                            + info.getErrorCode() + "_" + info.getErrorDescription());
                }
            });

        }
    }
}
