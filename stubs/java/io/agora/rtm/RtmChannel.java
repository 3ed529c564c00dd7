// Stand-in for the Agora RTM SDK (io.agora.rtm.RtmChannel, served by no registry). A channel of
// one: joining succeeds once the client is logged in, and a sent message succeeds; the sender
// never receives its own channel message, as with the SDK.
package io.agora.rtm;

public class RtmChannel {
    private final RtmClient client;
    private final String id;
    private final RtmChannelListener listener;
    private boolean joined;
    private boolean released;

    RtmChannel(RtmClient client, String id, RtmChannelListener listener) {
        this.client = client;
        this.id = id;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public void join(ResultCallback<Void> callback) {
        if (released || !client.isLoggedIn()) {
            client.fail(callback, 102, "not logged in");
            return;
        }
        joined = true;
        client.succeed(callback);
        if (listener != null) {
            client.post(() -> listener.onMemberCountUpdated(1));
        }
    }

    public void leave(ResultCallback<Void> callback) {
        if (!joined) {
            client.fail(callback, 102, "not joined");
            return;
        }
        joined = false;
        client.succeed(callback);
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        if (!joined || released) {
            client.fail(callback, 102, "not joined");
            return;
        }
        if (message == null || message.getText() == null) {
            client.fail(callback, 1, "empty message");
            return;
        }
        client.succeed(callback);
    }

    public void release() {
        released = true;
        joined = false;
    }
}
