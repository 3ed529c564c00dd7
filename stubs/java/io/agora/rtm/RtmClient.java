// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmClient, served by no registry). It reaches no
// server: login succeeds for a non-empty user id and reports the connected state, channels are
// local (see RtmChannel). Callbacks are posted to the main thread.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtmClient {
    private final String appId;
    private final RtmClientListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String userId;
    private boolean loggedIn;
    private boolean released;

    private RtmClient(String appId, RtmClientListener listener) {
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtmClient(appId, listener);
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (released) {
            fail(callback, 101, "client released");
            return;
        }
        if (userId == null || userId.trim().isEmpty()) {
            fail(callback, 3, "invalid user id");
            return;
        }
        this.userId = userId;
        loggedIn = true;
        succeed(callback);
        if (listener != null) {
            post(() -> listener.onConnectionStateChanged(
                    RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS));
        }
    }

    public void logout(ResultCallback<Void> callback) {
        if (!loggedIn) {
            fail(callback, 101, "not logged in");
            return;
        }
        loggedIn = false;
        succeed(callback);
        if (listener != null) {
            post(() -> listener.onConnectionStateChanged(
                    RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT));
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        if (released || channelId == null || channelId.isEmpty()) {
            return null;
        }
        return new RtmChannel(this, channelId, listener);
    }

    public RtmMessage createMessage() {
        return new RtmMessage("", RtmMessageType.TEXT);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text, RtmMessageType.TEXT);
    }

    public void release() {
        released = true;
        loggedIn = false;
    }

    String getUserId() {
        return userId;
    }

    boolean isLoggedIn() {
        return loggedIn && !released;
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    void succeed(ResultCallback<Void> callback) {
        if (callback != null) {
            post(() -> callback.onSuccess(null));
        }
    }

    void fail(ResultCallback<Void> callback, int code, String description) {
        if (callback != null) {
            post(() -> callback.onFailure(new ErrorInfo(code, description)));
        }
    }
}
